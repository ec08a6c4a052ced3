/*
 * The left side menu: the screens of the app as the menu_settings asset lists them (label, order,
 * visibility, web pages), each row opening its screen in the host through MenuNavigationListener.
 * The host shows and hides entries by feature, marks the selected one and asks for the first
 * visible one; the chats entry shows the number of chat rooms with unread messages.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.evrizo.mobile.android.ChatsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoChatsManager;
import com.evrizo.mobile.android.MenuSettingsLoader;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.SlideMenuItem;
import com.evrizo.mobile.android.ui.viewmodels.MenuViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are rebuilt from the cached menu items each time visibility, selection or the unread count
 * changes.
 */
public class MenuFragment extends HiltBaseFragment {

    /**
     * Row taps always pass null args; only the host decides what a screen id opens.
     */
    public interface MenuNavigationListener {
        void onMenuNavigate(int menuItemId, Bundle args);
    }

    /** The menu_settings ids and the screen ids that MainFragmentActivity opens for them. */
    private static final Map<String, Integer> MENU_IDS = new HashMap<>();

    static {
        MENU_IDS.put("menu_contacts", 0);
        MENU_IDS.put("menu_groups", 1);
        MENU_IDS.put("menu_chats", 2);
        MENU_IDS.put("menu_directory", 3);
        MENU_IDS.put("menu_history", 4);
        MENU_IDS.put("menu_settings", 5);
        MENU_IDS.put("menu_dialer", 6);
        MENU_IDS.put("menu_presence", 8);
        MENU_IDS.put("menu_conferences", 10);
        MENU_IDS.put("menu_cyritec", 11);
        MENU_IDS.put("menu_voicemail", 12);
        MENU_IDS.put("menu_recordings", 13);
        MENU_IDS.put("menu_matrix_chats", 14);
        // The five web entries get ids 20 to 24: menu_web_3 gives 20 + 2 = 22.
        for (int i = 0; i < 5; i++) {
            MENU_IDS.put("menu_web_" + (i + 1), 20 + i);
        }
    }

    /**
     * Loaded once and then kept, so showMenuItem and hideMenuItem change these same items for as
     * long as the fragment lives.
     */
    private List<SlideMenuItem> menuItems;
    private LinearLayout menuList;
    private MenuViewModel viewModel;
    /**
     * -1 means no entry is marked selected.
     */
    private int selectedMenuId = -1;
    private int unreadChats;

    /**
     * Asset entries whose id is not in MENU_IDS are dropped; the rest keep the asset's order,
     * which decides the first visible entry.
     */
    private List<SlideMenuItem> getMenuItems() {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
            for (MenuSettingsLoader.MenuItem item : MenuSettingsLoader.getInstance().loadMenuItems(EvrizoApplication.getContext())) {
                Integer id = MENU_IDS.get(item.getId());
                if (id != null) {
                    menuItems.add(new SlideMenuItem(id, item.getLabel(), item.getUrl(), item.isExternal(), item.isVisible()));
                }
            }
        }
        return menuItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        menuList = view.findViewById(R.id.menu_list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(MenuViewModel.class);
        viewModel.getUnreadChatCount().observe(getViewLifecycleOwner(), count -> {
            // A null count is taken as zero, which hides the badge.
            unreadChats = count == null ? 0 : count;
            refreshRows();
        });
        // Draws the rows at once, before the view model reports any count.
        refreshRows();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for a fresh unread count, and the observer redraws the rows when it
        // changes.
        refreshSessions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With menuList cleared, refreshRows does nothing and isMenuInflated returns false until
        // the view is created again.
        menuList = null;
    }

