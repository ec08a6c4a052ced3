package com.belrazo.sdk.notification;

import android.content.Context;
import android.content.Intent;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.meet.ring.MeetRingActivity;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.UserBinderUtils;

import org.parceler.Parcels;

/** Reads the SDK's pushes: a chat push carries "board_id", a meet push "session_key" too. */
public final class NotificationHelper {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CHAT = 100;
    public static final int TYPE_MEET = 200;

    private NotificationHelper() {
    }

    public static boolean isBelrazoMessage(Intent intent) {
        return intent != null && intent.getStringExtra("board_id") != null;
    }

    public static int getValidNotificationType(Intent intent) {
        if (!isBelrazoMessage(intent)) {
            return TYPE_NONE;
        }
        return intent.getStringExtra("session_key") != null ? TYPE_MEET : TYPE_CHAT;
    }

    /**
     * What the SDK does itself with a push: a meet push rings, opening the ring screen on the meet
     * that its session key names. True when it rings.
     */
    public static boolean preProcessMXNotification(Intent intent) {
        if (getValidNotificationType(intent) != TYPE_MEET) {
            return false;
        }
        final boolean[] rang = new boolean[1];
        UserBinderUtils.queryMeetByMeetId(intent.getStringExtra("session_key"), new ApiCallback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder meet) {
                UserBinderVO vo = new UserBinderVO();
                vo.copyFrom(meet);
                Context context = ApplicationDelegate.getContext();
                context.startActivity(new Intent(context, MeetRingActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("UserBinderVO", Parcels.wrap(vo)));
                rang[0] = true;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        return rang[0];
    }

    /** The text that an SDK push shows: its "message" extra, else its "body". */
    public static String getNotificationMessageText(Context context, Intent intent) {
        String text = intent.getStringExtra("message");
        return text != null ? text : intent.getStringExtra("body");
    }

    /** A push of the SDK that names a chat or a meet. */
    public static boolean isValidBelrazoMessage(Intent intent) {
        return getValidNotificationType(intent) != TYPE_NONE;
    }
}
