/*
 * Builds a DefaultSessionParamsCreator from one IsValidClientServerApiTask, read afresh from the
 * stored a_2 source on every get(); each call constructs a new creator.
 */
package org.gallarel.android.sdk.internal.auth;

import xg.a_2;

import zf.d_2;

public final class DefaultSessionParamsCreator_Factory implements d_2<DefaultSessionParamsCreator> {
    /**
     * Typed to IsValidClientServerApiTask, so the creator depends on that type rather than on a
     * specific task class.
     */
    private final a_2<IsValidClientServerApiTask> isValidClientServerApiTaskProvider;

    public DefaultSessionParamsCreator_Factory(
            a_2<IsValidClientServerApiTask> isValidClientServerApiTaskProvider) {
        this.isValidClientServerApiTaskProvider = isValidClientServerApiTaskProvider;
    }

    @Override
    public DefaultSessionParamsCreator get() {
        return newInstance(isValidClientServerApiTaskProvider.get());
    }

    public static DefaultSessionParamsCreator_Factory create(
            a_2<IsValidClientServerApiTask> isValidClientServerApiTaskProvider) {
        return new DefaultSessionParamsCreator_Factory(isValidClientServerApiTaskProvider);
    }

    public static DefaultSessionParamsCreator newInstance(
            IsValidClientServerApiTask isValidClientServerApiTask) {
        return new DefaultSessionParamsCreator(isValidClientServerApiTask);
    }
}
