/*
 * Builds a DefaultSessionParamsCreator from one IsValidClientServerApiTask, read afresh from the
 * stored Provider source on every get(); each call constructs a new creator.
 */
package org.gallarel.android.sdk.internal.auth;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultSessionParamsCreator_Factory implements Factory<DefaultSessionParamsCreator> {
    /**
     * Typed to IsValidClientServerApiTask, so the creator depends on that type rather than on a
     * specific task class.
     */
    private final Provider<IsValidClientServerApiTask> isValidClientServerApiTaskProvider;

    public DefaultSessionParamsCreator_Factory(
            Provider<IsValidClientServerApiTask> isValidClientServerApiTaskProvider) {
        this.isValidClientServerApiTaskProvider = isValidClientServerApiTaskProvider;
    }

    @Override
    public DefaultSessionParamsCreator get() {
        return newInstance(isValidClientServerApiTaskProvider.get());
    }

    public static DefaultSessionParamsCreator_Factory create(
            Provider<IsValidClientServerApiTask> isValidClientServerApiTaskProvider) {
        return new DefaultSessionParamsCreator_Factory(isValidClientServerApiTaskProvider);
    }

    public static DefaultSessionParamsCreator newInstance(
            IsValidClientServerApiTask isValidClientServerApiTask) {
        return new DefaultSessionParamsCreator(isValidClientServerApiTask);
    }
}
