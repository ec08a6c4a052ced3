/*
 * The chat rooms of the signed-in user as the chat screens use them: the room list, room and
 * participant data joined with contacts, direct and group room creation, membership, name and
 * cover changes.
 */
package repository

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LiveData
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import org.gallarel.android.sdk.api.session.room.Room
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import org.gallarel.android.sdk.api.session.room.model.RoomSummary

/**
 * Suspend members must be called from a coroutine.
 */
interface ChatRepository {
    /**
     * Returns Unit, so callers get nothing back from the call itself.
     */
    fun getRoomDataWrapperList(roomList: List<RoomSummary>, force: Boolean)

    /**
     * The flow may emit null in place of a contact.
     */
    fun observeContactDto(matrixId: String): Flow<ContactDTO?>

    /**
     * force defaults to false; by Kotlin's rules an implementation inherits this default and
     * cannot declare its own.
     */
    suspend fun getContactInfo(evrizoContactId: String, force: Boolean = false): ContactDTO?

    fun getRoomMembers(room: Room?, excludeSelf: Boolean): List<RoomMemberSummary>

    /**
     * Unlike the contact lookups, this always returns a non-null String.
     */
    suspend fun getDisplayNameForUser(matrixUserId: String): String

    /**
     * initialValue has the same type as each emitted list.
     */
    fun getParticipantsAsFlow(
        roomId: String,
        isDirect: Boolean,
        forceUserList: Boolean,
        initialValue: ArrayList<ParticipantsWrapper>,
    ): Flow<ArrayList<ParticipantsWrapper>>

    /**
     * reason is optional and defaults to null.
     */
    suspend fun inviteUser(roomId: String, matrixUserId: String, reason: String? = null)

    suspend fun leaveRoom(roomId: String)

    /**
     * reason is optional and defaults to null, as for inviteUser.
     */
    suspend fun removeMember(roomId: String, matrixUserId: String, reason: String? = null)

    suspend fun updateRoomAvatar(avatarUri: Uri, roomId: String)

    suspend fun updateRoomName(name: String, roomId: String)

    /**
     * roomSummary may be null and forceUserList defaults to false; the result may be null.
     */
    suspend fun getRoomDataWrapper(roomId: String, roomSummary: RoomSummary?, forceUserList: Boolean = false): RoomDataWrapper?

    suspend fun deleteRoomAvatar(roomId: String)

    /**
     * roomName defaults to null; the result is nullable, so callers must handle no room being
     * returned.
     */
    suspend fun createDirectRoom(matrixUserId: String, roomName: String? = null): RoomDataWrapper?

    suspend fun createRoom(groupDataWrapper: GroupDataWrapper): RoomDataWrapper?

    fun getUnreadRoomCount(): Int

    /**
     * Returns null where no bitmap is produced.
     */
    suspend fun fetchBitmap(url: String, addMatrixToken: Boolean): Bitmap?

    suspend fun fetchUpdatedContactDTO(evrizoContactID: String, initialValue: ContactDTO?, coroutineScope: CoroutineScope)

    /**
     * Exposes the room summaries as LiveData, while the contact and participant members use Flow.
     */
    fun getRoomSummariesLive(): LiveData<List<RoomSummary>>

    /**
     * Takes a nullable id, where getContactInfo and observeContactDto require one.
     */
    fun getContactDTOAsFlow(evrizoContactId: String?): Flow<ContactDTO?>
}
