/*
 * Room DAO of the directory-contact cache (table directory_contacts): upsert, look-up by contact
 * id, delete all. Its code is the checked-in ContactDaoImpl.
 */
package app.contacts

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import entity.Contact

@Dao
interface ContactDao {
    @Upsert
    suspend fun upsert(newContact: Contact)

    @Query("SELECT * FROM directory_contacts WHERE contactId = :contactId")
    suspend fun getContactById(contactId: String): Contact?

    @Query("DELETE FROM directory_contacts")
    fun deleteAll()
}
