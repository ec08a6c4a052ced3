/*
 * One-method callback that receives a collection together with its OrderedCollectionChangeSet.
 */
package io.realm;

public interface p1_2<T> {
    void a(T collection, OrderedCollectionChangeSet changeSet);
}
