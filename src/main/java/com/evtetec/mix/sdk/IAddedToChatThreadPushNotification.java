package com.evtetec.mix.sdk;

/** Push notification sent when added to chat thread. */
public interface IAddedToChatThreadPushNotification extends IPushNotification {
  // Type = ADD_CHAT_THREAD
}
