/*
 * Room DAO of the core-contact cache (table evrizo_core_contacts): upsert, look-up by contact id
 * or by chat (Matrix) id. Its code is the checked-in EvrizoCoreContactDaoImpl.
 */
package app.contacts

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import entity.ContactEntity

@Dao
interface EvrizoCoreContactDao {
    @Upsert
    suspend fun upsertContact(contact: ContactEntity)

    @Query("SELECT * FROM evrizo_core_contacts WHERE contactId = :contactId")
    suspend fun getContactById(contactId: String): ContactEntity?

    @Query("SELECT * FROM evrizo_core_contacts WHERE matrixId = :matrixId")
    suspend fun getContactByMatrixId(matrixId: String): ContactEntity?
}
