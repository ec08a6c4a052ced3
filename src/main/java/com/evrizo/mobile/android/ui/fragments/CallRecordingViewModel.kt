/*
 * Sends call actions through CallRecordingsService, retrying on conflict, and reports the outcome
 * through a ResultCallback.
 */
package com.evrizo.mobile.android.ui.fragments

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.callrecording.CallRecordingsService
import com.android.volley.VolleyError
import com.evrizo.mobile.android.ResultCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CallRecordingViewModel (application: Application) : AndroidViewModel(application) {
    /**
     * The zipped range yields 1 to 5, one value per failed attempt, which caps how many times the
     * request is tried.
     */
    private val rangeStart = 1
    private val rangeCount = 5

    // Sends a call action; retries every 500 ms while the server answers 409.
    fun sendCallAction(callId: String, action: String, stateToken: String, requestListener: ResultCallback) {
        // The request runs on the io scheduler, and the ResultCallback is called on the main
        // thread.
        CallRecordingsService.getInstance(
            getApplication<Application>()).fetchCallRecordings(callId, action, stateToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .retryWhen { handler: Observable<Throwable> ->
                handler
                    .zipWith(
                        Observable.range(rangeStart, rangeCount),
                        { t1: Throwable, t2: Int ->
                            val networkResponse = (t1 as VolleyError).networkResponse ?: return@zipWith rangeCount
                            // A 409 maps to its attempt number, while any other status or a
                            // missing network response maps to rangeCount; repeated 409s therefore
                            // give four delayed retries and five requests in all before failing.
                            if (networkResponse.statusCode != 409) rangeCount else t2
                        },
                    )
                    .flatMap { retryCount: Int ->
                        if (retryCount >= rangeCount) {
                            // The error passed on is a new Throwable, so onError receives that
                            // instead of the server's error.
                            Observable.error<Any> { Throwable() }
                        } else {
                            Observable.timer(500, TimeUnit.MILLISECONDS)
                        }
                    }
            }
            .subscribe(object : Observer<Any> {
                override fun onSubscribe (d: Disposable ) {}

                override fun onNext(  o : Any  ) {}

                override fun onComplete() {
                    // Success is signalled only on completion, and any emitted values are ignored.
                    requestListener.onSuccess()
                }

                override fun onError(e: Throwable) {
                    requestListener.onFailure()
                }
            })
    }
}
