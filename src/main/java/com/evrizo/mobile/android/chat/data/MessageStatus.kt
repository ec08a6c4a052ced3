/*
 * The send and read state of a chat message, shown beside its time.
 */
package com.evrizo.mobile.android.chat.data

enum class MessageStatus { NONE, PENDING, DELIVERED, READ, ERROR }
