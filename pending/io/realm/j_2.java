/*
 * A Boolean set over an OsSet; the constructor only forwards its arguments to z2_2.
 */
package io.realm;

import io.realm.internal.OsSet;

class j_2 extends z2_2<Boolean> {
    j_2(OsSet osSet, BaseRealm realm) {
        super(osSet, realm);
    }
}
