/*
 * Wraps the contact REST calls as Observables. On subscribe, each one builds a request and adds it
 * to the queue inherited from BaseDiversionService through getRequestQueue().add(...). The nested
 * ContactUriBuilder builds URIs from AppConfig base URIs and falls back to Uri.EMPTY when a base
 * is missing. Search requests use softTtl and ttl from getCacheConfig. Their observables complete
 * only when there is no cache entry, its refreshNeeded() is false, or softTtl is 0; otherwise onComplete is
 * not called from the response handler. Adding a contact removes the cached entry for the
 * unfiltered search URI. A single shared instance is built lazily by getInstance.
 */
package com.evrizo.mobile.android.rx.services.contacts;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import network.ContactRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import ue.NetworkProvider;
import network.StringRequest;
import network.VolleyErrors;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import be.ApiConfig;
import be.BaseDiversionService;
import be.DefaultRequestFactory;
import be.RequestFactory;

public class ContactsServerManager extends BaseDiversionService {
    private final ContactUriBuilder uriBuilder = new ContactUriBuilder();

    /**
     * Created on the first getInstance call; the context passed on later calls is ignored.
     */
    private static ContactsServerManager instance;

    public static ContactsServerManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsServerManager(new DefaultRequestFactory(), new ApiConfig(), VolleyErrors.getInstance(context).getRequestQueue());
        }
        return instance;
    }

    /**
     * Takes its collaborators directly, whereas getInstance always builds the default factory,
     * config and queue.
     */
    public ContactsServerManager(RequestFactory requestFactory, NetworkProvider networkProvider, com.android.volley.RequestQueue requestQueue) {
        super(requestFactory, networkProvider, requestQueue);
    }

    /**
     * Add a contact to the service by a DTO object.
     */
    public Observable<Object> addContact(final ContactDTO contactToAdd) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NotNull final ObservableEmitter<Object> emitter) {

                // PUT to the contacts base URI with the contact id appended, and a fixed body of
                // the bytes of "add". The cache entry it removes on success is keyed by
                // buildSearchUri(null), the base URI without a query, so cached searches that
                // carry a query parameter keep their entries.
                StringRequest<Object> request = new StringRequest<Object>(Request.Method.PUT, uriBuilder.buildContactUri(contactToAdd.getId()).toString(), new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // Invalidate the cached search results
                        getRequestQueue().getCache().invalidate(uriBuilder.buildSearchUri(null).toString(), false);
                        // Only a non-null response is emitted, but completion happens either way.
                        if (response != null) {
                            emitter.onNext(response);
                        }
                        emitter.onComplete();

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        emitter.tryOnError(error);
                    }
                },0,0) {

                    @Override
                    public byte[] getBody() {
                        return "add".getBytes();
                    }
                };

                getRequestQueue().add(request);
            }
        });
    }

    /**
     * Describes the api to get the contact list.
     *
     * @param fullUrl     The search query, sent as the "query" parameter
     * @param invalidateCache    An optional toggle to invalidate the cache before hitting the service.
     * @return contact list
     */
    public Observable<List<ContactDTO>> getContactList(final String fullUrl, boolean invalidateCache) {
        // The cache entry is removed when this method is called, not when the Observable is
        // subscribed, so it is removed even if no one ever subscribes.
        if (invalidateCache) invalidateCache(fullUrl, false);
        return Observable.create(new ObservableOnSubscribe<List<ContactDTO>>() {

            @Override
            public void subscribe(@NotNull final ObservableEmitter<List<ContactDTO>> emitter) {
                // Built on subscribe, and reused as the cache key checked in onResponse so both
                // refer to the same entry.
                final String url = uriBuilder.buildSearchUri(fullUrl).toString();
                final ContactRequest<ContactsDTO> request = new ContactRequest<>(Request.Method.GET, url, ContactsDTO.class, new Response.Listener<ContactsDTO>() {
                    @Override
                    public void onResponse(ContactsDTO response) {
                        // A null response is turned into an empty list, so every response emits a
                        // list.
                        if (response != null) {
                            emitter.onNext(response.getContacts());
                            Logger.debug("ContactsManager", "getContactList onNext " + response.getContacts().size());
                        } else {
                            Logger.debug("ContactsManager", "getContactList onNext , sending empty list");
                            emitter.onNext(new ArrayList<ContactDTO>());
                        }
                        final Cache.Entry cacheNetworkResponseDto = getRequestQueue().getCache().get(url);
                        // Example: with softTtl 0 every response completes the stream. With
                        // softTtl above 0 and a cached entry whose refreshNeeded() is true, the emitter is
                        // left open.
                        if (cacheNetworkResponseDto == null || !cacheNetworkResponseDto.refreshNeeded() || getCacheConfig().softTtl == 0L) {
                            Logger.debug("ContactsManager", "onComplete");
                            emitter.onComplete();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        emitter.tryOnError(error);
                    }
                }, getCacheConfig().softTtl, getCacheConfig().ttl);


                getRequestQueue().add(request);
            }
        });
    }

    /**
     * Describes the api to get the complete service response.
     *
     * @param fullUrl     The search query, sent as the "query" parameter
     * @param invalidateCache    An optional toggle to invalidate the cache before hitting the service.
     * @return the complete contacts response
     */
    public Observable<ContactsDTO> getContactsResponse(final String fullUrl, boolean invalidateCache) {
        if (invalidateCache) invalidateCache(fullUrl, false);
        return Observable.create(new ObservableOnSubscribe<ContactsDTO>() {
            @Override
            public void subscribe(final ObservableEmitter<ContactsDTO> emitter) {
                final String url = uriBuilder.buildSearchUri(fullUrl).toString();
                final ContactRequest<ContactsDTO> request = new ContactRequest<ContactsDTO>(Request.Method.GET, url, ContactsDTO.class, new Response.Listener<ContactsDTO>() {

                    @Override
                    public void onResponse(ContactsDTO response) {
                        // Unlike getContactList, a null response emits nothing here and the stream
                        // may still complete.
                        if (response != null) {
                            emitter.onNext(response);
                        }
                        if (response != null && response.getContacts() != null)
                            Logger.debug("ContactsManager", "onNext " + response.getContacts().size());

                        final Cache.Entry cacheNetworkResponseDto = getRequestQueue().getCache().get(url);
                        if (cacheNetworkResponseDto == null || !cacheNetworkResponseDto.refreshNeeded() || getCacheConfig().softTtl == 0L) {
                            Logger.debug("ContactsManager", "onComplete");
                            emitter.onComplete();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        emitter.tryOnError(error);
                    }
                }, getCacheConfig().softTtl, getCacheConfig().ttl);
                // Only this search variant sets setShouldCache(true) on its request;
                // getContactList leaves it unset.
                request.setShouldCache(true);
                getRequestQueue().add(request);

            }
        });

    }

    /**
     * Removes the entry under the same key the search requests use, built from the query by
     * buildSearchUri. The boolean is passed through unchanged to the cache's a method.
     */
    public void invalidateCache(String fullUrl, boolean invalidateOnServerError) {
        final Uri uri = uriBuilder.buildSearchUri(fullUrl);
        if (uri != null) {
            getRequestQueue().getCache().invalidate(uri.toString(), invalidateOnServerError);
        }
    }

    /**
     * Describes the api to update the status of a contact
     *
     * @param contactId The contact to update
     * @param status The new status to be assigned
     * @return the service response
     */
    public Observable<JSONObject> updateContactStatus(final String contactId, final ContactDTO.ContactStatus status) {

        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(@NotNull final ObservableEmitter<JSONObject> emitter) {

                JSONObject body = new JSONObject();

                try {
                    // The body is a single field holding the enum constant's name, for example
                    // {"contactStatus":"NAME"} for a constant NAME.
                    body.put("contactStatus", status.name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // POST goes to the API base URI with the contact id appended, not to the contacts
                // base URI used for add and search.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, uriBuilder.buildApiUri(contactId).toString(), body, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            emitter.onNext(response);
                        }
                        emitter.onComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A response that cannot be parsed still completes the update
                        if (error instanceof ParseError) {
                            emitter.onComplete();
                        } else {
                            emitter.tryOnError(error);
                        }
                    }
                });
                getRequestQueue().add(request);
            }
        });
    }


    /**
     * Each builder method returns Uri.EMPTY when its AppConfig base is null, so the request is
     * then sent to an empty URL string.
     */
    private static class ContactUriBuilder {

        public Uri buildContactUri(String id) {

            Uri uri = baseUri();

            if (uri == null)
                return Uri.EMPTY;
            else
                return uri.buildUpon().appendPath(id).build();
        }


        public Uri buildSearchUri(String searchQuery) {

            Uri uri = baseUri();

            if (uri == null)
                return Uri.EMPTY;

            // Example: a query of "ann" gives the base URI plus ?query=ann. Null or "" gives the
            // base URI unchanged, which is the key addContact removes.
            if (!TextUtils.isEmpty(searchQuery)) {
                return uri.buildUpon().appendQueryParameter("query", searchQuery).build();
            } else {
                return uri;
            }

        }

        public Uri buildApiUri(String param) {
            // The API base is separate from baseUri, so status updates and contact or search
            // requests can point to different hosts.
            Uri uri =  AppConfig.getApiUri();
            if (uri == null)
                return Uri.EMPTY;
            else
                return  uri.buildUpon().appendPath(param).build();
        }

        // Base uri for contact and search requests
        public Uri baseUri() {
            return AppConfig.getContactsUri();
        }

    }

}
