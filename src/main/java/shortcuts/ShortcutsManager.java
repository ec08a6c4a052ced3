/*
 * Wraps the shortcut REST endpoints in cold observables: each subscription builds a Volley request
 * for a URI derived from the configured shortcuts root, adds it to the shared request queue, and
 * relays the response or error to the emitter. Create, update and delete address one shortcut by
 * its id under that root, while fetch reads the root itself. A shared instance is built lazily
 * from the first caller's context; the public constructor accepts the collaborators directly.
 */
package shortcuts;

import android.content.Context;
import android.net.Uri;

import be.ApiConfig;
import be.BaseDiversionService;
import be.DefaultRequestFactory;
import be.RequestFactory;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutsDTO;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observable;

import org.json.JSONObject;

import logging.Logger;
import ue.DiversionGsonRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import ue.NetworkProvider;
import network.VolleyErrors;

public class ShortcutsManager extends BaseDiversionService {

  /**
   * Filled by the first getInstance call; after that, contexts passed to later calls are ignored.
   */
  private static ShortcutsManager instance = null;
  private final String tag = "ShortcutsManager";
  private final UriProvider uris = new UriProvider();

  /**
   * Rereads the configured root on every call instead of caching it.
   */
  private static class UriProvider {

    public Uri buildShortcutUri(String uid) {
      Uri root = getRootUri();
      // Without a configured root the result is Uri.EMPTY rather than null, so callers can call
      // toString() unconditionally.
      if (root == null) return Uri.EMPTY;

      Uri.Builder builder = root.buildUpon();
      // The id becomes one encoded path segment: a root ending in shortcuts plus id 42 gives
      // shortcuts/42.
      builder.appendPath(uid);
      return builder.build();
    }

    public Uri getBaseUri() {
      Uri root = getRootUri();
      if (root == null) return Uri.EMPTY;
      return root;
    }

    public Uri getRootUri() {
      return AppConfig.getShortcutsUri();
    }
  }

  public ShortcutsManager(RequestFactory factory, NetworkProvider networkProvider, RequestQueue queue) {
    super(factory, networkProvider, queue);
  }

  public static ShortcutsManager getInstance(Context context) {
    // The first caller's context decides which request queue the shared instance uses.
    if (instance == null) {
      instance =
          new ShortcutsManager(new DefaultRequestFactory(), new ApiConfig(),
              VolleyErrors.getInstance(context).getRequestQueue());
    }
    return instance;
  }

