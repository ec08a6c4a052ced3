// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.crypto.keysbackup.tasks

import javax.inject.Inject
import org.gallarel.android.sdk.internal.crypto.keysbackup.api.RoomKeysApi
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver

internal class DefaultGetRoomSessionsDataTask @Inject constructor(
        roomKeysApi: RoomKeysApi,
        globalErrorReceiver: GlobalErrorReceiver
)

internal class DefaultGetSessionsDataTask @Inject constructor(roomKeysApi: RoomKeysApi, globalErrorReceiver: GlobalErrorReceiver)

internal class DefaultStoreRoomSessionDataTask @Inject constructor(
        roomKeysApi: RoomKeysApi,
        globalErrorReceiver: GlobalErrorReceiver
)

internal class DefaultStoreRoomSessionsDataTask @Inject constructor(
        roomKeysApi: RoomKeysApi,
        globalErrorReceiver: GlobalErrorReceiver
)

internal class DefaultStoreSessionsDataTask @Inject constructor(
        roomKeysApi: RoomKeysApi,
        globalErrorReceiver: GlobalErrorReceiver
)

internal class DefaultUpdateKeysBackupVersionTask @Inject constructor(
        roomKeysApi: RoomKeysApi,
        globalErrorReceiver: GlobalErrorReceiver
)
