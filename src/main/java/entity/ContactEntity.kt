/*
 * Room entity of the core-contact cache (table evrizo_core_contacts): one contact's profile, its
 * chat (Matrix) id, the time it was last fetched (modifiedAt) and its presence flattened into
 * columns. ContactDTO.toRecord builds it; toDto (ContactEntityDto.kt) gives the ContactDTO back.
 */
package entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTOWithActivityDTOFields

@Entity(tableName = "evrizo_core_contacts")
data class ContactEntity(
    @PrimaryKey val contactId: String,
    val collaboration: Boolean?,
    val company: String?,
    val contactStatus: String?,
    val firstname: String?,
    val lastName: String?,
    @ColumnInfo(defaultValue = "0") val image: Int,
    @ColumnInfo(defaultValue = "0") val incall: Boolean,
    @ColumnInfo(defaultValue = "0") val inlist: Boolean,
    val preferredNumber: String?,
    val type: String?,
    @ColumnInfo(defaultValue = "0") val vcard: Int,
    val matrixId: String?,
    val modifiedAt: Long?,
    @Embedded val presence: PresenceDTOWithActivityDTOFields?
)
