package com.evtetec.mix.sdk;

/** Push notification sent when a member is removed from a chat thread. */
public interface IChatThreadMemberRemovedPushNotification extends IPushNotification {
  // Type = REMOVE_CHAT_THREAD_MEMBERSHIP
}
