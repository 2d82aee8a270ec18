package com.evtetec.mix.sdk;

/** Push notification sent when a member is added to a chat thread. */
public interface IChatThreadMemberAddedPushNotification extends IPushNotification {
  // Type = ADD_CHAT_THREAD_MEMBER
}
