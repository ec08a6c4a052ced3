/*
 * Reads the Firebase project settings bundled as an app asset (google-services.json) for the
 * chat's secondary push project; null when the asset can't be read or parsed.
 */
package settings

import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.firebase.secondary.model.PushSettings
import com.google.gson.Gson
import java.io.InputStreamReader

class PushSettingsLoader(private val assetName: String) {
    fun load(): PushSettings? = try {
        EvrizoApplication.requireInstance().assets.open(assetName).use { stream ->
            Gson().fromJson(InputStreamReader(stream, Charsets.UTF_8), PushSettings::class.java)
        }
    } catch (e: Exception) {
        null
    }
}
