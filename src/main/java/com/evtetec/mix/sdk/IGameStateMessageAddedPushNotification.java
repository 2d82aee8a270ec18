package com.evtetec.mix.sdk;

/** Push notification sent when game state message added. */
public interface IGameStateMessageAddedPushNotification extends IChatMessageAddedPushNotification {
  // Type = GAME_STATE_MESSAGE
}
