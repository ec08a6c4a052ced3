/*
 * Declares one migrate callback that takes a DynamicRealm and the old and new schema version
 * numbers.
 */
package io.realm;

public interface j2_2 {

    /**
     * Migrates the given Realm from one schema version to another.
     *
     * @param realm the Realm being migrated.
     * @param oldVersion the schema version to migrate from.
     * @param newVersion the schema version to migrate to.
     */
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
