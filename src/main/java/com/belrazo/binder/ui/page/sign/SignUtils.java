package com.belrazo.binder.ui.page.sign;

/**
 * The kinds of page element that belong to an e-sign flow.
 */
public class SignUtils {
    public static final int ELEMENT_SIGNATURE = 100;
    public static final int ELEMENT_INITIALS = 101;
    public static final int ELEMENT_DATE = 102;
    public static final int ELEMENT_TEXT = 103;

    private SignUtils() {
    }

    public static boolean isSignElement(int elementType) {
        return elementType >= ELEMENT_SIGNATURE && elementType <= ELEMENT_TEXT;
    }
}
