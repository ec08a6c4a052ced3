/*
 * Talks to the events REST service. Every public call builds its URL from AppConfig through
 * EventUris, creates a Volley request with success and error listeners, and adds it to the request
 * queue from the base service. Each call returns the result of Observable.create given an ObservableOnSubscribe callback whose
 * emitter the listeners drive: a reply becomes onNext followed by onComplete, and a failure
 * becomes an error signal. The write calls (create, delete, join, hang up, update) complete
 * quietly on ParseError, while the read calls pass every failure to tryOnError. One shared
 * instance comes from getInstance.
 */
package events;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import be.BaseDiversionService;
import be.DefaultRequestFactory;
import be.RequestFactory;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.EventsList;
import com.evrizo.mobile.android.rx.services.events.model.WebMeet;
import com.evrizo.mobile.android.rx.services.events.model.error.EventError;
import com.evrizo.mobile.android.CursorUtils;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import org.json.JSONObject;

import logging.Logger;

import ue.DiversionGsonRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import ue.NetworkProvider;
import network.StringRequest;
import network.VolleyErrors;

/**
 * Client for the events REST API.
 */
public class EventsManager extends BaseDiversionService {

    /**
     * Log tag passed to every AppLogger call, so all messages from this client can be filtered
     * together.
     */
    private final String tag = "EventsManager";
    /**
     * Creates all endpoint URIs; it is an instance field because EventUris is an inner class bound
     * to this service.
     */
    private final EventUris uris;
    /**
     * Shared instance, created on the first getInstance call and returned unchanged afterwards.
     */
    private static EventsManager instance;

    /**
     * Non-static so that getSupportedUri can read the outer service's configuration. Every method
     * reads AppConfig anew, so configuration changes affect the next request URL without
     * rebuilding this object.
     */
    private class EventUris {
        /**
         * Event collection URI: the base URI plus the primary and secondary path segments, giving
         * <base>/<primary>/<secondary>.
         */
        public Uri getBaseUri() {
            Uri baseUri = AppConfig.getBaseUri();
            // With no base configured this returns Uri.EMPTY; the builders layered on getBaseUri
            // do not check again and simply append their segments to that empty URI.
            if (baseUri == null) {
                return Uri.EMPTY;
            }
            return baseUri.buildUpon()
                    .appendPath(AppConfig.getPrimaryPathSegment())
                    .appendPath(AppConfig.getSecondaryPathSegment())
                    .build();
        }

        /**
         * Appends the id as one encoded segment, so "a/b" becomes a%2Fb rather than two path
         * segments.
         */
        Uri getEventUri(String eventId) {
            return getBaseUri()
                    .buildUpon()
                    .appendPath(eventId)
                    .build();
        }

        /**
         * Built on the raw base URI rather than getBaseUri, so the two configured segments are
         * left out: <base>/streams?binder_id=<binderUri>&unique_id=<userId>, with both values
         * query-encoded.
         */
        Uri getStreamsUri(String binderUri, String userId) {
            Uri baseUri = AppConfig.getBaseUri();
            if (baseUri == null) {
                return Uri.EMPTY;
            }
            return baseUri.buildUpon()
                    .appendPath("streams")
                    .appendQueryParameter("binder_id", binderUri)
                    .appendQueryParameter("unique_id", userId)
                    .build();
        }

        /**
         * Produces <events>/<conferenceId>/join?autoAnswer=<true|false>; joinConferenceCall may
         * append further query parameters after this one.
         */
        Uri getJoinUri(String conferenceId, String autoAnswer) {
            return getBaseUri()
                    .buildUpon()
                    .appendPath(conferenceId)
                    .appendPath("join")
                    .appendQueryParameter("autoAnswer", autoAnswer)
                    .build();
        }

        /**
         * Produces <events>/<conferenceId>/leave with no query; hangUpConferenceCall adds the
         * optional parameters.
         */
        Uri getLeaveUri(String conferenceId) {
            return getBaseUri()
                    .buildUpon()
                    .appendPath(conferenceId)
                    .appendPath("leave")
                    .build();
        }

        /**
         * Shares the event collection prefix: <events>/firstDayOfWeek.
         */
        Uri getFirstDayOfWeekUri() {
            return getBaseUri()
                    .buildUpon()
                    .appendPath("firstDayOfWeek")
                    .build();

        }

