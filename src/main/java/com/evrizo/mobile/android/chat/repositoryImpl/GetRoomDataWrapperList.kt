/*
 * Turns room summaries into room wrappers for the UI. Each summary is checked against a per-room
 * summary cache, and the cached wrapper is reused only while the summary is equal. The resulting
 * list is sorted newest first and then published to both the LiveData and the flow.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl.Companion.roomDataCache
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl.Companion.roomSummaryCache
import logging.Logger
import org.gallarel.android.sdk.api.session.room.model.RoomSummary

internal suspend fun ChatServiceRepositoryImpl.getRoomDataWrapperList(roomList: List<RoomSummary>) {

        val roomWrappers = mutableListOf<RoomDataWrapper>()
        for (summary in roomList) {
            val cachedRoomSummary = roomSummaryCache[summary.roomId]
            // Reuse the cached wrapper only while the summary is unchanged
            val wrapperFromCache = if (summary == cachedRoomSummary) {
                roomDataCache[summary.roomId]
            } else {
                // A new or changed summary replaces the cached one, so its wrapper is rebuilt
                // below.
                roomSummaryCache[summary.roomId] = summary
                roomDataCache.remove(summary.roomId)
                null
            }
            if (wrapperFromCache != null) {
                roomWrappers.add(wrapperFromCache)
                continue
            }
            val roomDataWrapper = buildRoomDataWrapperOf(summary.roomId, summary)
            // Rooms whose wrapper cannot be built are left out of this list.
            if (roomDataWrapper != null) {
                roomWrappers.add(roomDataWrapper)
                roomDataCache[roomDataWrapper.roomId] = roomDataWrapper
            }
        }
        if (roomWrappers.size > 1) {
            // The sort is descending by latestEventTimeStamp, so a room at 200 comes before one at
            // 100.
            roomWrappers.sortWith(Comparator { first, second ->
                compareValues(second.latestEventTimeStamp, first.latestEventTimeStamp)
            })
        }
        Logger.log(logTag, "data is wrapped now and posting it to ui")
        roomWrappersLiveData.postValue(roomWrappers)
        roomWrappersFlow.value = roomWrappers
    }
