/*
 * List operations for Float elements over an OsList. Every write narrows its Number argument with
 * floatValue(), so a Double 0.1 is stored as the float 0.1f. Reads cast the stored value back to
 * Float.
 */
package io.realm;

import io.realm.internal.OsList;

import java.util.Locale;

/**
 * This class is for Float type only.
 */
final class j0_2 extends z0_2<Float> {
    j0_2(BaseRealm baseRealm, OsList osList, Class<Float> clazz) {
        super(baseRealm, osList, clazz);
    }

    @Override
    public void c(Object object) {
        b.f(((Number)object).floatValue());
    }

    /**
     * Accepts null and any Number, such as Integer or Double. Anything else throws
     * IllegalArgumentException naming both the expected and the actual class.
     */
    @Override
    protected void e(Object value) {
        if (value == null) {
            return;
        }
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Unacceptable value type. Acceptable: %1$s, actual: %2$s .",
                    Number.class.getName(), value.getClass().getName()));
        }
    }

    @Override
    public boolean g() {
        return false;
    }

    @Override
    public void l(int index, Object value) {
        b.C(index, ((Number)value).floatValue());
    }

    @Override
    protected void s(int location, Object object) {
        b.V(location, ((Number)object).floatValue());
    }

    @Override
    public Float h(int index) {
        return (Float) b.w(index);
    }
}
