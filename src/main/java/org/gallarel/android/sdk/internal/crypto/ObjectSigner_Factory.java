/*
 * Builds ObjectSigner from credentials and an MXOlmDevice, both taken from providers only when
 * get() runs, and returns a new signer per call. OneTimeKeysUploader_Factory takes an ObjectSigner
 * provider, so this type sits between the device and the uploader.
 */
package org.gallarel.android.sdk.internal.crypto;

import org.gallarel.android.sdk.api.auth.data.Credentials;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ObjectSigner_Factory implements Factory<ObjectSigner> {
  private final Provider<Credentials> credentialsProvider;

  private final Provider<MXOlmDevice> olmDeviceProvider;

  public ObjectSigner_Factory(Provider<Credentials> credentialsProvider,
      Provider<MXOlmDevice> olmDeviceProvider) {
    this.credentialsProvider = credentialsProvider;
    this.olmDeviceProvider = olmDeviceProvider;
  }

  public static ObjectSigner_Factory create(Provider<Credentials> credentialsProvider,
      Provider<MXOlmDevice> olmDeviceProvider) {
    return new ObjectSigner_Factory(credentialsProvider, olmDeviceProvider);
  }

  public static ObjectSigner newInstance(Credentials credentials, MXOlmDevice olmDevice) {
    return new ObjectSigner(credentials, olmDevice);
  }

  @Override
  public ObjectSigner get() {
    // Credentials are resolved before the device, matching the constructor's parameter order.
    return newInstance(credentialsProvider.get(), olmDeviceProvider.get());
  }
}
