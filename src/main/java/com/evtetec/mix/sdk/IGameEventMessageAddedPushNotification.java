package com.evtetec.mix.sdk;

/** Push notification sent when game event message added. */
public interface IGameEventMessageAddedPushNotification extends IChatMessageAddedPushNotification {
  // Type = GAME_EVENT_MESSAGE
}
