package com.evtetec.mix.sdk;

/** Push notification sent when chat thread unread message count cleared. */
public interface IChatThreadUnreadMessageCountClearedPushNotification extends IPushNotification {
  // Type = CLEAR_UNREAD_MESSAGE_COUNT
}