        /**
         * Like getStreamsUri, this starts from the raw base and gives
         * <base>/supported/<serviceId>; the service id is read from the base class configuration
         * at call time.
         */
        Uri getSupportedUri() {
            Uri baseUri = AppConfig.getBaseUri();
            if (baseUri == null) {
                return Uri.EMPTY;
            }
            return baseUri.buildUpon()
                    .appendPath("supported")
                    .appendPath(
                            EventsManager.this.getServiceConfig().getServiceId()
                    )
                    .build();

        }

        /**
         * Produces <events>/<eventId>/webmeet for scheduleWebMeet.
         */
        Uri getWebMeetUri(String eventId) {
            return getBaseUri()
                    .buildUpon()
                    .appendPath(eventId)
                    .appendPath("webmeet")
                    .build();

        }
    }

    /**
     * The request factory, network provider and queue go to BaseDiversionService; requests are
     * later added through getRequestQueue() from that base class.
     */
    public EventsManager(RequestFactory requestBuilder,
                         NetworkProvider networkProvider,
                         RequestQueue requestQueue) {
        super(requestBuilder, networkProvider, requestQueue);
        uris = new EventUris();
    }

    /**
     * Gets the instance of {@link EventsManager}.
     *
     * @param context The context associated with this instance.
     * @return The {@link EventsManager} instance.
     */
    public static EventsManager getInstance(Context context) {
        // The context is used only when the instance is first built, to reach the request queue;
        // later calls ignore it and return the existing object.
        if (instance == null) {
            NetworkProvider networkProvider = new NetworkProvider();
            networkProvider.setCacheTtl(0L);
            networkProvider.setCacheSoftTtl(0L);
            instance = new EventsManager(
                    new DefaultRequestFactory(),
                    networkProvider,
                    VolleyErrors.getInstance(context).getRequestQueue()
            );
        }
        return instance;
    }

