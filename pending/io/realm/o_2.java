/*
 * Implements list operations for OsList elements of type Date: each value is cast to Date and
 * handed to the matching method on b, and reads cast what b.w returns back to Date.
 */
package io.realm;

import io.realm.internal.OsList;

import java.util.Date;
import java.util.Locale;

final class o_2 extends z0_2<Date> {

    o_2(BaseRealm realm, OsList osList, Class<Date> clazz) {
        super(realm, osList, clazz);
    }

    @Override
    public void c(Object value) {
        b.c((Date) value);
    }

    /**
     * Null passes unchecked; any other non-Date value throws IllegalArgumentException naming
     * java.util.Date and the actual class.
     */
    @Override
    protected void e(Object value) {
        if (value == null) {
            // null values are not type-checked
            return;
        }
        if (!(value instanceof java.util.Date)) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Unacceptable value type. Acceptable: %1$s, actual: %2$s .", "java.util.Date", value.getClass().getName()));
        }
    }

    @Override
    public boolean g() {
        return false;
    }

    @Override
    public void l(int position, Object value) {
        b.z(position, (Date) value);
    }

    @Override
    protected void s(int position, Object value) {
        b.S(position, (Date) value);
    }

    @Override
    public Date h(int location) {
        return (Date) b.w(location);
    }

}
