/*
 * Narrows a flow of contact maps to a single id, emitting null whenever the id is absent.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<Map<String, ContactDTO>>.contactDtoById(id: String): Flow<ContactDTO?> = map { it[id] }