  private RetryPolicy createRetryPolicy() {
    // A 30 000 ms timeout, zero retries and backoff multiplier 1 mean each request is sent once
    // and fails if no answer arrives within 30 s. A new policy is built per request because
    // Volley's DefaultRetryPolicy tracks per-request timeout and retry count.
    return new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30), 0, 1f);
  }

  public Observable<ShortcutDTO> createShortcut(final ShortcutDTO shortcut) {
    // Nothing is sent until subscription, and every subscriber triggers its own POST.
    return Observable.create(new ObservableOnSubscribe<ShortcutDTO>() {
      @Override public void subscribe(final ObservableEmitter<ShortcutDTO> emitter) {

        // Serialized once at subscribe time, so later changes to the shortcut do not reach this
        // request's body.
        final String body = shortcut.toJson();
        String url = uris.buildShortcutUri(shortcut.getId()).toString();
        Logger.info(tag, " createShortcut " + url + " : body : " + body);

        Request<ShortcutDTO> request = new DiversionGsonRequest<ShortcutDTO>(Request.Method.POST,
            url, ShortcutDTO.class, new Response.Listener<ShortcutDTO>() {
          @Override public void onResponse(ShortcutDTO response) {
            Logger.debug(tag, "createShortcut response " + response);
            // A null parsed response completes without a value, so subscribers must handle an
            // empty stream.
            if (response != null) {
              emitter.onNext(response);
            }
            emitter.onComplete();
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            if (error != null) {
              Logger.error(tag, "error createEvent " + error.getMessage());
            }
            // A reply that cannot be parsed counts as success: the stream completes empty instead
            // of failing.
            if(error instanceof ParseError){
              emitter.onComplete();
            }else if (!emitter.isDisposed()) {
              emitter.onError(error);
            }
          }
        }) {
          @Override public byte[] getBody() {
            // Uses the platform default charset, which is UTF-8 on Android.
            return body.getBytes();
          }

          @Override public String getBodyContentType() {
            // Overrides the request's default content type so the body is sent as JSON.
            return "application/json";
          }
        };
        request.setRetryPolicy(createRetryPolicy());
        // The queue runs the request asynchronously; the listeners above are the only path back to
        // the emitter.
        getRequestQueue().add(request);
      }
    });
  }

  public Observable<Object> deleteShortcut(final String uid) {
    return Observable.create(new ObservableOnSubscribe<Object>() {
      @Override public void subscribe(final ObservableEmitter<Object> emitter) {

        String url = uris.buildShortcutUri(uid).toString();
        Logger.info(tag, " deleteShortcut " + url);

        // Sends an empty JSON object as the body; the response object itself is what gets emitted.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.DELETE, url,
            new JSONObject(), new Response.Listener<JSONObject>() {
          @Override public void onResponse(JSONObject response) {
            Logger.debug(tag, " deleteShortcut onResponse " + response);
            if (response != null) {
              emitter.onNext(response);
            }
            emitter.onComplete();
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            if (error != null) {
              Logger.error(tag, "error deleteShortcut " + error.getMessage());
            }
            // As in create, an unparseable reply counts as a successful deletion.
            if (error instanceof ParseError) {
              emitter.onComplete();
            } else if (!emitter.isDisposed()) {
              emitter.onError(error);
            }
          }
        });
        request.setRetryPolicy(createRetryPolicy());
        getRequestQueue().add(request);
      }
    });
  }

  public Observable<ShortcutsDTO> fetchShortcuts() {
    return Observable.create(new ObservableOnSubscribe<ShortcutsDTO>() {
      @Override public void subscribe(final ObservableEmitter<ShortcutsDTO> emitter) {

        // Targets the root itself rather than a per-id child.
        String url = uris.getBaseUri().toString();
        Logger.info(tag, " getShortcutsList " + url);

        Request<ShortcutsDTO> shortcutsRequest =
            new DiversionGsonRequest<ShortcutsDTO>(Request.Method.GET, url, ShortcutsDTO.class,
                new Response.Listener<ShortcutsDTO>() {
                  @Override public void onResponse(ShortcutsDTO response) {
                    Logger.debug(tag, "getShortcuts response " + response);
                    if (response != null) {
                      emitter.onNext(response);
                    }
                    emitter.onComplete();
                  }
                }, new Response.ErrorListener() {
              @Override public void onErrorResponse(VolleyError error) {
                if (error != null) {
                  Logger.error(tag, "error getShortcutsRequest " + error.getMessage());
                }
                // Unlike the other calls, a ParseError is not turned into completion here;
                // tryOnError delivers any error only if the subscriber is still attached.
                emitter.tryOnError(error);
              }
            });

        // No retry policy is set, so this request keeps Volley's default instead of the single 30
        // s attempt.
        getRequestQueue().add(shortcutsRequest);
      }
    });
  }

  public Observable<ShortcutDTO> updateShortcut(final ShortcutDTO shortcut) {
    return Observable.create(new ObservableOnSubscribe<ShortcutDTO>() {
      @Override public void subscribe(final ObservableEmitter<ShortcutDTO> emitter) {

        String url = uris.buildShortcutUri(shortcut.getId()).toString();
        Logger.info(tag, " updateShortcut " + url);

        final Request<ShortcutDTO> updateRequest = new DiversionGsonRequest<ShortcutDTO>(
            Request.Method.PUT, url, ShortcutDTO.class, new Response.Listener<ShortcutDTO>() {
          @Override public void onResponse(ShortcutDTO response) {
            Logger.debug(tag, "updateShortcut response " + response);
            if (response != null) {
              emitter.onNext(response);
            }
            emitter.onComplete();
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            if (error != null) {
              Logger.error(tag, "error updateEvent " + error.getMessage());
            }
            if(error instanceof ParseError){
              emitter.onComplete();
            }else if (!emitter.isDisposed()) {
              emitter.onError(error);
            }
          }
        }) {
          @Override public byte[] getBody() {
            // Serialized each time Volley asks for the body, so it reflects the shortcut's state
            // at send time rather than at subscription, unlike create.
            return shortcut.toJson().getBytes();
          }

          @Override public String getBodyContentType() {
            return "application/json";
          }
        };
        updateRequest.setRetryPolicy(createRetryPolicy());
        getRequestQueue().add(updateRequest);
      }
    });
  }
}
