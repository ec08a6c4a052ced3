/*
 * Exposes three device-activation requests as LiveData. Each method wraps a single
 * DeviceActivationService call in a liveData block, and the block emits that call's
 * result once; the result may be null. No state is shared between calls, and every call returns a
 * new LiveData whose request runs once it is observed.
 */
package com.evrizo.mobile.android.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.rx.services.deviceactivation.DeviceActivationService
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceActivationResult

class GettingStartedViewModel : ViewModel() {

    fun activateDeviceWithActivationCode(
        host: String, uid: String, instanceId: String,
        deviceType: String, activationCode: String): LiveData<DeviceActivationResult?> {
        // The block runs only while the LiveData has an active observer. It uses viewModelScope's
        // context, so it is cancelled when the ViewModel is cleared.
        return liveData(viewModelScope.coroutineContext) {
            val activateDeviceResponse = DeviceActivationService
                .activate(host, uid, instanceId, deviceType, activationCode)
            emit(activateDeviceResponse)
        }

    }

    /**
     * Follows the same one-shot emit flow, but the service call also takes a password and a
     * verification code.
     */
    fun activateDeviceWithPassword(
        host: String, uid: String, instanceId: String,
        deviceType: String, password: String, verificationCode: String
    ): LiveData<DeviceActivationResult?> {
        return liveData(viewModelScope.coroutineContext) {
            val activateDeviceResponse = DeviceActivationService
                .verify(host, uid, instanceId, deviceType, password, verificationCode)
            emit(activateDeviceResponse)
        }
    }

    /**
     * Asks for an activation code to be issued rather than activating the device. The outcome
     * arrives in the same DeviceActivationResult type.
     */
    fun requestActivationCode(host: String, uid: String, instanceId: String, deviceType: String):
            LiveData<DeviceActivationResult?> {

        return liveData(viewModelScope.coroutineContext) {
            val activateDeviceResponse = DeviceActivationService.
                                        status(host, uid, instanceId, deviceType)
            emit(activateDeviceResponse)
        }
    }


}
