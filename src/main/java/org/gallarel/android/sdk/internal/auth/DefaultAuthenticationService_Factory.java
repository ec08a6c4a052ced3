/*
 * Assembles a DefaultAuthenticationService from nine dependencies: an HTTP client, a Retrofit
 * factory, session stores and creator, a session manager, and the well-known, direct-login and QR
 * login-token tasks. The constructor only keeps the nine Provider sources. On each get(), eight of them
 * are read with get() and passed as values. The OkHttpClient source is not read: the source object
 * itself goes through DoubleCheck.lazy and arrives in newInstance typed as dagger.Lazy<OkHttpClient>. newInstance
 * always constructs a new service, so each get() yields a fresh one.
 */
package org.gallarel.android.sdk.internal.auth;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.internal.SessionManager;
import org.gallarel.android.sdk.internal.auth.login.DirectLoginTask;
import org.gallarel.android.sdk.internal.auth.login.QrLoginTokenTask;
import org.gallarel.android.sdk.internal.network.RetrofitFactory;
import org.gallarel.android.sdk.internal.wellknown.GetWellknownTask;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

public final class DefaultAuthenticationService_Factory implements Factory<DefaultAuthenticationService> {
  /**
   * Never read with get() here; get() hands this whole source to DoubleCheck.lazy instead of fetching a
   * client.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<RetrofitFactory> retrofitFactoryProvider;

  private final Provider<SessionParamsStore> sessionParamsStoreProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SessionCreator> sessionCreatorProvider;

  private final Provider<PendingSessionStore> pendingSessionStoreProvider;

  private final Provider<GetWellknownTask> getWellknownTaskProvider;

  private final Provider<DirectLoginTask> directLoginTaskProvider;

  private final Provider<QrLoginTokenTask> qrLoginTokenTaskProvider;

  public DefaultAuthenticationService_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider,
      Provider<SessionParamsStore> sessionParamsStoreProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<SessionCreator> sessionCreatorProvider,
      Provider<PendingSessionStore> pendingSessionStoreProvider,
      Provider<GetWellknownTask> getWellknownTaskProvider,
      Provider<DirectLoginTask> directLoginTaskProvider,
      Provider<QrLoginTokenTask> qrLoginTokenTaskProvider) {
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
    // DoubleCheck.lazy has run on the client source.
    return newInstance(DoubleCheck.lazy(okHttpClientProvider), retrofitFactoryProvider.get(), sessionParamsStoreProvider.get(), sessionManagerProvider.get(), sessionCreatorProvider.get(), pendingSessionStoreProvider.get(), getWellknownTaskProvider.get(), directLoginTaskProvider.get(), qrLoginTokenTaskProvider.get());
  }

  /**
   * Builds a new factory on each call, because unlike the shared stateless factories this one
   * carries its nine sources.
   */
  public static DefaultAuthenticationService_Factory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<RetrofitFactory> retrofitFactoryProvider,
      Provider<SessionParamsStore> sessionParamsStoreProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<SessionCreator> sessionCreatorProvider,
      Provider<PendingSessionStore> pendingSessionStoreProvider,
      Provider<GetWellknownTask> getWellknownTaskProvider,
      Provider<DirectLoginTask> directLoginTaskProvider,
      Provider<QrLoginTokenTask> qrLoginTokenTaskProvider) {
    return new DefaultAuthenticationService_Factory(okHttpClientProvider, retrofitFactoryProvider, sessionParamsStoreProvider, sessionManagerProvider, sessionCreatorProvider, pendingSessionStoreProvider, getWellknownTaskProvider, directLoginTaskProvider, qrLoginTokenTaskProvider);
  }

  /**
   * Takes the client as dagger.Lazy<OkHttpClient> rather than as an OkHttpClient, so callers must pass
   * that wrapper type, not a client object.
   */
  public static DefaultAuthenticationService newInstance(dagger.Lazy<OkHttpClient> okHttpClient,
      RetrofitFactory retrofitFactory, SessionParamsStore sessionParamsStore,
      SessionManager sessionManager, SessionCreator sessionCreator,
      PendingSessionStore pendingSessionStore, GetWellknownTask getWellknownTask,
      DirectLoginTask directLoginTask, QrLoginTokenTask qrLoginTokenTask) {
    // Passes all nine arguments unchanged and in the same order to the service constructor.
    return new DefaultAuthenticationService(okHttpClient, retrofitFactory, sessionParamsStore, sessionManager, sessionCreator, pendingSessionStore, getWellknownTask, directLoginTask, qrLoginTokenTask);
  }
}
