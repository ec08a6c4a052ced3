/*
 * Wraps the call-recording API in RxJava streams for the view layer. requestRecording sends an
 * action for the recording identified by tid and retries it while the server answers HTTP 409. It
 * reports the outcome to a ResultCallback instead of returning a stream. fetchRecordings and
 * fetchRecordingsWithRetry both turn the API's recordings response into a list ordered by
 * sortByTime, highest timestamp first; the second keeps fetching on a one-second schedule.
 */
package com.evrizo.mobile.android.ui.viewmodels;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import android.content.Context;

import com.android.volley.VolleyError;
import com.evrizo.mobile.android.ResultCallback;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingsDTO;

import api.CallRecordingApi;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CallRecordingRepository {
    /**
     * Handed to CallRecordingApi.getInstance on every request; apart from the recordings list
     * below, the repository holds no other state.
     */
    private Context context;

    public CallRecordingRepository(Context context) {
        this.context = context;
    }

    /**
     * Sorts the given list in place and returns that same list object, so the list passed in is
     * reordered too. Example: timestamps 10, 30, 20 become 30, 20, 10.
     */
    private List<CallRecordingDTO> sortByTime(List<CallRecordingDTO> recordingDTPList){
        Collections.sort(recordingDTPList, new Comparator<CallRecordingDTO>() {
            @Override
            public int compare(CallRecordingDTO o1, CallRecordingDTO o2) {
                // Arguments are swapped (o2 before o1) to get descending order, and
                // Integer.compare avoids the overflow that subtracting two large timestamps could
                // cause.
                return Integer.compare(o2.getTimestamp(),o1.getTimestamp());
            }
        });

        return recordingDTPList;
    }

    /**
     * Returns at once, and the caller learns the outcome only through resultCallback. onSubscribe
     * ignores the Disposable, so nothing here can cancel the request.
     */
    public void requestRecording(String tid, CallRecordingDTO.CallReordingActions callReordingActions, ResultCallback resultCallback) {
        CallRecordingApi.getInstance(context)
                .performAction(tid, callReordingActions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    // retryWhen resubscribes to the request each time the observable returned here
                    // emits.
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> errors) throws Exception {
                        // Only a 409 response is retried, up to five attempts
                        return errors
                                .zipWith(Observable.range(1, 5), new BiFunction<Throwable, Integer, Integer>() {
                                    @Override
                                    public Integer apply(Throwable throwable, Integer integer) throws Exception {
                                        // integer comes from Observable.range(1, 5), so it runs 1
                                        // to 5. A 409 keeps that number, and any other error maps
                                        // straight to 5, which the next step treats as final.
                                        VolleyError volleyError = (VolleyError)throwable;
                                        if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 409) {
                                            return integer;
                                        }

                                        return 5;
                                    }
                                })
                                .flatMap(new Function<Integer, ObservableSource<?>>() {
                                    @Override
                                    public ObservableSource<?> apply(Integer integer) throws Exception {
                                        // Worked through: 409 errors carrying 1 to 4 take the
                                        // 500-millisecond branch below. A 409 carrying 5, or any
                                        // non-409 error (already mapped to 5), takes this branch
                                        // instead.
                                        if (integer >= 5) {
                                            return Observable.error(Throwable::new);
                                        }

                                        return Observable.timer(500, TimeUnit.MILLISECONDS);
                                    }
                                });
                    }
                })
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {
                        // Success is signalled by onComplete, not onNext, so the response body is
                        // never looked at; an error that reaches the observer goes to onFailure.
                        resultCallback.onSuccess();                    }

                    @Override
                    public void onError(Throwable e) {
                        resultCallback.onFailure();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });

    }

    /**
     * Created empty once and handed to onErrorReturnItem in both fetch methods; nothing in this class adds to it.
     */
    private List<CallRecordingDTO> recordings = new ArrayList<>();
    /**
     * repeatWhen subscribes to getRecordings again whenever the observable returned by its
     * function emits.
     */
    public Observable<List<CallRecordingDTO>> fetchRecordingsWithRetry() {
        return CallRecordingApi.getInstance(context).getRecordings()
                .flatMap(new Function<CallRecordingsDTO, ObservableSource<List<CallRecordingDTO>>>() {
                    @Override
                    public ObservableSource<List<CallRecordingDTO>> apply(CallRecordingsDTO callRecordingsDTO) throws Exception {
                        // Emits exactly one list, ordered by sortByTime, and then completes.
                        return Observable.create(new ObservableOnSubscribe<List<CallRecordingDTO>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<CallRecordingDTO>> emitter) throws Exception {
                                emitter.onNext(sortByTime(callRecordingsDTO.getCallRecordings()));
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .onErrorReturnItem(recordings)
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        // interval(0, 1, SECONDS) ignores the completion stream it is given and
                        // ticks on its own, so recordings are fetched again about once per second
                        // for as long as a subscriber stays, each pass emitting a freshly sorted
                        // list.
                        return Observable.interval(0, 1, TimeUnit.SECONDS);
                    }
                });
    }

    /**
     * Same pipeline as fetchRecordingsWithRetry without the repeat: one request and one pass
     * through the same sorting step.
     */
    public Observable<List<CallRecordingDTO>> fetchRecordings() {
        return CallRecordingApi.getInstance(context).getRecordings()
                .flatMap(new Function<CallRecordingsDTO, ObservableSource<List<CallRecordingDTO>>>() {
                    @Override
                    public ObservableSource<List<CallRecordingDTO>> apply(CallRecordingsDTO callRecordingsDTO) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<List<CallRecordingDTO>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<CallRecordingDTO>> emitter) throws Exception {
                                emitter.onNext(sortByTime(callRecordingsDTO.getCallRecordings()));
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .onErrorReturnItem(recordings);
    }
}
