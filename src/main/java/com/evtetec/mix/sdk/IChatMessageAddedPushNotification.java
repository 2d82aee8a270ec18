package com.evtetec.mix.sdk;

/** Push notification sent when chat thread message added. */
public interface IChatMessageAddedPushNotification extends IPushNotification {

  /**
   * The receiver rejects these notifications unless chatThreadId and chatMessageId are both
   * strings.
   */
  String getMessageId();

  String getChatThreadId();
}
