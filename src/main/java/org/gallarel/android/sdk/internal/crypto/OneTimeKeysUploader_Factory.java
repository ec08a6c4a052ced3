/*
 * Builds OneTimeKeysUploader from an MXOlmDevice, an ObjectSigner, the key upload task, a clock
 * and an Android Context, resolving each from its provider when get() runs. It needs both the
 * device and the signer, and the signer is itself built around an MXOlmDevice. Each get() produces
 * a new uploader. The Context provider is read at that moment, so the Context current at that call
 * is the one passed in.
 */
package org.gallarel.android.sdk.internal.crypto;

import android.content.Context;

import org.gallarel.android.sdk.internal.crypto.tasks.UploadKeysTask;
import org.gallarel.android.sdk.internal.util.time.Clock;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class OneTimeKeysUploader_Factory implements Factory<OneTimeKeysUploader> {
  private final Provider<MXOlmDevice> olmDeviceProvider;

  private final Provider<ObjectSigner> objectSignerProvider;

  private final Provider<UploadKeysTask> uploadKeysTaskProvider;

  private final Provider<Clock> clockProvider;

  /**
   * Among these factories, only this one depends on the Android platform, so an Android Context
   * must be available whenever get() runs.
   */
  private final Provider<Context> contextProvider;

  public OneTimeKeysUploader_Factory(Provider<MXOlmDevice> olmDeviceProvider,
      Provider<ObjectSigner> objectSignerProvider, Provider<UploadKeysTask> uploadKeysTaskProvider,
      Provider<Clock> clockProvider, Provider<Context> contextProvider) {
    this.olmDeviceProvider = olmDeviceProvider;
    this.objectSignerProvider = objectSignerProvider;
    this.uploadKeysTaskProvider = uploadKeysTaskProvider;
    this.clockProvider = clockProvider;
    this.contextProvider = contextProvider;
  }

  public static OneTimeKeysUploader_Factory create(Provider<MXOlmDevice> olmDeviceProvider,
      Provider<ObjectSigner> objectSignerProvider, Provider<UploadKeysTask> uploadKeysTaskProvider,
      Provider<Clock> clockProvider, Provider<Context> contextProvider) {
    return new OneTimeKeysUploader_Factory(olmDeviceProvider, objectSignerProvider, uploadKeysTaskProvider, clockProvider, contextProvider);
  }

  public static OneTimeKeysUploader newInstance(MXOlmDevice olmDevice, ObjectSigner objectSigner,
      UploadKeysTask uploadKeysTask, Clock clock, Context context) {
    return new OneTimeKeysUploader(olmDevice, objectSigner, uploadKeysTask, clock, context);
  }

  @Override
  public OneTimeKeysUploader get() {
    // The five providers are resolved left to right, matching the constructor order: device,
    // signer, upload task, clock, context.
    return newInstance(olmDeviceProvider.get(), objectSignerProvider.get(), uploadKeysTaskProvider.get(), clockProvider.get(), contextProvider.get());
  }
}
