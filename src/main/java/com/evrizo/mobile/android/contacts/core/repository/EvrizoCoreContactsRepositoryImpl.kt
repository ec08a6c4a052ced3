/*
 * Serves contact records by evrizo id or matrix id, reading the local DAO first and falling back
 * to a remote fetch whose result is written back through insertOrUpdateEvrizoCoreContact. The
 * suspend lookups return one value, while the channelFlow variants emit the cached record at once
 * and a fresh copy when the record is older than cacheTimeoutMillis. fetchContactDTO is the single
 * remote path: it adds a missing matrix id and records the evrizo id, and any given matrix id, in
 * pendingFetchIds while it runs, and the flow variants check that set before starting.
 */
package com.evrizo.mobile.android.contacts.core.repository

import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.evrizo.mobile.android.rx.services.contacts.EvrizoCoreContactInfoManager
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.matrix.MatrixRequestsManager
import app.contacts.EvrizoCoreContactDao
import entity.ContactEntity
import entity.displayName
import entity.toDto
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import logging.Logger

/**
 * The injected DAO is the only local store; every remote result passes through it before or while
 * being returned.
 */
class EvrizoCoreContactsRepositoryImpl @Inject constructor(private val evrizoCoreContactDao: EvrizoCoreContactDao) :
    ContactRepository {

    /**
     * Thirty seconds, so 30000 ms; only the flow methods compare record age against it.
     */
    private val cacheTimeoutMillis: Long = TimeUnit.SECONDS.toMillis(30)

    // Ids for which a remote fetch is currently running
    private val pendingFetchIds = mutableSetOf<String>()

    private val logTag = "EvrizoCoreContactsRepository"

    override suspend fun getContactByEvrizoId(evrizoId: String): ContactDTO? {
        Logger.debug(logTag, "getEvrizoCoreContact for $evrizoId")
        // A cached record counts as usable when either matrixId or displayName is non-empty; a
        // record with both empty falls through to a remote fetch.
        evrizoCoreContactDao.getContactById(evrizoId)
            .takeIf { coreContact -> coreContact != null && (!coreContact.matrixId.isNullOrEmpty() || !coreContact.displayName.isNullOrEmpty()) }
            ?.let { coreContact -> return coreContact.toDto() }

        // A null remote result is returned as null and nothing is stored.
        return fetchContactDTO(evrizoId, null)?.apply { insertOrUpdateEvrizoCoreContact(toRecord()) }
    }

    override suspend fun getEvrizoIdByMatrixId(matrixId: String): String {
        Logger.debug(logTag, "getEvrizoContactId matrixId :: $matrixId")
        val ce = evrizoCoreContactDao.getContactByMatrixId(matrixId)

        // The cached evrizoId is used only when non-empty; otherwise the matrix profile is asked
        // for one.
        return ce?.takeIf { it.contactId.isNotEmpty() }?.contactId ?: run {
            val matrixUserDisplayProfileResponse = MatrixRequestsManager
                .getProfileAsFlow(matrixId)
                .first()
            // Takes the first evrizo id on the profile, or an empty string when the profile or its
            // list is null; an empty id is returned without storing anything.
            val evrizoId =
                matrixUserDisplayProfileResponse?.evrizoIds?.firstOrNull().orEmpty()

            Logger.debug(logTag, "getEvrizoContactId found evrizoId :: $evrizoId")
            if (evrizoId.isNotEmpty()) {
                val coreContactModel = ContactDTO(id = evrizoId, matrixId = matrixId)
                insertOrUpdateEvrizoCoreContact(coreContactModel.toRecord())
            }
            evrizoId
        }
    }

    override fun observeContactByEvrizoId(evrizoId: String) = channelFlow<ContactDTO> {
        Logger.debug(logTag, "getEvrizoCoreContactAsFlow for $evrizoId")
        if (pendingFetchIds.contains(evrizoId)) {
            Logger.debug(logTag, "A refresh for $evrizoId is already in progress")
            close()
            return@channelFlow
        }

        val coreContact = evrizoCoreContactDao.getContactById(evrizoId)
        // Stricter than getEvrizoCoreContact: a missing matrixId or a missing displayName alone
        // forces a remote fetch.
        val shouldRefreshContact = coreContact == null
                || coreContact.matrixId.isNullOrEmpty()
                || coreContact.displayName.isNullOrEmpty()

        if (shouldRefreshContact) {
            Logger.debug(logTag, "getEvrizoCoreContactAsFlow not found for $evrizoId")
            fetchContactDTO(evrizoId, null)
                ?.apply { insertOrUpdateEvrizoCoreContact(toRecord()) }
                ?.let { coreContactModel -> trySend(coreContactModel) }
        } else {
            val localModel = coreContact.toDto()
            // A null modifiedAt counts as 0, so the age exceeds the timeout. A record
            // refreshed 45 s ago gives 45000 > 30000 and is fetched again; at 10 s it is not.
            val needRefresh = System.currentTimeMillis() - (coreContact.modifiedAt
                ?: 0L) > cacheTimeoutMillis
            // The cached copy goes out before the slower refetch, so a collector receives up to
            // two values, stale then fresh.
            trySend(localModel)
            Logger.debug(logTag, "getEvrizoCoreContactAsFlow found existing contact for $evrizoId, shouldRefreshContact $needRefresh")
            if (needRefresh) {
                // Passing the cached matrixId keeps it instead of deriving one from the id.
                fetchContactDTO(localModel.id!!, localModel.matrixId)
                    ?.apply { insertOrUpdateEvrizoCoreContact(toRecord()) }
                    ?.let { coreContactModel -> trySend(coreContactModel) }
            }
        }

        // Closing after the sends lets collection complete; awaitClose then returns because the
        // channel is already closed.
        close()
        awaitClose()
    }

    override fun observeContactByMatrixId(matrixId: String) = channelFlow {
        Logger.debug(logTag, "getEvrizoCoreContactAsFlowByMatrixId for $matrixId")
        if (pendingFetchIds.contains(matrixId)) {
            Logger.debug(logTag, "A refresh for $matrixId is already in progress")
            close()
            return@channelFlow
        }

        val coreContact = evrizoCoreContactDao.getContactByMatrixId(matrixId)
        // Unlike the evrizo-id flow, a refresh happens only when both matrixId and displayName are
        // empty.
        val shouldRefreshContact = coreContact == null
                || coreContact.matrixId.isNullOrEmpty() && coreContact.displayName.isNullOrEmpty()
        if (shouldRefreshContact) {
            // May itself store a minimal record holding only the ids; when it finds no evrizo id,
            // nothing is emitted.
            val evrizoContactId = getEvrizoIdByMatrixId(matrixId)
            Logger.debug(logTag, "getEvrizoCoreContactAsFlowByMatrixId found evrizoContactId : $evrizoContactId")
            if (evrizoContactId.isNotEmpty()) {
                fetchContactDTO(evrizoContactId, matrixId)
                    ?.apply { insertOrUpdateEvrizoCoreContact(toRecord()) }
                    ?.let { coreContactModel -> trySend(coreContactModel) }
            }
            close()
        } else {
            val localModel = coreContact.toDto()
            val needRefresh = System.currentTimeMillis() - (coreContact.modifiedAt
                ?: 0L) > cacheTimeoutMillis
            trySend(localModel)
            Logger.debug(logTag, "getEvrizoCoreContactAsFlowByMatrixId found existing contact for $matrixId, shouldRefreshContact $needRefresh")
            if (needRefresh) {
                fetchContactDTO(localModel.id!!, matrixId)
                    ?.apply { insertOrUpdateEvrizoCoreContact(toRecord()) }
                    ?.let { coreContactModel -> trySend(coreContactModel) }
            }
            close()
        }

        awaitClose()
    }

    private suspend fun fetchContactDTO(
        evrizoId: String,
        matrixId: String?
    ): ContactDTO? {
        Logger.debug(logTag, "fetching ContactDTO for $evrizoId")
        // An empty id stands for no contact (getEvrizoIdByMatrixId); the server is not asked.
        if (evrizoId.isEmpty()) return null
        pendingFetchIds.add(evrizoId)
        matrixId?.let { pendingFetchIds.add(it) }
        // A non-empty matrixId argument wins; otherwise one is derived from the fetched id through
        // ChatDisplayHelper.getMatrixUserId. The ids leave pendingFetchIds once the call returns,
        // including on a null result.
        return EvrizoCoreContactInfoManager.fetchEvrizoContactNoCache(evrizoId)?.apply {
            val mId = if (!matrixId.isNullOrEmpty()) matrixId
            else id?.let { ChatDisplayHelper.getMatrixUserId(it) }
            this.matrixId = mId
        }.also {
            pendingFetchIds.remove(evrizoId)
            matrixId?.let { m -> pendingFetchIds.remove(m) }
        }
    }

    /**
     * insertOrUpdate handles both new and existing records, so callers never check for an existing
     * row first.
     */
    suspend fun insertOrUpdateEvrizoCoreContact(coreContactEntity: ContactEntity) {
        Logger.debug(logTag, "insertOrUpdateEvrizoCoreContact coreContactEntity :: $coreContactEntity")
        evrizoCoreContactDao.upsertContact(coreContactEntity)
    }

}