    /**
     * Volley's DefaultRetryPolicy with a 30000 ms initial timeout, zero retries and multiplier
     * 1.0: each request makes one attempt and fails after 30 s without a reply. A fresh policy is
     * built for each request because the policy tracks its own current timeout and retry count.
     */
    private RetryPolicy createRetryPolicy() {
        return new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30),
                0,
                1.0F
        );
    }

    /**
     * POSTs the JSON string to the event collection URI and emits the server's JSON reply. The
     * string is parsed with new JSONObject before anything is enqueued, so malformed input throws
     * JSONException out of the callback instead of producing a request.
     */
    public Observable<JSONObject> createEvent(String json) {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // The URL is resolved inside the callback, so it reflects AppConfig at the time
                // the callback runs, not when createEvent was called.
                String url = uris.getBaseUri().toString();
                Logger.debug(tag, " createEvent " + json);
                Request<JSONObject> createEvent =
                        new JsonObjectRequest(Request.Method.POST,
                                url,
                                new JSONObject(json),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        // A null reply skips onNext but still calls onComplete, so
                                        // completion can arrive with no item.
                                        if (jsonObject != null) {
                                            Logger.debug(tag, " createdEvent " + jsonObject);
                                            emitter.onNext(jsonObject);
                                        }
                                        emitter.onComplete();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (error != null) {
                                            Logger.error(tag, "error createEvent " + error.getMessage());
                                        }
                                        // In Volley a ParseError means the server answered but the
                                        // reply could not be parsed, so the create is treated as
                                        // done and completes with no item. Other errors are
                                        // signalled only while the emitter is not disposed.
                                        if (error instanceof ParseError) {
                                            emitter.onComplete();
                                        } else if (!emitter.isDisposed()) {
                                            emitter.onError(error);
                                        }
                                    }
                                });
                createEvent.setRetryPolicy(createRetryPolicy());
                // Enqueueing is the last step, after the retry policy is set, because Volley reads
                // the policy while it performs the request.
                getRequestQueue().add(createEvent);
            }
        });
    }

    /**
     * Sends DELETE to <events>/<eventId> with an empty JSON body and the 30 s single-attempt
     * policy; the outcome rules match createEvent, including a ParseError counting as success.
     */
    public Observable<Object> deleteEvent(String eventId) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                String url = uris.getEventUri(eventId)
                        .toString();
                Logger.debug(tag, " deleteEvent " + url);
                Request<JSONObject> deleteRequest =
                        new JsonObjectRequest(Request.Method.DELETE,
                                url,
                                new JSONObject(),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        Logger.debug(tag, " deleteEvent onResponse " + jsonObject);
                                        if (jsonObject != null) {
                                            emitter.onNext(jsonObject);
                                        }
                                        emitter.onComplete();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (error != null) {
                                            Logger.error(tag, "error deleteEvent " + error.getMessage());
                                        }
                                        if (error instanceof ParseError) {
                                            emitter.onComplete();
                                        } else if (!emitter.isDisposed()) {
                                            emitter.onError(error);
                                        }
                                    }
                                });
                deleteRequest.setRetryPolicy(createRetryPolicy());
                getRequestQueue().add(deleteRequest);
            }
        });
    }

    /**
     * GETs one event, parsed into Event by DiversionGsonRequest. No retry policy is set here, so
     * the request keeps its own default rather than the 30 s single attempt.
     */
    public Observable<Event> getEvent(String eventId) {
        return Observable.create(new ObservableOnSubscribe<Event>() {
            @Override
            public void subscribe(ObservableEmitter<Event> emitter) {
                String url = uris.getEventUri(eventId)
                        .toString();
                // The class token must match the type argument, because Event.class tells the
                // request which type to build from the body.
                DiversionGsonRequest<Event> getRequest =
                        new DiversionGsonRequest<Event>(
                                Request.Method.GET,
                                url,
                                Event.class,
                                new Response.Listener<Event>() {
                                    @Override
                                    public void onResponse(Event event) {
                                        // Completion follows even when the body was null, so a
                                        // caller may see completion without an Event.
                                        if (event != null) {
                                            emitter.onNext(event);
                                        }
                                        emitter.onComplete();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (error != null) {
                                            Logger.error(tag, "error getEvent " + error.getMessage());
                                        }
                                        // Unlike the write calls, a ParseError is not treated as
                                        // success; every failure goes to tryOnError.
                                        emitter.tryOnError(error);
                                    }
                                });
                getRequestQueue().add(getRequest);
            }
        });
    }

    /**
     * Fetches the events list for a binder and user from the streams URI, which sits directly
     * under the base URI; like getEvent, it keeps the request's default retry policy.
     */
    public Observable<EventsList> getEventsForStream(String binderId, String userId) {
        return Observable.create(new ObservableOnSubscribe<EventsList>() {
            @Override
            public void subscribe(ObservableEmitter<EventsList> emitter) {
                String url = uris.getStreamsUri(binderId, userId)
                        .toString();
                DiversionGsonRequest<EventsList> getRequest =
                        new DiversionGsonRequest<EventsList>(
                                Request.Method.GET,
                                url,
                                EventsList.class,
                                new Response.Listener<EventsList>() {
                                    @Override
                                    public void onResponse(EventsList eventsList) {
                                        if (eventsList != null) {
                                            emitter.onNext(eventsList);
                                        }
                                        emitter.onComplete();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (error != null) {
                                            Logger.error(tag, "error getEventsForStream " + error.getMessage());
                                        }
                                        emitter.tryOnError(error);
                                    }
                                });
                getRequestQueue().add(getRequest);
            }
        });
    }

    /**
     * Lists all events from the event collection URI, using the 30 s single-attempt policy.
     */
    public Observable<EventsList> getEventsList() {
        return Observable.create(new ObservableOnSubscribe<EventsList>() {
            @Override
            public void subscribe(ObservableEmitter<EventsList> emitter) {
                String url = uris.getBaseUri().toString();
                Logger.debug(tag, " getEventsList " + url);
                Request<EventsList> getEvents =
                        new DiversionGsonRequest<EventsList>(
                                Request.Method.GET,
                                url,
                                EventsList.class,
                                new Response.Listener<EventsList>() {
                                    @Override
                                    public void onResponse(EventsList eventsList) {
                                        if (eventsList != null) {
                                            emitter.onNext(eventsList);
                                        }
                                        emitter.onComplete();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (error != null) {
                                            Logger.error(tag, "error getEventsList " + error.getMessage());
                                        }
                                        emitter.tryOnError(error);
                                    }
                                });
                getEvents.setRetryPolicy(createRetryPolicy());
                getRequestQueue().add(getEvents);
            }
        });
    }

    /**
     * Emits the raw response text as it arrives, with no parsing or check of the day value, and
     * keeps the request's default retry policy.
     */
    public Observable<Object> getFirstDayOfWeek() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                String url = uris.getFirstDayOfWeekUri().toString();
                StringRequest getFirstDayOfWeek =
                        new StringRequest(
                                Request.Method.GET,
                                url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String value) {
                                        emitter.onNext(value);
                                        Logger.error(tag, "getFirstDayOfWeek " + value);
                                        emitter.onComplete();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (error != null) {
                                            Logger.error(tag, "error getFirstDayOfWeek " + error.getMessage());
                                        }
                                        emitter.tryOnError(error);
                                    }
                                }
                        );
                getRequestQueue().add(getFirstDayOfWeek);
            }
        });
    }

    /**
     * Leaves a conference with a GET on the leave URI. answerPlace and sipInstance are appended in
     * that order and only when non-empty, so null and "" are both skipped: with conferenceId c1,
     * answerPlace desk and no sipInstance, the URL ends in c1/leave?answerPlace=desk.
     */
    public Observable<Object> hangUpConferenceCall(String conferenceId, String answerPlace, String sipInstance) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                Uri url = uris.getLeaveUri(conferenceId);
                if (!TextUtils.isEmpty(answerPlace)) {
                    // Each optional parameter rebuilds the Uri because Android Uri objects are
                    // immutable.
                    url = url.buildUpon().appendQueryParameter("answerPlace", answerPlace)
                            .build();
                }
                if (!TextUtils.isEmpty(sipInstance)) {
                    url = url.buildUpon().appendQueryParameter("sipInstance", sipInstance)
                            .build();
                }
                Request<JSONObject> leaveConferenceRequest =
                        new JsonObjectRequest(Request.Method.GET,
                                url.toString(),
                                new JSONObject(),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        if (jsonObject != null) {
                                            emitter.onNext(jsonObject);
                                        }
                                        emitter.onComplete();
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (error != null) {
                                    Logger.error(tag, "error hangUpConferenceCall " + error.getMessage());
                                }
                                // As with the other write calls, a ParseError completes without an
                                // item instead of failing.
                                if (error instanceof ParseError) {
                                    emitter.onComplete();
                                } else if (!emitter.isDisposed()) {
                                    emitter.onError(error);
                                }
                            }
                        });
                leaveConferenceRequest.setRetryPolicy(createRetryPolicy());
                getRequestQueue().add(leaveConferenceRequest);
            }
        });
    }

    /**
     * Asks whether the service is supported by GETting <base>/supported/<serviceId> and mapping
     * the text body to a Boolean.
     */
    public Observable<Boolean> isSupported() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                String url = uris.getSupportedUri().toString();
                Request<String> supportedRequest =
                        new StringRequest(Request.Method.GET, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String value) {
                                        Logger.error(tag, "isSupported " + value);
                                        // Only the exact body "true" maps to true; "True", "
                                        // true", "false" or a null body all give false. A network
                                        // failure is not turned into false but goes to tryOnError.
                                        if (TextUtils.equals("true", value)) {
                                            emitter.onNext(true);
                                        } else {
                                            emitter.onNext(false);
                                        }
                                        emitter.onComplete();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (error != null) {
                                            Logger.error(tag, "error isSupported " + error.getMessage());
                                        }
                                        emitter.tryOnError(error);
                                    }
                                });
                // This call also uses the single-attempt policy, so a 30 s stall surfaces as an
                // error rather than a retry.
                supportedRequest.setRetryPolicy(createRetryPolicy());
                getRequestQueue().add(supportedRequest);
            }
        });
    }

    /**
     * Joins a conference. autoAnswer is written first as "true" or "false", then the optional
     * answerPlace and sipInstance. Example: c1 with an empty answerPlace, sipInstance sip1 and
     * autoAnswer true gives c1/join?autoAnswer=true&sipInstance=sip1.
     */
    public Observable<Object> joinConferenceCall(String conferenceId, String answerPlace, String sipInstance, boolean autoAnswer) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                Uri url = uris.getJoinUri(conferenceId, Boolean.toString(autoAnswer));
                if (!TextUtils.isEmpty(answerPlace)) {
                    url = url.buildUpon().appendQueryParameter("answerPlace", answerPlace)
                            .build();
                }
                if (!TextUtils.isEmpty(sipInstance)) {
                    url = url.buildUpon().appendQueryParameter("sipInstance", sipInstance)
                            .build();
                }
                JsonObjectRequest joinConferenceRequest =
                        new JsonObjectRequest(Request.Method.GET,
                                url.toString(),
                                new JSONObject(),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        if (jsonObject != null) {
                                            emitter.onNext(jsonObject);
                                        }
                                        emitter.onComplete();
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (error != null) {
                                    Logger.error(tag, "error joinConferenceCall " + error.getMessage());
                                }
                                // A ParseError completes with no item, matching
                                // hangUpConferenceCall.
                                if (error instanceof ParseError) {
                                    emitter.onComplete();
                                } else if (!emitter.isDisposed()) {
                                    emitter.onError(error);
                                }
                            }
                        });
                // With zero retries, Volley never resends the join request after a timeout.
                joinConferenceRequest.setRetryPolicy(createRetryPolicy());
                getRequestQueue().add(joinConferenceRequest);
            }
        });
    }

    /**
     * Turns a failed request's body into an EventError, or returns null. The body is decoded with
     * the charset from the response's Content-Type header via HttpHeaderParser. A missing
     * response, an empty body, text that CursorUtils.isValidJson rejects, or any exception
     * (including one from a null error argument) all lead to null.
     */
    public EventError parseErrorResponse(VolleyError error) {
        EventError errorData = null;
        try {
            String json = "";
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                if (response.data != null) {
                    try {
                        // If the charset is unsupported the body stays empty and the method
                        // returns null.
                        json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The body is logged at error level before parsing, so even unparsable replies appear
            // in the log.
            Logger.error(tag, "parseErrorResponse -> " + json);
            // The check keeps non-JSON bodies away from Gson; a structure that Gson still rejects
            // is caught below and gives null.
            if (!TextUtils.isEmpty(json) && CursorUtils.isValidJson(json)) {
                errorData = new Gson().fromJson(json, EventError.class);
            }
        } catch (Exception ignored) {
        }
        return errorData;
    }

    /**
     * Requests the web-meeting details for an event from <events>/<eventId>/webmeet with the 30 s
     * single-attempt policy and parses them into WebMeet.
     */
    public Observable<WebMeet> scheduleWebMeet(String eventId) {
        Observable<WebMeet> observable = Observable.create(new ObservableOnSubscribe<WebMeet>() {
            @Override
            public void subscribe(final ObservableEmitter<WebMeet> emitter) {
                String url =  uris.getWebMeetUri(eventId).toString();
                Logger.info(tag, "scheduleWebMeet url -> " + url);
                Request<WebMeet> webMeet =
                        new DiversionGsonRequest<WebMeet>(
                                Request.Method.GET,
                                url,
                                WebMeet.class,
                                new Response.Listener<WebMeet>() {
                                    @Override
                                    public void onResponse(WebMeet response) {
                                        Logger.info(tag, "scheduleWebMeet response -> " + response);
                                        if (response != null) {
                                            emitter.onNext(response);
                                        }
                                        emitter.onComplete();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Every failure, including a timeout or a ParseError, goes
                                        // to tryOnError; nothing completes silently here.
                                        if (error != null) {
                                            Logger.error(tag, "error scheduleWebMeet " + error.getMessage());
                                        }
                                        emitter.tryOnError(error);
                                    }
                                });
                webMeet.setRetryPolicy(createRetryPolicy());
                getRequestQueue().add(webMeet);
            }
        });
        // Unlike the other calls, the built Observable is returned through timeout with a 30 second argument
        // rather than directly.
        return observable.timeout(30L, TimeUnit.SECONDS);
    }

    /**
     * PUTs the JSON string to <events>/<eventId>; as in createEvent, malformed input throws
     * JSONException before anything is enqueued.
     */
    public Observable<Event> updateEvent(String eventId, String json) {
        return Observable.create(new ObservableOnSubscribe<Event>() {
            @Override
            public void subscribe(ObservableEmitter<Event> emitter) throws Exception {
                String url = uris.getEventUri(eventId).toString();
                Logger.debug(tag, " updateEvent " + json);
                Request<JSONObject> update =
                        new JsonObjectRequest(Request.Method.PUT,
                                url,
                                new JSONObject(json),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        // Only a non-null reply is converted; a null reply
                                        // completes without an Event.
                                        if (jsonObject != null) {
                                            // The reply arrives as a generic JSONObject and is
                                            // mapped to Event by turning it back into text and
                                            // parsing that with a new Gson.
                                            Gson gson = new Gson();
                                            Event updatedEvent = gson.fromJson(jsonObject.toString(),
                                                    Event.class);
                                            emitter.onNext(updatedEvent);
                                        }
                                        emitter.onComplete();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (error != null) {
                                            Logger.error(tag, "error updateEvent " + error.getMessage());
                                        }
                                        // A ParseError completes with no Event, so an update whose
                                        // reply cannot be read looks like one that returned
                                        // nothing.
                                        if (error instanceof ParseError) {
                                            emitter.onComplete();
                                        } else if (!emitter.isDisposed()) {
                                            emitter.onError(error);
                                        }
                                    }
                                });
                update.setRetryPolicy(createRetryPolicy());
                getRequestQueue().add(update);
            }
        });
    }
}
