/*
 * Collects what the chat screen turns on. The add-file, emoji and favorite switches default to
 * true, and extra add-file entries default to an empty list. Each entry pairs an icon resource, a
 * label resource and a click listener.
 */
package com.belrazo.sdk.chat.controller;

import android.view.View;

import java.util.ArrayList;

/** What the chat screen offers. */
public class ChatConfig {
    /** An extra entry of the add-file menu. */
    public static class AddFileEntry {
        private int iconDrawableRes;
        private int labelStringRes;
        private View.OnClickListener onClickListener;

        public int getLabelStringRes() {
            return labelStringRes;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setIconDrawableRes(int iconDrawableRes) {
            this.iconDrawableRes = iconDrawableRes;
        }

        public void setLabelStringRes(int labelStringRes) {
            this.labelStringRes = labelStringRes;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }

    private boolean addFileEnabled = true;
    private boolean emojiEnabled = true;
    private boolean favoriteEnabled = true;
    /**
     * The getter returns this very list and the setter stores the caller's list without copying,
     * so later changes to either list show in the config.
     */
    private ArrayList<AddFileEntry> extraAddFileEntries = new ArrayList<>();

    public boolean isAddFileEnabled() {
        return addFileEnabled;
    }

    public ArrayList<AddFileEntry> getExtraAddFileEntries() {
        return extraAddFileEntries;
    }

    public void setAddFileEnabled(boolean enabled) {
        addFileEnabled = enabled;
    }

    public void setEmojiEnabled(boolean enabled) {
        emojiEnabled = enabled;
    }

    public void setFavoriteEnabled(boolean enabled) {
        favoriteEnabled = enabled;
    }

    public void setExtraAddFileEntries(ArrayList<AddFileEntry> entries) {
        extraAddFileEntries = entries;
    }
}
