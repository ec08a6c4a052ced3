/*
 * Assembles a DefaultAuthenticationService from nine dependencies: an HTTP client, a Retrofit
 * factory, session stores and creator, a session manager, and the well-known, direct-login and QR
 * login-token tasks. The constructor only keeps the nine a_2 sources. On each get(), eight of them
 * are read with get() and passed as values. The OkHttpClient source is not read: the source object
 * itself goes through c_2.a and arrives in newInstance typed as nf.a_2<OkHttpClient>. newInstance
 * always constructs a new service, so each get() yields a fresh one.
 */
package org.gallarel.android.sdk.internal.auth;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.internal.SessionManager;
import org.gallarel.android.sdk.internal.auth.login.DirectLoginTask;
import org.gallarel.android.sdk.internal.auth.login.QrLoginTokenTask;
import org.gallarel.android.sdk.internal.network.RetrofitFactory;
import org.gallarel.android.sdk.internal.wellknown.GetWellknownTask;

import xg.a_2;

import zf.c_2;
import zf.d_2;

public final class DefaultAuthenticationService_Factory implements d_2<DefaultAuthenticationService> {
  /**
   * Never read with get() here; get() hands this whole source to c_2.a instead of fetching a
   * client.
   */
  private final a_2<OkHttpClient> okHttpClientProvider;

  private final a_2<RetrofitFactory> retrofitFactoryProvider;

  private final a_2<SessionParamsStore> sessionParamsStoreProvider;

  private final a_2<SessionManager> sessionManagerProvider;

  private final a_2<SessionCreator> sessionCreatorProvider;

  private final a_2<PendingSessionStore> pendingSessionStoreProvider;

  private final a_2<GetWellknownTask> getWellknownTaskProvider;

  private final a_2<DirectLoginTask> directLoginTaskProvider;

  private final a_2<QrLoginTokenTask> qrLoginTokenTaskProvider;

  public DefaultAuthenticationService_Factory(a_2<OkHttpClient> okHttpClientProvider,
      a_2<RetrofitFactory> retrofitFactoryProvider,
      a_2<SessionParamsStore> sessionParamsStoreProvider,
      a_2<SessionManager> sessionManagerProvider, a_2<SessionCreator> sessionCreatorProvider,
      a_2<PendingSessionStore> pendingSessionStoreProvider,
      a_2<GetWellknownTask> getWellknownTaskProvider,
      a_2<DirectLoginTask> directLoginTaskProvider,
      a_2<QrLoginTokenTask> qrLoginTokenTaskProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.retrofitFactoryProvider = retrofitFactoryProvider;
    this.sessionParamsStoreProvider = sessionParamsStoreProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.sessionCreatorProvider = sessionCreatorProvider;
    this.pendingSessionStoreProvider = pendingSessionStoreProvider;
    this.getWellknownTaskProvider = getWellknownTaskProvider;
    this.directLoginTaskProvider = directLoginTaskProvider;
    this.qrLoginTokenTaskProvider = qrLoginTokenTaskProvider;
  }

  @Override
  public DefaultAuthenticationService get() {
    // The eight plain sources are read left to right in Java's argument evaluation order, after
    // c_2.a has run on the client source.
    return newInstance(c_2.a(okHttpClientProvider), retrofitFactoryProvider.get(), sessionParamsStoreProvider.get(), sessionManagerProvider.get(), sessionCreatorProvider.get(), pendingSessionStoreProvider.get(), getWellknownTaskProvider.get(), directLoginTaskProvider.get(), qrLoginTokenTaskProvider.get());
  }

  /**
   * Builds a new factory on each call, because unlike the shared stateless factories this one
   * carries its nine sources.
   */
  public static DefaultAuthenticationService_Factory create(
      a_2<OkHttpClient> okHttpClientProvider, a_2<RetrofitFactory> retrofitFactoryProvider,
      a_2<SessionParamsStore> sessionParamsStoreProvider,
      a_2<SessionManager> sessionManagerProvider, a_2<SessionCreator> sessionCreatorProvider,
      a_2<PendingSessionStore> pendingSessionStoreProvider,
      a_2<GetWellknownTask> getWellknownTaskProvider,
      a_2<DirectLoginTask> directLoginTaskProvider,
      a_2<QrLoginTokenTask> qrLoginTokenTaskProvider) {
    return new DefaultAuthenticationService_Factory(okHttpClientProvider, retrofitFactoryProvider, sessionParamsStoreProvider, sessionManagerProvider, sessionCreatorProvider, pendingSessionStoreProvider, getWellknownTaskProvider, directLoginTaskProvider, qrLoginTokenTaskProvider);
  }

  /**
   * Takes the client as nf.a_2<OkHttpClient> rather than as an OkHttpClient, so callers must pass
   * that wrapper type, not a client object.
   */
  public static DefaultAuthenticationService newInstance(nf.a_2<OkHttpClient> okHttpClient,
      RetrofitFactory retrofitFactory, SessionParamsStore sessionParamsStore,
      SessionManager sessionManager, SessionCreator sessionCreator,
      PendingSessionStore pendingSessionStore, GetWellknownTask getWellknownTask,
      DirectLoginTask directLoginTask, QrLoginTokenTask qrLoginTokenTask) {
    // Passes all nine arguments unchanged and in the same order to the service constructor.
    return new DefaultAuthenticationService(okHttpClient, retrofitFactory, sessionParamsStore, sessionManager, sessionCreator, pendingSessionStore, getWellknownTask, directLoginTask, qrLoginTokenTask);
  }
}
