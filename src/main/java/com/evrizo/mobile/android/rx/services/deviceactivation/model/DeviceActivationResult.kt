/*
 * The outcome of one device activation call: the activation info on success, else the mapped
 * error; success without info is a status check that passed.
 */
package com.evrizo.mobile.android.rx.services.deviceactivation.model

import com.evrizo.mobile.android.rx.services.deviceactivation.DeviceActivationException

data class DeviceActivationResult(
    val info: DeviceActivationInfo?,
    val error: DeviceActivationException?,
    val isSuccess: Boolean
)
