package com.evtetec.mix.sdk;

/** Push notification sent when photo message added. */
public interface IPhotoMessageAddedPushNotification extends IChatMessageAddedPushNotification {
  // Type = PHOTO_MESSAGE
}
