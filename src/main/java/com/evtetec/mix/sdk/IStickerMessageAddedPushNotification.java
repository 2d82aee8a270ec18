package com.evtetec.mix.sdk;

/** Push notification sent when sticker message added. */
public interface IStickerMessageAddedPushNotification extends IChatMessageAddedPushNotification {
  // Type = STICKER_MESSAGE
}
