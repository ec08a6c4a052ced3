/*
 * Implements the Matrix SDK's fallback for rooms without an explicit name, answering every case
 * (one to four or more members, an empty room, an invite) with the same single space, so no name
 * is ever built from member names.
 */
package com.evrizo.mobile.android.chat.util

import org.gallarel.android.sdk.api.provider.RoomDisplayNameFallbackProvider

class BlankRoomNameProvider : RoomDisplayNameFallbackProvider {
    override fun getNameFor1member(name: String): String {
        return " "
    }

    override fun getNameFor2members(name1: String, name2: String): String {
        return " "
    }

    override fun getNameFor3members(name1: String, name2: String, name3: String): String {
        return " "
    }

    override fun getNameFor4members(
        name1: String,
        name2: String,
        name3: String,
        name4: String
    ): String {
        return " "
    }

    /**
     * remainingCount is ignored, so no member count appears in the name.
     */
    override fun getNameFor4membersAndMore(
        name1: String,
        name2: String,
        name3: String,
        remainingCount: Int
    ): String {
        return " "
    }

    /**
     * isDirect and leftMemberNames are ignored as well.
     */
    override fun getNameForEmptyRoom(isDirect: Boolean, leftMemberNames: List<String>): String {
        return " "
    }

    override fun getNameForRoomInvite(): String {
        return " "
    }
}
