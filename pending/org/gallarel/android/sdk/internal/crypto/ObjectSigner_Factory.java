/*
 * Builds ObjectSigner from credentials and an MXOlmDevice, both taken from providers only when
 * get() runs, and returns a new signer per call. OneTimeKeysUploader_Factory takes an ObjectSigner
 * provider, so this type sits between the device and the uploader.
 */
package org.gallarel.android.sdk.internal.crypto;

import org.gallarel.android.sdk.api.auth.data.Credentials;

import providers.ValueProvider;

import factories.InstanceFactory;

public final class ObjectSigner_Factory implements InstanceFactory<ObjectSigner> {
  private final ValueProvider<Credentials> credentialsProvider;

  private final ValueProvider<MXOlmDevice> olmDeviceProvider;

  public ObjectSigner_Factory(ValueProvider<Credentials> credentialsProvider,
      ValueProvider<MXOlmDevice> olmDeviceProvider) {
    this.credentialsProvider = credentialsProvider;
    this.olmDeviceProvider = olmDeviceProvider;
  }

  public static ObjectSigner_Factory create(ValueProvider<Credentials> credentialsProvider,
      ValueProvider<MXOlmDevice> olmDeviceProvider) {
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
