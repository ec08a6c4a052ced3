/*
 * Holds the views for one chat message row and fills them according to the message type fixed at
 * construction. Incoming and outgoing rows look up the text, timestamp and photo views, while
 * information rows have only the message text. bind sets the text. For rows other than information
 * rows, it also shows message.time in the timestamp view and registers this holder as the
 * context-menu listener. That menu offers a copy item whose intent carries the text. All message
 * text shares one movement method: a touch held for at least the long-press timeout is consumed on
 * release instead of following a link.
 */
package app.contacts2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.cards.R;
import com.evrizo.mobile.android.ChatsManager;
import com.evrizo.mobile.android.ui.fragments.ChatFragment;

public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

    /**
     * timestampText and photo are looked up only for incoming and outgoing rows and stay null for
     * information rows.
     */
    ChatsManager.MessageType type;
    TextView messageText;
    TextView timestampText;
    ImageView photo;

    public MessageViewHolder(View v, ChatsManager.MessageType type) {
        super(v);

        this.type = type;

        if (type == ChatsManager.MessageType.OUTGOING_MESSAGE) {
            messageText = v.findViewById(R.id.message);
            timestampText = v.findViewById(com.evrizo.mobile.android.R.id.timestamp);
            photo = v.findViewById(com.evrizo.mobile.android.R.id.contact_row_photo);
        } else if (type == ChatsManager.MessageType.INCOMING_MESSAGE) {
            messageText = v.findViewById(R.id.message);
            timestampText = v.findViewById(com.evrizo.mobile.android.R.id.timestamp);
            photo = v.findViewById(com.evrizo.mobile.android.R.id.contact_row_photo);
        } else if (type == ChatsManager.MessageType.INFORMATION_MESSAGE) {
            messageText = v.findViewById(R.id.message);
        }
    }

    public void bind(ChatFragment.ChatMessage message) {
        switch (type) {
            case INCOMING_MESSAGE:
            case OUTGOING_MESSAGE:
                messageText.setText(message.text);
                messageText.setMovementMethod(LongPressSafeLinkMovement.getInstance());
                timestampText.setText(message.time);
                timestampText.setVisibility(View.VISIBLE);
                photo.setVisibility(View.VISIBLE);
                this.itemView.setOnCreateContextMenuListener(this);

                break;
            case INFORMATION_MESSAGE:
                messageText.setText(message.text);
                messageText.setMovementMethod(LongPressSafeLinkMovement.getInstance());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Information rows and empty text add nothing to the menu.
        if (type != ChatsManager.MessageType.INFORMATION_MESSAGE) {
            String msg = messageText.getText().toString();
            if (!TextUtils.isEmpty(msg)) {
                menu.setHeaderTitle(com.evrizo.mobile.android.R.string.message);
                // Item id 101 carries the text in the intent's "message" extra; this class does
                // not handle the click itself.
                MenuItem menuItem = menu.add(Menu.NONE, 101, Menu.NONE, com.evrizo.mobile.android.R.string.context_menu_copy);
                Bundle bundle = new Bundle();
                bundle.putString("message", msg);
                Intent intent = new Intent().putExtras(bundle);
                menuItem.setIntent(intent);
            }
        }
    }

    static class LongPressSafeLinkMovement extends LinkMovementMethod {
        /**
         * A single instance serves every TextView, so lastDownTime is shared across them.
         */
        private static final LongPressSafeLinkMovement instance = new LongPressSafeLinkMovement();
        private long lastDownTime;
        private long longPressTimeout = ViewConfiguration.getLongPressTimeout();

        public static MovementMethod getInstance() {
            return instance;
        }


        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                lastDownTime = System.currentTimeMillis();
            }
            if (action == MotionEvent.ACTION_UP) {
                long currentTime = System.currentTimeMillis();
                // Example: with a 500 ms timeout, a press at t=0 released at t=600 returns true
                // and the link is not opened. A release at t=200 falls through to normal link
                // handling.
                if (currentTime - lastDownTime >= longPressTimeout) {
                    return true;
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
