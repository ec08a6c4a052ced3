/*
 * Keeps a bot's name and URL as local values only, which override store reads.
 */
package com.belrazo.binder.model.entity;

public class Bot extends EntityBase {
    public void setName(String value) {
        setLocal("name", value);
    }

    public void setUrl(String value) {
        setLocal("url", value);
    }
}
