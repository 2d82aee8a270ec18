package com.evtetec.mix.sdk;

/** Push notification sent when chat thread message updated (to a game state message). */
public interface IChatThreadGameStateMessageUpdatedPushNotification extends IPushNotification {
  // Type = UPDATE_GAME_STATE_MESSAGE
}
