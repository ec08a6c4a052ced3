/*
 * Declares contact lookups by Evrizo id or Matrix id, as one-shot suspend calls returning a
 * nullable contact or an Evrizo id, or as Flows of a nullable contact.
 */
package com.evrizo.mobile.android.contacts.core.repository

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import kotlinx.coroutines.flow.Flow

@JvmSuppressWildcards
interface ContactRepository {
    suspend fun getContactByEvrizoId(evrizoId: String): ContactDTO?
    suspend fun getEvrizoIdByMatrixId(matrixId: String): String
    fun observeContactByEvrizoId(evrizoId: String): Flow<ContactDTO?>
    fun observeContactByMatrixId(matrixId: String): Flow<ContactDTO?>
}
