package com.evtetec.mix.sdk;

/** Push notification sent when chat thread history cleared. */
public interface IChatThreadHistoryClearedPushNotification extends IPushNotification {
  // Type = CLEAR_CHAT_MEMBER_HISTORY
}
