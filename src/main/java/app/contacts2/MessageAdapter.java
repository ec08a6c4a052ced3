/*
 * Shows chat messages in a RecyclerView with three row layouts: outgoing, incoming and
 * information. getItemViewType picks the layout from each message's type, and onCreateViewHolder
 * builds the matching holder. On bind, rows other than information rows get an avatar, either from
 * an in-memory bitmap cache or, if missing, by clearing the image and letting loadAvatar fetch
 * contact info on an IO scheduler and apply it on the main thread. Both the cache and the lookup
 * are keyed by the message's contact id, its name field. replaceMessages changes the contents of
 * the list given to the constructor but does not notify the RecyclerView, so the caller has to.
 */
package app.contacts2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.ChatsManager;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.contacts.ContactApi;
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo;
import com.evrizo.mobile.android.ui.fragments.ChatFragment;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.disposables.Disposable;

public class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {
    private final ArrayList<ChatFragment.ChatMessage> messages;
    /**
     * Grows by one entry for each distinct key whose lookup found a known contact. Entries are
     * never removed, so the cache lasts as long as the adapter.
     */
    private final HashMap<String, Bitmap> avatarCache = new HashMap<String, Bitmap>();
    /**
     * The key each avatar view was last bound to, so a lookup only updates a view still showing
     * that key.
     */
    private final HashMap<ImageView, String> boundKeys = new HashMap<ImageView, String>();
    /**
     * These are the values getItemViewType returns. Anything else returns -1, which
     * onCreateViewHolder treats as the information layout.
     */
    private final int outgoingType = 0;
    private final int incomingType = 1;
    private final int infoType = 2;

    public MessageAdapter(ArrayList<ChatFragment.ChatMessage> messages) {
        this.messages = messages;
    }

    private void loadAvatar(String chatId,  ImageView imageView) {
        // An empty key or a missing view skips the lookup, which leaves the image that
        // onBindViewHolder cleared.
        if (!TextUtils.isEmpty(chatId) && imageView != null) {
            Context ctx = EvrizoApplication.requireInstance();
            ContactApi.getContactInfo(ctx, chatId, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CombinedContactInfo>() {

                        @Override
                        public void onNext(CombinedContactInfo combinedContactInfo) {
                            // Ids -1 and 0 mean no contact matched, so the frame drawable is shown
                            // and nothing is cached. Only real matches are stored.
                            boolean current = chatId.equals(boundKeys.get(imageView));
                            if (!"-1".equals(combinedContactInfo.contactDTO.getId()) && !"0".equals(combinedContactInfo.contactDTO.getId())) {
                                if (current) {
                                    imageView.setImageBitmap(combinedContactInfo.bitmap);
                                }
                                avatarCache.put(chatId, combinedContactInfo.bitmap);
                            } else if (current) {
                                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.evrizo_theme_photo_frame));
                            }
                            //force imageview refresh
                            imageView.invalidate();
                            // invalidate asks for a redraw right away, and postInvalidate queues
                            // another one through the view's message queue.
                            imageView.postInvalidate();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the frame drawable is shown and no cache entry is made, so
                            // the next bind for that key tries the lookup again.
                            if (imageView.getContext() != null && chatId.equals(boundKeys.get(imageView))) {
                                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.evrizo_theme_photo_frame));
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        final ChatFragment.ChatMessage message = messages.get(position);
        holder.bind (message);
        if (message.messageType != ChatsManager.MessageType.INFORMATION_MESSAGE) {
            // Every bind without a cached key starts a new lookup, so two rows with the same key
            // both fetch until the first result is stored.
            boundKeys.put(holder.photo, message.name);
            if (avatarCache.containsKey(message.name)) {
                holder.photo.setImageBitmap(avatarCache.get(message.name));
            } else {
                // Clearing first stops a recycled holder from showing the previous row's avatar
                // while the lookup runs.
                holder.photo.setImageDrawable(null);
                loadAvatar(message.name,  holder.photo);
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A message type not listed in the switch also falls through to -1.
        if (messages.size() > 0) {
            ChatsManager.MessageType chatMessageType = messages.get(position).messageType;
            switch (chatMessageType) {
                case INFORMATION_MESSAGE:
                    return infoType;
                case INCOMING_MESSAGE:
                    return incomingType;
                case OUTGOING_MESSAGE:
                    return outgoingType;
            }
        }
        return -1;
    }

        @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MessageViewHolder messageViewHolder;
        // Any other viewType, including -1, gets the information layout.
        if (viewType == outgoingType) {
            View chatView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.im_message, viewGroup, false);
            messageViewHolder = new MessageViewHolder(chatView, ChatsManager.MessageType.OUTGOING_MESSAGE);
        } else if (viewType == incomingType) {
            View chatView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.im_message_received, viewGroup, false);
            messageViewHolder = new MessageViewHolder(chatView, ChatsManager.MessageType.INCOMING_MESSAGE);
        } else {
            // info
            View chatView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.im_message_info, viewGroup, false);
            messageViewHolder = new MessageViewHolder(chatView, ChatsManager.MessageType.INFORMATION_MESSAGE);
        }
        return messageViewHolder;
    }

    public void replaceMessages(ArrayList<ChatFragment.ChatMessage> messages) {
        // Clears and refills the same list object the constructor received, so whoever passed that
        // list sees the change. If the argument is that same list, clear empties it and nothing is
        // added back.
        this.messages.clear();
        this.messages.addAll(messages);
    }
}
