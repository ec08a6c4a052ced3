/*
 * The rows of the rooms list (RoomsFragment): each RoomItem shows its icon, title, latest
 * information and unread count, and a join button when it is a conference or event that can be
 * joined. A tap opens the room; a long press offers open (0), settings (1) and, with a contact,
 * call (3) to the fragment's onContextItemSelected with the row's "position" and "contactDTO",
 * and leaving or deleting a chat through the CyritecListener. New data is applied through DiffUtil
 * with RoomDiffCallback.
 */
package app.contacts2;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.rx.services.cyritec.model.RoomType;
import com.evrizo.mobile.android.ui.fragments.CyritecListener;

import java.util.ArrayList;
import java.util.List;

import app.chat.diff.RoomDiffCallback;
import app.cyritec.RoomHelper;
import app.rooms.RoomItem;

/**
 * Adapts the rooms list: setData diffs the new rows against the current ones and hands the changes
 * to RecyclerView, and each RoomViewHolder renders one RoomItem. The holder keeps the last bound
 * item in a field that its click, join and context-menu handlers read when fired, so a recycled
 * view acts on its current row. Open and join go to RoomHelper.ChatActionsHelper with the hosting
 * activity.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.RoomViewHolder> {
    private final CyritecListener listener;
    private final List<RoomItem> items = new ArrayList<>();

    public ChatListAdapter(CyritecListener listener) {
        this.listener = listener;
    }

    /**
     * This is the live backing list, so changes made through it skip DiffUtil and send no change
     * notifications.
     */
    public List<RoomItem> getItems() {
        return items;
    }

    public void setData(List<RoomItem> newItems) {
        // Copying the caller's list means that later changes to it do not reach the adapter, and a
        // null list is treated as an empty one.
        List<RoomItem> next = newItems != null ? new ArrayList<>(newItems) : new ArrayList<>();
        // The diff is worked out against a copy of the old rows before they are replaced; for
        // example, old [A, B] and new [B] give one removal at position 0.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new RoomDiffCallback(new ArrayList<>(items), next));
        items.clear();
        items.addAll(next);
        // Updates are sent only after items holds the new rows, so the rebinds they trigger read
        // new data.
        diff.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.room_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    class RoomViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        private final ImageView icon;
        private final TextView title;
        private final TextView info;
        private final TextView unread;
        private final View join;
        private RoomItem item;

        RoomViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.room_icon);
            title = view.findViewById(R.id.room_title);
            info = view.findViewById(R.id.room_info);
            unread = view.findViewById(R.id.room_unread);
            join = view.findViewById(R.id.room_join);
            // These lambdas read the item field when fired, so one listener set serves every row
            // the holder is recycled for.
            view.setOnClickListener(v -> RoomHelper.ChatActionsHelper.openRoom(activity(), item));
            join.setOnClickListener(v -> RoomHelper.ChatActionsHelper.startRoom(activity(), item));
            view.setOnCreateContextMenuListener(this);
        }

        /**
         * This expects the list to be inflated with an AppCompatActivity as its context; any other
         * context fails the cast.
         */
        private AppCompatActivity activity() {
            return (AppCompatActivity) itemView.getContext();
        }

        void bind(RoomItem roomItem) {
            item = roomItem;
            // A dummy item is the footer row: image resource 0 clears its icon, and it never gets
            // a join button.
            boolean footer = roomItem.isDummy();
            icon.setImageResource(footer ? 0 : roomItem.getDefaultIcon());
            title.setText(roomItem.getTitle());
            info.setText(roomItem.getLatestInfo());
            // The count text is set even when zero, but it is then hidden.
            unread.setText(String.valueOf(roomItem.getUnreadCount()));
            unread.setVisibility(roomItem.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            join.setVisibility(!footer && RoomHelper.ChatActionsHelper.isJoinable(roomItem) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The footer row, and a holder that has never been bound, get no menu.
            if (item == null || item.isDummy()) {
                return;
            }
            Intent intent = new Intent();
            // This is the adapter position when the menu opens; it may be RecyclerView.NO_POSITION
            // if the row is being removed.
            intent.putExtra("position", getBindingAdapterPosition());
            menu.add(0, 0, 0, R.string.room_open).setIntent(intent);
            if (item.getRoomType() == RoomType.ROOM) {
                menu.add(0, 1, 1, R.string.room_settings).setIntent(intent);
                // Leave or delete is handled here by the listener and returns true, so unlike the
                // other items it is consumed before it reaches the fragment.
                menu.add(0, 4, 2, R.string.room_leave_or_delete).setOnMenuItemClickListener(menuItem -> {
                    listener.onCyritecSelected(item);
                    return true;
                });
            }
            if (item.getContact() != null) {
                // A copy is used so that the open and settings intents do not carry the contact.
                Intent callIntent = new Intent(intent);
                callIntent.putExtra("contactDTO", item.getContact());
                menu.add(0, 3, 3, R.string.room_call).setIntent(callIntent);
            }
        }
    }
}