    private void refreshRows() {
        if (menuList == null) {
            return;
        }
        // Every row is removed and inflated again, so a redraw costs one inflation per visible
        // entry.
        menuList.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (SlideMenuItem item : getMenuItems()) {
            if (!item.isVisible()) {
                continue;
            }
            View row = inflater.inflate(R.layout.row_slide_menu, menuList, false);
            ((TextView) row.findViewById(R.id.menu_item_name)).setText(item.getName());
            TextView badge = row.findViewById(R.id.menu_item_badge);
            // Only the entry with id 14 (menu_matrix_chats) shows the badge, and only when at
            // least one room is unread; the text is set even while hidden.
            boolean showBadge = item.getItemId() == 14 && unreadChats > 0;
            badge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
            badge.setText(String.valueOf(unreadChats));
            row.setSelected(item.getItemId() == selectedMenuId);
            final int itemId = item.getItemId();
            row.setOnClickListener(v -> {
                // The row is marked selected before the host navigates, and the rows are redrawn
                // because of it.
                selectMenuItem(itemId);
                if (getActivity() instanceof MenuNavigationListener) {
                    ((MenuNavigationListener) getActivity()).onMenuNavigate(itemId, null);
                }
            });
            menuList.addView(row);
        }
    }

    /**
     * Hidden entries are found too; null only when the asset has no entry with that id.
     */
    public SlideMenuItem findMenuItemById(int menuItemId) {
        for (SlideMenuItem item : getMenuItems()) {
            if (item.getItemId() == menuItemId) {
                return item;
            }
        }
        return null;
    }

    public String getMenuItemName(int menuItemId) {
        SlideMenuItem item = findMenuItemById(menuItemId);
        return item != null ? item.getName() : "";
    }

    /** The first shown entry, or the contacts screen when none is shown. */
    public int getFirstMenuItemId() {
        // Returns 0 when nothing is visible, even if the contacts entry is hidden or absent.
        for (SlideMenuItem item : getMenuItems()) {
            if (item.isVisible()) {
                return item.getItemId();
            }
        }
        return 0;
    }

    public int getSelectedMenuId() {
        return selectedMenuId;
    }

    /**
     * The selection is stored even without a view, and it is applied when the rows are next drawn.
     */
    public void selectMenuItem(int menuItemId) {
        selectedMenuId = menuItemId;
        refreshRows();
    }

    public boolean isMenuInflated() {
        return menuList != null;
    }

    public void showMenuItem(int menuItemId) {
        setMenuItemVisible(menuItemId, true);
    }

    public void hideMenuItem(int menuItemId) {
        setMenuItemVisible(menuItemId, false);
    }

    private void setMenuItemVisible(int menuItemId, boolean visible) {
        SlideMenuItem item = findMenuItemById(menuItemId);
        // Unknown ids are ignored, and the rows are redrawn only when visibility really changes.
        if (item != null && item.isVisible() != visible) {
            item.setVisible(visible);
            refreshRows();
        }
    }

    /** Shows each chat entry while its kind of chat is on, and hides it while it is off. */
    public void refreshChatsMenuVisibility() {
        // Ids 2, 11 and 14 are menu_chats, menu_cyritec and menu_matrix_chats; an entry is shown
        // only when its own feature flag is on and its chat type is visible.
        for (int menuItemId : new int[]{2, 11, 14}) {
            EvrizoChatsManager.ChatType chatType = EvrizoChatsManager.INSTANCE.chatTypeFromMenuId(menuItemId);
            boolean on = menuItemId == 2 ? ChatsManager.getInstance().isLegacyChatEnabled()
                    : menuItemId == 11 ? EvrizoChatsManager.INSTANCE.isCollaborationEnabled()
                    : EvrizoChatsManager.INSTANCE.isChatFeatureEnabled();
            setMenuItemVisible(menuItemId, on && EvrizoChatsManager.INSTANCE.isChatTypeVisible(chatType));
        }
    }

    /** Opening the menu reads the unread chat count again. */
    public void setMenuOpen(boolean menuOpen) {
        // Closing the menu does nothing.
        if (menuOpen) {
            refreshSessions();
        }
    }

    /** Reads the unread chat count again, for the chats entry's badge. */
    public void refreshSessions() {
        // Before onViewCreated there is no view model, so the request is dropped.
        if (viewModel != null) {
            viewModel.refreshUnreadChats();
        }
    }
}
