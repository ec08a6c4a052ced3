/*
 * Holds the signed-in user's profile state for one screen: combined contact info and optional
 * directory fields as LiveData, plus a loading flag as a StateFlow. Construction starts both loads
 * and registers a content observer on the personal presence URI, so any change there triggers a
 * fresh contact-info fetch on the main thread. refreshData reruns both loads behind a timed
 * loading flag. uploadPhoto sends the bitmap with a Volley PUT to the "photo" path under the base
 * URI; success reloads contact info and notifies the presence URI, and failure logs the error and
 * shows a toast.
 */
package com.evrizo.mobile.android.ui.viewmodels

import android.database.ContentObserver
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.VolleyError
import com.belrazo.binder.ui.app.ApplicationDelegate
import com.evrizo.mobile.android.AppConfig
import com.evrizo.mobile.android.DirectoryField
import com.evrizo.mobile.android.DirectoryFieldNames
import com.evrizo.mobile.android.DirectoryListener
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.rx.services.contacts.ContactApi
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo
import imaging.ImageDecoder2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger
import requests.ByteArrayRequest

class ProfileViewViewModel : ViewModel() {
    /**
     * Callers supply construction here so provideProfileViewViewModelFactory can wrap it.
     */
    interface ProfileViewModelCreator {
        fun create(): ProfileViewViewModel
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Callbacks arrive through the main-looper handler, and onChange posts the reload back to it,
     * so loadContactInfo runs after the current message finishes.
     */
    private val contactsObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            handler.post { loadContactInfo() }
        }
    }

    /**
     * Written only on the main thread, either by the observeOn callback or by setValue.
     */
    private var contactInfo = MutableLiveData<CombinedContactInfo>()
    private var directoryFields = MutableLiveData<ArrayList<DirectoryField>>()
    private val loading = MutableStateFlow(false)
    private var photoUploaded = false

    /**
     * Recomputed on every read; a base of "x/api" becomes "x/api/photo", and the result is null
     * when no base URI is configured.
     */
    private val photoUri: Uri?
        get() {
            val baseUrl = AppConfig.getBaseUri() ?: return null
            return baseUrl.buildUpon().appendPath("photo").build()
        }

    companion object {
        fun provideProfileViewViewModelFactory(factory: ProfileViewModelCreator): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                /**
                 * Returns whatever the creator builds, whatever modelClass is requested.
                 */
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return factory.create() as T
                }
            }
        }
    }

    init {
        loadContactInfo()
        loadDirectoryFields()
        // Reload the contact info whenever the personal presence data changes
        EvrizoApplication.getInstance().contentResolver.registerContentObserver(
            ContactsProvider.personalPresenceUri,
            true,
            contactsObserver
        )
    }

    override fun onCleared() {
        EvrizoApplication.getInstance().contentResolver.unregisterContentObserver(contactsObserver)
        handler.removeCallbacksAndMessages(null)
        super.onCleared()
    }

    /**
     * Fetches on the io scheduler and delivers on the main thread. Each onNext replaces the value.
     * Errors and completion are ignored, so the previous value stays in place.
     */
    fun loadContactInfo() {
        val userId = MobileConfig.getInstance().getUserId()
        ContactApi.getCombinedContactInfo(EvrizoApplication.getInstance().applicationContext, userId, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CombinedContactInfo> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CombinedContactInfo) {
                    contactInfo.value = t
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    fun getContactInfo(): LiveData<CombinedContactInfo> {
        return contactInfo
    }

    fun getDirectoryFields(): LiveData<ArrayList<DirectoryField>> {
        return directoryFields
    }

    /**
     * Read-only view, so only this class can change the flag.
     */
    fun getLoading() = loading.asStateFlow()

    private fun loadDirectoryFields() {
        // The feature flag defaults to false; when it is off, nothing is requested and
        // directoryFields keeps its current value.
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureDirectoryFields, false)) {
            DirectoryFieldNames.getInstance().requestDirectoryFields(object : DirectoryListener {
                // State and error reports are ignored, so directoryFields changes only when fields
                // arrive.
                override fun onStateChanged(errorCode: Int, errorMessage: String) {

                }

                override fun onDirectoryFields(fields: ArrayList<DirectoryField>) {
                    directoryFields.value = fields
                }
            })
        }
    }

    private fun onPhotoUploaded(response: NetworkResponse) {
        loadContactInfo()
        // Notifies the presence URI so that its other observers refresh as well.
        ApplicationDelegate.getContentResolver()
            .notifyChange(ContactsProvider.personalPresenceUri, null)
        photoUploaded = true
    }

    private fun onPhotoUploadError(error: VolleyError?) {
        // The status code reads 0 when there is no error or no network response.
        Logger.error(
            "ProfileFragment", "Error Code : " + (error?.networkResponse?.statusCode ?: 0) +
                    " , " + (if (error != null) error.message else "")
        )
        val instance = EvrizoApplication.getInstance()
        Toast.makeText(instance, instance.getString(R.string.failed_to_upload), Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Both loads are asynchronous and not awaited, so the flag stays true for a fixed 1.5 seconds,
     * not until the data arrives.
     */
    fun refreshData() {
        viewModelScope.launch {
            loading.emit(true)

            loadContactInfo()
            loadDirectoryFields()
            delay(1500L)
            loading.emit(false)
        }
    }

    /**
     * Replaces the fields directly; the LiveData value setter must be called on the main thread.
     */
    fun setDirectoryFields(list: java.util.ArrayList<DirectoryField>) {
        directoryFields.value = list
    }

    fun uploadPhoto(bitmap: Bitmap) {
        val uri = photoUri
        val uploadRequest = ByteArrayRequest(
            Request.Method.PUT,
            uri.toString(),
            ImageDecoder2.toByteArray(bitmap),
            { onPhotoUploaded(it) },
            { onPhotoUploadError(it) }
        )

        // 30 seconds becomes 30000 ms; with 0 retries and a backoff multiplier of 1, the upload
        // gets one attempt with that timeout.
        val timeoutMs = TimeUnit.SECONDS.toMillis(30L).toInt()
        uploadRequest.setRetryPolicy(DefaultRetryPolicy(timeoutMs, 0, 1f))
        uploadRequest.setShouldCache(false)
        uploadRequest.setContentType("image/jpeg")

        EvrizoApplication.getInstance().volleyManager.requestQueue.add(uploadRequest)
    }
}
