package com.evtetec.mix.sdk;

/** Push notification sent when text message added. */
public interface ITextMessageAddedPushNotification extends IChatMessageAddedPushNotification {
  // Type = TEXT_MESSAGE
}
