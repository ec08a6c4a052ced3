/*
 * Reacts to a broadcast carrying a refreshed token under the "jwt_updated_access_token" extra.
 * When MatrixConfig already holds a user id, it hands that token to MatrixConfigManager to set up
 * Matrix again.
 */
package com.evrizo.mobile.android.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import matrix.MatrixConfig
import logging.Logger

class JwtTokenReceiver: BroadcastReceiver() {
    private val logTag = this::class.java.simpleName

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.log(logTag,"jwtTokenObserver broadcast receiver")
        // On API 33 (TIRAMISU) and later the class-typed getParcelableExtra overload is used;
        // older releases only offer the generic form.
        val result =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            intent?.getParcelableExtra("jwt_updated_access_token", JwtTokenManager.TokenResult::class.java)
         }else{
            intent?.getParcelableExtra<JwtTokenManager.TokenResult>("jwt_updated_access_token")
         }

        result?.let {
            // With an empty user id, a null intent or a missing extra, nothing happens, so a token
            // that arrives before a user is set is dropped.
            if (MatrixConfig.getUserIdInternal().isNotEmpty()) {
                MatrixConfigManager.instance.initMatrix(it)
            }
        }

    }

}
