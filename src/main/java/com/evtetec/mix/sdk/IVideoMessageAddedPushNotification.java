package com.evtetec.mix.sdk;

/** Push notification sent when video message added. */
public interface IVideoMessageAddedPushNotification extends IChatMessageAddedPushNotification {
  // Type = VIDEO_MESSAGE
}
