/*
 * Handles legacy instant-message chats over an EventChannel, keeping sessions and messages in
 * ContactsProvider tables. Incoming MESSAGE requests reach receivedRequest. It drops duplicates
 * and rejects messages tagged for a conversation that is no longer active. It then creates or
 * refreshes the sender's session, ensures a contact row exists, stores the message and notifies
 * unless that chat is on screen. sendMessage works the other way: it finds the contact's active
 * session, sends through the channel and stores the outgoing copy. connect must run before
 * sendMessage does anything.
 */
package com.evrizo.mobile.android;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.evrizo.mobile.android.eventchannel.EventChannel;
import com.evrizo.mobile.android.eventchannel.EventMessage;
import com.evrizo.mobile.android.providers.ContactsProvider;

import java.util.UUID;

import events.ChannelConfig;
import events.ChannelState;
import events.EventChannelListener;
import logging.Logger;

public class ChatsManager implements EventChannelListener {

	private static ChatsManager instance;
	/**
	 * Records the CHAT_ID extra of each ACTIVE_CHAT broadcast. receivedRequest compares it with a
	 * session's localCpt to skip notifying for the chat being shown.
	 */
	private BroadcastReceiver activeChatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			activeChatId = intent.getStringExtra("CHAT_ID");
		}
	};
	/**
	 * Null until the first connect with a non-null config, and sendMessage returns at once while
	 * it is null.
	 */
	private EventChannel channel;
	private ChannelConfig config;
	private final ContentResolver resolver;
	/**
	 * Reused for each sessions query in receivedRequest, sendMessage and connect.
	 */
	private Cursor cursor;
	private String activeChatId;

	public static enum MessageType {
		INCOMING_MESSAGE, OUTGOING_MESSAGE, INFORMATION_MESSAGE
	}

	private ChatsManager() {
		resolver = EvrizoApplication.requireInstance().getContentResolver();
		// Registered once, in the singleton's constructor, against the application context.
		ContextCompat.registerReceiver(EvrizoApplication.requireInstance(), activeChatReceiver, new IntentFilter("ACTIVE_CHAT"), 4);
	}

	public static ChatsManager getInstance() {
		if (instance == null) {
			instance = new ChatsManager();
		}
		return instance;
	}

	private Cursor queryChats() {
		return resolver.query(ContactsProvider.imSessionsUri, (String[]) null, (String) null, (String[]) null, (String) null);
	}

	/**
	 * Synchronized, so two deliveries of the same message cannot both pass the duplicate check
	 * before either is stored. The check is an exact match: a stored mId equal to the
	 * incoming id counts as a duplicate, and the method then returns without setting a response
	 * status.
	 */
	@Override
	public synchronized void receivedRequest(EventMessage request, EventMessage response) {
		// Skip messages that have already been stored
		Cursor c = resolver.query(ContactsProvider.imMessagesUri, null, "mId = ? ", new String[] { request.getMessageId() }, null);
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					return;
				}
			} finally {
				c.close();
			}
		}
		cursor = queryChats();
		boolean isNew = true;
		// The sender's address serves as cid for the session, the message and the contact row.
		String chatID = request.getHeader("From").getAddress();
		String ctp = request.getHeaderValue("Conversation-Party-Tag");
		boolean hasCtp = ctp != null && !TextUtils.isEmpty(ctp);
		// A message carrying a party tag must belong to an active local session
		boolean isOrphaned = hasCtp;
		String localCpt = "";
		cursor.moveToPosition(-1);
		// One pass answers two questions. The first is whether the party tag equals an active
		// session's localCpt, compared after trimming. The second is whether the sender already
		// has an active session. If several active sessions share this cid, the last one in cursor
		// order supplies localCpt.
		while (cursor.moveToNext()) {
			if (hasCtp && !TextUtils.isEmpty(ctp) && CursorUtils.getString(cursor, "localCpt").trim().equals(ctp.trim()) && CursorUtils.getInt(cursor, "active") == 1) {
				isOrphaned = false;
			}
			if (CursorUtils.getString(cursor, "cid").equals(chatID) && CursorUtils.getInt(cursor, "active") == 1) {
				localCpt = CursorUtils.getString(cursor, "localCpt");
				isNew = false;
			}
		}
		cursor.close();
		// E.g. a message carrying tag T, after the session with localCpt T became inactive, is
		// answered 440. Nothing is stored and no session is created.
		if (isOrphaned) {
			response.setStatus(440, "Conversation closed");
			return;
		}
		// A new session gets a random localCpt, the tag sendMessage later puts in Reply-To for it.
		// Like the update branch, this branch reads the Reply-To header only when it is present.
		if (isNew) {
			localCpt = UUID.randomUUID().toString();
			ContentValues values = new ContentValues();
			values.put("time", System.currentTimeMillis());
			values.put("cid", chatID);
			if (request.getHeader("Reply-To") != null) {
				values.put("replyTo", request.getHeader("Reply-To").getUri());
				values.put("remoteCpt", request.getHeader("Reply-To").getParameter("conversation-party-tag"));
			}
			values.put("dispName", request.getHeader("From").getDisplayName());
			values.put("localCpt", localCpt);
			values.put("active", true);
			resolver.insert(ContactsProvider.imSessionsUri, values);
		} else {
			ContentValues values = new ContentValues();
			if (request.getHeader("Reply-To") != null) {
				values.put("replyTo", request.getHeader("Reply-To").getUri());
				values.put("remoteCpt", request.getHeader("Reply-To").getParameter("conversation-party-tag"));
			}
			values.put("dispName", request.getHeader("From").getDisplayName());
			values.put("time", System.currentTimeMillis());
			// Matches every session row for this cid, active or not.
			resolver.update(ContactsProvider.imSessionsUri, values, "cid = ?", new String[] { chatID });
		}
		// Unknown senders get a placeholder contact with versions "1" and both sync states set to
		// UPDATING.
		Cursor contactCursor = resolver.query(ContactsProvider.rawContactsUri, new String[] { "id" }, "id = ?", new String[] { chatID }, null);
		if (contactCursor != null) {
			try {
				if (contactCursor.getCount() < 1) {
					ContentValues cValues = new ContentValues();
					cValues.put("id", chatID);
					cValues.put("imgver", "1");
					cValues.put("vcaver", "1");
					cValues.put("imgSync", ContactsProvider.SyncState.UPDATING.name());
					cValues.put("vcardSync", ContactsProvider.SyncState.UPDATING.name());
					resolver.insert(Uri.withAppendedPath(ContactsProvider.contactsUri, chatID), cValues);
				}
			} finally {
				contactCursor.close();
			}
		}
		ContentValues msgValues = new ContentValues();
		msgValues.put("cid", chatID);
		// Bodies containing "Could not be delivered:" are stored as information messages instead
		// of incoming ones.
		msgValues.put("mType", (request.getBody().contains("Could not be delivered:") ? MessageType.INFORMATION_MESSAGE : MessageType.INCOMING_MESSAGE).name());
		msgValues.put("mData", request.getBody());
		msgValues.put("mId", request.getMessageId());
		// localCpt links the message to the session found or created above.
		msgValues.put("session", localCpt);
		msgValues.put("time", System.currentTimeMillis());
		msgValues.put("isRead", true);
		Uri uri = resolver.insert(ContactsProvider.imMessagesUri, msgValues);
		if (uri != null) {
			resolver.notifyChange(uri, null);
		}
		// Notify for a newly created session, or when the chat on screen, if any, is a different
		// session.
		if (isNew || !localCpt.equals(activeChatId)) {
			showNotification(localCpt, request.getHeader("From").getDisplayName());
		}
		// Test broadcasts go out only when the running package is the autotest package.
		if ("com.evrizo.mobile.android.autotest".equals(EvrizoApplication.requireInstance().getPackageName())) {
			Intent broadcastIntent = new Intent("BROADCAST_CHAT_MESSAGE");
			broadcastIntent.setPackage("com.evrizo.mobile.android.autotest");
			broadcastIntent.putExtra("state", "MESSAGE_RECEIVED");
			broadcastIntent.putExtra("message", msgValues);
			EvrizoApplication.requireInstance().sendBroadcast(broadcastIntent);
		}
	}

	@Override
	public boolean isExclusive() {
		return false;
	}

	@Override
	public void receivedEvent(EventMessage event) {
		Logger.debug("eventchannel", "receivedEvent: " + event.getBody());
	}

	@Override
	public ChannelState getChannelState() {
		return ChannelState.CHAT;
	}

	@Override
	public void receivedResponse(EventMessage response) {
		Logger.debug("eventchannel", "receivedResponse: " + response.getBody());
	}

	/**
	 * The text shown is the session's newest stored message, cut to its last line, e.g.
	 * "first\nhello" shows "hello", and its time replaces the current time. With no stored message
	 * the text is empty and the current time is used. The chats badge is enabled on every call.
	 */
	public void showNotification(String localCpt, String dispName) {
		long time = System.currentTimeMillis();
		String title = EvrizoApplication.requireInstance().getString(R.string.notification_im, dispName);
		Cursor messagesCursor = resolver.query(ContactsProvider.imMessagesUri, null, "session = ? ", new String[] { localCpt }, "time DESC LIMIT 1");
		String mData = "";
		if (messagesCursor != null) {
			try {
				if (messagesCursor.getCount() > 0) {
					if (messagesCursor.moveToFirst()) {
						mData = CursorUtils.getString(messagesCursor, "mData");
						if (mData.contains("\n")) {
							mData = mData.substring(mData.lastIndexOf("\n")).trim();
						}
						time = CursorUtils.getLong(messagesCursor, "time");
					}
				}
			} finally {
				messagesCursor.close();
			}
		}
		NotificationHandler.INSTANCE.showNotification(1, EvrizoApplication.requireInstance().getString(R.string.notification_im, dispName), title, mData, time, localCpt);
		new NotificationPreferences(EvrizoApplication.requireInstance()).setChatsEnabled(true);
	}

	/**
	 * True only when the FeatureLegacyChat flag, which defaults to true, is on and the chats menu
	 * item is visible.
	 */
	public boolean isLegacyChatEnabled() {
		boolean legacyChatEnabled = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureLegacyChat, true);
		if (legacyChatEnabled) {
			return MenuSettingsLoader.getInstance().isItemVisible("menu_chats", EvrizoApplication.requireInstance());
		}
		return legacyChatEnabled;
	}

	public void logError(String message) {
		Logger.error("eventchannel", "onError: " + message);
	}

	@Override
	public void onConnected() {
		if ("com.evrizo.mobile.android.autotest".equals(EvrizoApplication.requireInstance().getPackageName())) {
			Intent broadcastIntent = new Intent("event_channel_state");
			broadcastIntent.setPackage("com.evrizo.mobile.android.autotest");
			broadcastIntent.putExtra("state", "CONNECTED");
			EvrizoApplication.requireInstance().sendBroadcast(broadcastIntent);
		}
	}

	@Override
	public void onDisconnected() {
		if ("com.evrizo.mobile.android.autotest".equals(EvrizoApplication.requireInstance().getPackageName())) {
			Intent broadcastIntent = new Intent("event_channel_state");
			broadcastIntent.setPackage("com.evrizo.mobile.android.autotest");
			broadcastIntent.putExtra("state", "DISCONNECTED");
			EvrizoApplication.requireInstance().sendBroadcast(broadcastIntent);
		}
	}

	/**
	 * Deletes every message and session row, then notifies observers of both table URIs.
	 */
	public void clearChats() {
		EvrizoApplication.requireInstance().getContentResolver().delete(ContactsProvider.imMessagesUri, null, null);
		EvrizoApplication.requireInstance().getContentResolver().delete(ContactsProvider.imSessionsUri, null, null);
		EvrizoApplication.requireInstance().getContentResolver().notifyChange(ContactsProvider.imMessagesUri, null);
		EvrizoApplication.requireInstance().getContentResolver().notifyChange(ContactsProvider.imSessionsUri, null);
	}

	/**
	 * Sends nothing and logs an error when the contact has no active session, whether the sessions
	 * table is empty or no row matches.
	 */
	public void sendMessage(String cid, String body) {
		if (channel == null) {
			return;
		}
		cursor = queryChats();
		if (cursor.moveToFirst()) {
			// Advance to the active session of this contact
			while ((!CursorUtils.getString(cursor, "cid").equals(cid) || CursorUtils.getInt(cursor, "active") != 1)
					&& cursor.moveToNext()) {
			}
			// The loop stops on the first matching row, so being past the last row means none
			// matched.
			if (cursor.isAfterLast()) {
				Logger.debug("evrizo.debug", "ChatsManager active session not found (" + cid + "). Message not sent");
				logError("no active session");
				cursor.close();
				return;
			}
			// Addressed to the session's stored Reply-To URI, or to "sip:" + cid when that is
			// empty.
			EventMessage event = EventMessage.createRequest("MESSAGE",
					TextUtils.isEmpty(CursorUtils.getString(cursor, "replyTo")) ? "sip:" + cid : CursorUtils.getString(cursor, "replyTo"));
			event.addHeader("From", "\"" + MobileConfig.getInstance().getString(MobileConfig.Keys.UserDisplayName, "") + "\" <sip:" + MobileConfig.getInstance().getUserId() + ">");
			// Reply-To carries this channel's gruu and the session's localCpt as
			// conversation-party-tag. receivedRequest checks incoming Conversation-Party-Tag
			// headers against these localCpt values.
			event.addHeader("Reply-To", "<sip:" + MobileConfig.getInstance().getUserId() + ";gr=" + channel.getGruu() + ">;conversation-party-tag=" + CursorUtils.getString(cursor, "localCpt"));
			if (!TextUtils.isEmpty(CursorUtils.getString(cursor, "remoteCpt"))) {
				event.addHeader("Conversation-Party-Tag", CursorUtils.getString(cursor, "remoteCpt"));
			}
			event.setBody(body);
			channel.send(event);
			// The outgoing copy is stored right after channel.send without waiting for any reply.
			// It uses the user's own id as cid and links to the session by localCpt.
			ContentValues msgValues = new ContentValues();
			msgValues.put("cid", MobileConfig.getInstance().getUserId());
			msgValues.put("mType", MessageType.OUTGOING_MESSAGE.name());
			msgValues.put("mData", body);
			msgValues.put("session", CursorUtils.getString(cursor, "localCpt"));
			cursor.close();
			msgValues.put("time", System.currentTimeMillis());
			msgValues.put("isRead", false);
			Uri uri = resolver.insert(ContactsProvider.imMessagesUri, msgValues);
			if (uri != null) {
				resolver.notifyChange(uri, null);
			}
			if ("com.evrizo.mobile.android.autotest".equals(EvrizoApplication.requireInstance().getPackageName())) {
				Intent broadcastIntent = new Intent("BROADCAST_CHAT_MESSAGE");
				broadcastIntent.setPackage("com.evrizo.mobile.android.autotest");
				broadcastIntent.putExtra("state", "MESSAGE_SENT");
				broadcastIntent.putExtra("message", msgValues);
				EvrizoApplication.requireInstance().sendBroadcast(broadcastIntent);
			}
			return;
		}
		cursor.close();
		Logger.debug("evrizo.debug", "ChatsManager active session not found (" + cid + "). Message not sent");
		logError("no active session");
	}

	/**
	 * A null config is ignored. A new channel is created when none exists or the URL differs from
	 * the stored config's. this.config is read only when channel is non-null, which means an
	 * earlier call has already set it. Otherwise the existing channel reconnects, and the new
	 * config object is not stored.
	 */
	public void connect(ChannelConfig config) {
		if (config != null) {
			if (channel == null || !TextUtils.equals(config.getUrl(), this.config.getUrl())) {
				this.config = config;
				channel = EventChannel.create(this.config);
				channel.addListener(this);
				if (cursor != null) {
					cursor.close();
				}
				cursor = queryChats();
			} else {
				channel.reconnect();
			}
		}
	}
}
