/*
 * Declares directory contact access: a single lookup by Evrizo id, a search returned as a Flow of
 * lists, and clearing stored contacts.
 */
package com.evrizo.mobile.android.contacts.directory.repository

import com.evrizo.mobile.android.rx.services.directory.contacts.model.DirectoryContact
import kotlinx.coroutines.flow.Flow

interface DirectoryContactsRepository {
    suspend fun getDirectoryContact(evrizoId: String): DirectoryContact?
    suspend fun searchDirectoryContacts(searchQuery: String): Flow<List<DirectoryContact>>
    suspend fun clearDirectoryContacts()
}
