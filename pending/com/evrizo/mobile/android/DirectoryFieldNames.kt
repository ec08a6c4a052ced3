/*
 * The user's directory fields on the configuration server: GET {base}/directoryfields gives the
 * list, PUT {base}/directoryfields/{id} with {"value"} changes one field's value and answers the
 * new list. Listeners hear onDirectoryFields with the list, or onStateChanged(-1 or the HTTP
 * status, message) when a request fails. A field's label is its name in the user configuration,
 * else its id.
 */
package com.evrizo.mobile.android

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonObject
import network.VolleyErrors

class DirectoryFieldNames private constructor() {

    companion object {
        private val instance = DirectoryFieldNames()

        @JvmStatic
        fun getInstance(): DirectoryFieldNames = instance
    }

    fun requestDirectoryFields(listener: DirectoryListener) = fetchFields(listener)

    fun fetchFields(listener: DirectoryListener) = send(Request.Method.GET, "", null, listener)

    fun updateField(id: String, value: String, listener: DirectoryListener) {
        val body = JsonObject().apply { addProperty("value", value) }
        send(Request.Method.PUT, id, body.toString(), listener)
    }

    fun getFieldName(id: String?): String = getLabel(id)

    fun getLabel(id: String?): String {
        if (id == null) return ""
        return UserConfigManager.getInstance().getDirectoryField(id)?.name ?: id
    }

    private fun send(method: Int, id: String, body: String?, listener: DirectoryListener) {
        val base = AppConfig.getBaseUri()
        if (base == null) {
            listener.onStateChanged(-1, "no server configured")
            return
        }
        var builder = base.buildUpon().appendPath("directoryfields")
        if (id.isNotEmpty()) builder = builder.appendPath(id)
        val request = object : StringRequest(method, builder.build().toString(), { response ->
            val fields = Gson().fromJson(response, Array<DirectoryField>::class.java) ?: emptyArray()
            listener.onDirectoryFields(ArrayList(fields.asList()))
        }, { error ->
            listener.onStateChanged(VolleyErrors.getStatusCode(error), VolleyErrors.getErrorMessage(error))
        }) {
            override fun getBody(): ByteArray? = body?.toByteArray(Charsets.UTF_8)
            override fun getBodyContentType(): String = "application/json; charset=utf-8"
        }
        request.setShouldCache(false)
        VolleyErrors.getInstance(EvrizoApplication.requireInstance()).addToRequestQueue(request)
    }
}
