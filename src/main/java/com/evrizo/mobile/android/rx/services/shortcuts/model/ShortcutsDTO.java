/*
 * The shortcuts server's list answer: {"shortcuts":[...]}.
 */
package com.evrizo.mobile.android.rx.services.shortcuts.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson fills this from the server's list answer; the initializer keeps the list empty, not null,
 * when the key is missing.
 */
public class ShortcutsDTO {

    @SerializedName("shortcuts")
    private ArrayList<ShortcutDTO> shortcuts = new ArrayList<>();

    public List<ShortcutDTO> getShortcuts() {
        return shortcuts;
    }
}
