/*
 * Builds a user-configuration request whose URL carries the device language and sends it through
 * the shared Volley request queue. Results go to the emitter that Observable.create hands to the ObservableOnSubscribe callback:
 * each non-null response goes to onNext, and errors go to tryOnError. Completion depends on the
 * cached entry for the same URL and on the soft TTL in the cache settings. The request also
 * carries app-info and supported-feature headers, and getInstance keeps one lazily built static
 * instance.
 */
package com.evrizo.mobile.android.rx.services.configuration;

import android.content.Context;
import android.net.Uri;

import be.ApiConfig;
import be.BaseDiversionService;
import be.DefaultRequestFactory;
import be.RequestFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.configuration.model.UserconfigDTO;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import network.ContactRequest;
import ue.NetworkProvider;
import network.VolleyErrors;

public class UserConfigurationManager extends BaseDiversionService {
  /**
   * Assigned on the first getInstance call and never replaced, so the Context passed to later
   * calls is ignored.
   */
  private static UserConfigurationManager instance;

  private final LanguageUriProvider uriProvider = new LanguageUriProvider();

  public UserConfigurationManager(RequestFactory requestFactory, NetworkProvider networkProvider, RequestQueue requestQueue) {
    super(requestFactory, networkProvider, requestQueue);
  }

  public static UserConfigurationManager getInstance(Context context) {
    if (instance == null) {
      // The Context is used only to obtain the request queue through VolleyErrors.
      instance = new UserConfigurationManager(
          new DefaultRequestFactory(),
          new ApiConfig(),
          VolleyErrors.getInstance(context).getRequestQueue()
      );
    }

    return instance;
  }

  public Observable<UserconfigDTO> fetchUserConfiguration() {
    // The URL is computed once here and reused every time the callback below runs. With no
    // configured base URI it comes from Uri.EMPTY, an empty URL.
    final String url = uriProvider.buildUri().toString();

    return Observable.create(new ObservableOnSubscribe<UserconfigDTO>() {
      @Override
      public void subscribe(final ObservableEmitter<UserconfigDTO> emitter) {
        // The soft TTL and TTL passed last are read from getCacheSettings at the moment the
        // request is built.
        ContactRequest<UserconfigDTO> request = new ContactRequest<UserconfigDTO>(
            0,
            url,
            UserconfigDTO.class,
            new Response.Listener<UserconfigDTO>() {
              @Override
              public void onResponse(UserconfigDTO response) {
                // A null response emits nothing, but it can still reach onComplete below.
                if (response != null) {
                  emitter.onNext(response);
                }

                // Complete unless a cached response is followed by a refreshed one
                Cache.Entry cached = UserConfigurationManager.this.getRequestQueue().getCache().get(url);
                // Completes when there is no cached entry for the URL, when refreshNeeded() is false for that
                // entry, or when the soft TTL is 0. Example: with a soft TTL of 0, every response
                // completes the emitter at once, whatever the cache holds.
                if (cached == null || !cached.refreshNeeded() || UserConfigurationManager.this.getCacheSettings().softTtl == 0L) {
                  emitter.onComplete();
                }
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                // The Volley error is passed on unchanged.
                emitter.tryOnError(error);
              }
            },
            UserConfigurationManager.this.getCacheSettings().softTtl,
            UserConfigurationManager.this.getCacheSettings().ttl
        ) {
          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            // Adds to the map returned by super.getHeaders, so headers set by ContactRequest are
            // kept.
            Map<String, String> baseHeaders = super.getHeaders();

            baseHeaders.put("Evrizo-App-Info", CursorUtils.getAppInfo(
                EvrizoApplication.requireInstance()));
            // Built by hand in its own order rather than from SupportedFeatures.values(). A new
            // constant must also be appended to this chain to be sent.
            baseHeaders.put(
                "X-Evrizo-Supported",
                SupportedFeatures.mobileVoIP.name() + ","
                + SupportedFeatures.scheduledPresence.name() + ","
                + SupportedFeatures.acdAttendantGroups.name() + ","
                + SupportedFeatures.commLog.name() + ","
                + SupportedFeatures.directoryFields.name() + ","
                + SupportedFeatures.mobileTransferType.name() + ","
                + SupportedFeatures.presenceUntilNextWorkingDay.name() + ","
                + SupportedFeatures.availabilityOverride.name() + ","
                + SupportedFeatures.diversion.name() + ","
                + SupportedFeatures.activityDiversion.name() + ","
                + SupportedFeatures.contactStatus.name() + ","
                + SupportedFeatures.conference.name() + ","
                + SupportedFeatures.federatedQueues.name() + ","
                + SupportedFeatures.httpInitiatedTransfer.name() + ","
                + SupportedFeatures.contactScheduledPresence.name() + ","
                + SupportedFeatures.collaboration.name() + ","
                + SupportedFeatures.cyriTecCollaboration.name() + ","
                + SupportedFeatures.outboundCallerId.name() + ","
                + SupportedFeatures.groupsCallLog.name() + ","
                + SupportedFeatures.downloadVoiceMail.name() + ","
                + SupportedFeatures.groupsCallLogv2.name() + ","
                + SupportedFeatures.groups.name() + ","
                + SupportedFeatures.mobileVoIPSettings.name()
            );

            return baseHeaders;
          }
        };

        UserConfigurationManager.this.getRequestQueue().add(request);
      }
    });
  }

  /**
   * The header sends these constant names verbatim, so renaming a constant changes the value in
   * the request.
   */
  public enum SupportedFeatures {
    commLog,
    mobileTransferType,
    acdAttendantGroups,
    mobileVoIP,
    scheduledPresence,
    presenceUntilNextWorkingDay,
    availabilityOverride,
    diversion,
    activityDiversion,
    contactStatus,
    conference,
    federatedQueues,
    directoryFields,
    httpInitiatedTransfer,
    contactScheduledPresence,
    collaboration,
    cyriTecCollaboration,
    outboundCallerId,
    groupsCallLog,
    groupsCallLogv2,
    downloadVoiceMail,
    groups,
    mobileVoIPSettings
  }

  /**
   * Holds no state, so the single instance in the field is shared by every fetch.
   */
  private static class LanguageUriProvider {
    public Uri buildUri() {
      Uri base = AppConfig.getUserConfigUri();
      // With no configured user-config URI, this returns Uri.EMPTY and no lang parameter is added.
      if (base == null) return Uri.EMPTY;

      // appendQueryParameter encodes the language value and adds lang after any query the base URI
      // already has.
      return base.buildUpon()
          .appendQueryParameter("lang", CursorUtils.getLanguage())
          .build();
    }
  }
}
