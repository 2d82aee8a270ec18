package com.evtetec.mix.sdk;

/** Push notification sent when chat thread nickname added. */
public interface IChatThreadNicknameAddedPushNotification extends IPushNotification {
  // Type = ADD_CHAT_THREAD_NICKNAME
}
