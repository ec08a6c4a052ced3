/*
 * Keeps the set of chat types the menu shows and answers feature checks that read MobileConfig
 * flags on every call. The object's init runs on first access and reads the visibility of three
 * chat menu items through EvrizoApplication.getInstance. It must therefore not be touched before
 * the application's onCreate has set the instance. Visibility is stored as a duplicate-free list,
 * and a contact counts as chat-enabled only while at least one chat type is visible.
 */
package com.evrizo.mobile.android

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO

object EvrizoChatsManager {
    enum class ChatType {
        NONE,
        LEGACY_CHAT,
        CYRITEC,
        MATRIX_CHAT,
    }

    /**
     * Holds each visible type at most once, in insertion order.
     */
    private var visibleChatTypes: MutableList<ChatType> = ArrayList<ChatType>()

    val isChatFeatureEnabled: Boolean
        get() = (MobileConfig.getInstance()
            .getBoolean(MobileConfig.Keys.FeatureChat, false))

    val isCollaborationEnabled: Boolean
        get() = (MobileConfig.getInstance()
            .getBoolean(MobileConfig.Keys.FeatureCollaboration, false))

    /**
     * Adding an already visible type or removing an absent one changes nothing.
     */
    fun setChatTypeVisible(chatType: ChatType, visibility: Boolean) {
        if (visibility) {
            if (!visibleChatTypes.contains(chatType)) {
                visibleChatTypes.add(chatType)
            }
        } else {
            visibleChatTypes.remove(chatType)
        }
    }

    val hasVisibleChatTypes: Boolean
        get() = visibleChatTypes.isNotEmpty()

    fun isChatTypeVisible(chatType: ChatType): Boolean {
        return visibleChatTypes.contains(chatType)
    }

    /**
     * Needs both the contact's own check, fed with the user's domain and the linked-org
     * collaboration flag, and at least one visible chat type; e.g. a chattable contact still
     * yields false when no chat menu item is visible.
     */
    fun isContactChatEnabled(contactDTO: ContactDTO): Boolean {
        val isFederationCollaborationFeatureEnabled: Boolean =
            MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureLinkedOrgCollaboration, false)
        return contactDTO.canChatWith(
            MobileConfig.getInstance().getString(MobileConfig.Keys.UserDomain, ""),
            isFederationCollaborationFeatureEnabled
        ) && hasVisibleChatTypes
    }

    /**
     * Maps 2, 11 and 14 to chat types; any other id gives NONE.
     */
    fun chatTypeFromMenuId(menuItemId: Int): ChatType {
        when (menuItemId) {
            2 -> return ChatType.LEGACY_CHAT
            11 -> return ChatType.CYRITEC
            14 -> return ChatType.MATRIX_CHAT
            else -> return ChatType.NONE
        }
    }

    init {
        val isCyritecVisible: Boolean =
            MenuSettingsLoader.getInstance().isItemVisible("menu_cyritec", EvrizoApplication.getInstance())
        val isLegacyChatVisible: Boolean =
            MenuSettingsLoader.getInstance().isItemVisible("menu_chats", EvrizoApplication.getInstance())
        val isMatrixChatVisible: Boolean =
            MenuSettingsLoader.getInstance().isItemVisible("menu_matrix_chats", EvrizoApplication.getInstance())
        if (isCyritecVisible) {
            setChatTypeVisible(ChatType.CYRITEC, true)
        }
        if (isLegacyChatVisible) {
            setChatTypeVisible(ChatType.LEGACY_CHAT, true)
        }
        if (isMatrixChatVisible) {
            setChatTypeVisible(ChatType.MATRIX_CHAT, true)
        }
    }
}
