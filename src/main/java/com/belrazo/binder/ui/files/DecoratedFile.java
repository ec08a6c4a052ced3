package com.belrazo.binder.ui.files;

/**
 * A file picked in the file selector, with the entity it stands for.
 */
public class DecoratedFile {
    private final Object source;

    public DecoratedFile(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
