package com.evtetec.mix.sdk;

/** Push notification sent when chat thread nickname removed. */
public interface IChatThreadNicknameRemovedPushNotification extends IPushNotification {
  // Type = REMOVE_CHAT_THREAD_NICKNAME
}
