/*
 * Resolves directory contacts cache-first. A row found through the DAO is mapped and returned;
 * otherwise the contact is fetched from DirectoryContactsManager and stored when it carries a
 * uepId. Search skips the cache and streams straight from the manager, and clearing wipes every
 * row the cache uses.
 */
package com.evrizo.mobile.android.contacts.directory.repository

import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.rx.services.directory.DirectoryContactsManager
import com.evrizo.mobile.android.rx.services.directory.contacts.model.DirectoryContact
import app.contacts.ContactDao
import entity.Contact
import entity.toDirectoryContact
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import logging.Logger
import mapper.toEntity

class DirectoryContactsRepositoryImpl @Inject constructor(
    private val directoryContactDao: ContactDao
) : DirectoryContactsRepository {

    override suspend fun getDirectoryContact(evrizoId: String): DirectoryContact? {
        val directoryContact = directoryContactDao.getContactById(evrizoId)
        if (directoryContact != null) {
            val contact = toDirectoryContact(directoryContact)
            return contact
        } else {
            // The directory source id comes from MobileConfig with an empty default; when it is
            // empty no remote lookup is made and the method returns null.
            val directorySourceId = MobileConfig.getInstance()
                .getString(MobileConfig.Keys.DirectorySourceId, "")
            Logger.debug(TAG, "getDirectoryContact directorySourceId : $directorySourceId ")
            if (directorySourceId!!.isNotEmpty()) {
                val scpContact = DirectoryContactsManager
                    .getDirectoryContact(directorySourceId,evrizoId)
                Logger.debug(TAG, "scpContact : $scpContact")
                // Only a remote result with a non-empty uepId is cached and returned; a result
                // without one yields null, the same as a miss.
                if (scpContact != null && !scpContact.uepId.isNullOrEmpty()) {
                    val directoryContactEntity =
                        toEntity(scpContact)
                    // Storing before returning lets the next call for this evrizoId be answered
                    // from the DAO without a remote request.
                    saveDirectoryContact(directoryContactEntity)
                    return scpContact
                }
            }
        }
        return null
    }

    suspend fun saveDirectoryContact(directoryContactEntity: Contact) {
        directoryContactDao.upsert(directoryContactEntity)
    }

    /**
     * Results come only from the manager's Flow, so rows cached by getDirectoryContact play no
     * part in search.
     */
    override suspend fun searchDirectoryContacts(searchQuery: String): Flow<List<DirectoryContact>> {
        return  DirectoryContactsManager.getDirectoryContactsAsFlow(searchQuery)
    }

    /**
     * Clears the same DAO table that getDirectoryContact reads, so later lookups go to the remote
     * directory again.
     */
    override suspend fun clearDirectoryContacts() {
        directoryContactDao.deleteAll()
    }

    companion object {
        private const val TAG = "DirectoryContactsRepository"
    }
}
