/*
 * Turns an encrypted push notification map into a typed notification object. The "payload" string
 * is taken from the map and passed with the key to the injected encryptor, which decrypts it and
 * then deserializes it into JSON. The JSON must be an object with a string "type". Four optional
 * display fields are read, and the concrete class is chosen by comparing type against fixed names.
 * Message types also require chatThreadId and chatMessageId, and the two friendship types require
 * one id each. Unknown types fall back to a default notification, and failures inside decoding all
 * surface as IllegalArgumentException.
 */
package com.evtetec.mix.sdk;

import com.evtetec.mix.sdk.internal.AbstractPushNotification;
import com.evtetec.mix.sdk.internal.AddedToChatThreadPushNotification;
import com.evtetec.mix.sdk.internal.AlertAddedPushNotification;
import com.evtetec.mix.sdk.internal.AlertsClearedPushNotification;
import com.evtetec.mix.sdk.internal.AvatarChangedPushNotification;
import com.evtetec.mix.sdk.internal.BroadcastPushNotification;
import com.evtetec.mix.sdk.internal.ChatThreadGameStateMessageUpdatedPushNotification;
import com.evtetec.mix.sdk.internal.ChatThreadHistoryClearedPushNotification;
import com.evtetec.mix.sdk.internal.ChatThreadMemberAddedPushNotification;
import com.evtetec.mix.sdk.internal.ChatThreadMemberRemovedPushNotification;
import com.evtetec.mix.sdk.internal.ChatThreadNicknameAddedPushNotification;
import com.evtetec.mix.sdk.internal.ChatThreadNicknameRemovedPushNotification;
import com.evtetec.mix.sdk.internal.ChatThreadTrustStatusChangedPushNotification;
import com.evtetec.mix.sdk.internal.ChatThreadUnreadMessageCountClearedPushNotification;
import com.evtetec.mix.sdk.internal.DefaultPushNotification;
import com.evtetec.mix.sdk.internal.FriendshipAddedPushNotification;
import com.evtetec.mix.sdk.internal.FriendshipInvitationReceivedPushNotification;
import com.evtetec.mix.sdk.internal.FriendshipInvitationRemovedPushNotification;
import com.evtetec.mix.sdk.internal.GagMessageAddedPushNotification;
import com.evtetec.mix.sdk.internal.GameEventMessageAddedPushNotification;
import com.evtetec.mix.sdk.internal.GameStateMessageAddedPushNotification;
import com.evtetec.mix.sdk.internal.OfficialAccountFollowedPushNotification;
import com.evtetec.mix.sdk.internal.OfficialAccountUnfollowedPushNotification;
import com.evtetec.mix.sdk.internal.PhotoMessageAddedPushNotification;
import com.evtetec.mix.sdk.internal.StickerMessageAddedPushNotification;
import com.evtetec.mix.sdk.internal.TextMessageAddedPushNotification;
import com.evtetec.mix.sdk.internal.UnfriendedPushNotification;
import com.evtetec.mix.sdk.internal.UntrustedPushNotification;
import com.evtetec.mix.sdk.internal.VideoMessageAddedPushNotification;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Map;

/** Push notification receiver. */
public class PushNotificationReceiver implements IPushNotificationReceiver {

  /** Can decrypt and deserialize. */
  private final IPushNotificationEncryptor pushNotificationEncryptor;

  /** Start a new receiver. */
  public PushNotificationReceiver(final IPushNotificationEncryptor pushNotificationEncryptor) {
    // The encryptor is stored as given; a null one fails only on the first receive, where the
    // NullPointerException is caught and rethrown as IllegalArgumentException.
    this.pushNotificationEncryptor = pushNotificationEncryptor;
  }

  /**
   * The key is handed to the encryptor untouched. Every branch below assigns a notification, so a
   * successful call never returns null.
   */
  @Override public IPushNotification receive(
    final byte[] encryptionKey, final Map<String, Object> encryptedNotification
  ) throws IllegalArgumentException {
    // Only the "payload" entry is read and other entries are ignored. A null map throws
    // NullPointerException here, outside the try, so that case is not converted.
    Object payloadObj = encryptedNotification.get("payload");
    // A missing entry or a non-string value, such as a byte array, is rejected before any
    // decryption; this exception propagates directly with a single prefix.
    if (payloadObj == null || !(payloadObj instanceof String)) {
      throw new IllegalArgumentException("Invalid notification: no payload");
    }

    String payload = (String)payloadObj;
    // Decryption, parsing and object construction all run inside this try. Checked encryptor
    // exceptions and the IllegalArgumentExceptions thrown below are therefore all rewrapped by the
    // catch.
    try {
      // Decrypt and deserialize.
      byte[] decryptedPayload = this.pushNotificationEncryptor.decrypt(encryptionKey, payload);
      JsonValue json = this.pushNotificationEncryptor.deserialize(decryptedPayload);
      // Valid JSON that is an array or scalar, for example [1], is rejected here because only an
      // object carries named fields.
      if (!json.isObject()) {
        throw new IllegalArgumentException("Invalid notification: root is not an object");
      }

      // Read.
      JsonObject notificationJson = json.asObject();
      // Type is read before anything else, so a payload lacking it fails even when every other
      // field is present.
      String type = this.getRequiredString(notificationJson, "type");

      // The display fields are optional and stay null when absent; the JSON key "text" becomes the
      // alert. They are read once and passed to whichever class is chosen.
      String alert = notificationJson.getString("text", null);
      String sound = notificationJson.getString("sound", null);
      String iconSmall = notificationJson.getString("iconSmall", null);
      String iconLarge = notificationJson.getString("iconLarge", null);

      // Declared as the shared base so each branch can assign its own concrete class.
      AbstractPushNotification notification;
      // Matching is exact and case-sensitive. "REMOVE_FRIENDSHIP" never matches the
      // "REMOVE_FRIENDSHIP_INVITATION" branch, so branch order does not matter, and "text_message"
      // falls to the default.
      if (type.equals("TEXT_MESSAGE")) {
        // Both ids are required for every message type. Only absence is rejected, so an empty
        // string id is accepted as is.
        String chatThreadId = this.getRequiredString(notificationJson, "chatThreadId");
        String chatMessageId = this.getRequiredString(notificationJson, "chatMessageId");
        notification = new TextMessageAddedPushNotification(
          alert, sound, iconSmall, iconLarge, chatThreadId, chatMessageId);
      } else if (type.equals("STICKER_MESSAGE")) {
        String chatThreadId = this.getRequiredString(notificationJson, "chatThreadId");
        String chatMessageId = this.getRequiredString(notificationJson, "chatMessageId");
        notification = new StickerMessageAddedPushNotification(
          alert, sound, iconSmall, iconLarge, chatThreadId, chatMessageId);
      } else if (type.equals("GAG_MESSAGE")) {
        String chatThreadId = this.getRequiredString(notificationJson, "chatThreadId");
        String chatMessageId = this.getRequiredString(notificationJson, "chatMessageId");
        notification = new GagMessageAddedPushNotification(
          alert, sound, iconSmall, iconLarge, chatThreadId, chatMessageId);
      } else if (type.equals("PHOTO_MESSAGE")) {
        String chatThreadId = this.getRequiredString(notificationJson, "chatThreadId");
        String chatMessageId = this.getRequiredString(notificationJson, "chatMessageId");
        notification = new PhotoMessageAddedPushNotification(
          alert, sound, iconSmall, iconLarge, chatThreadId, chatMessageId);
      } else if (type.equals("VIDEO_MESSAGE")) {
        String chatThreadId = this.getRequiredString(notificationJson, "chatThreadId");
        String chatMessageId = this.getRequiredString(notificationJson, "chatMessageId");
        notification = new VideoMessageAddedPushNotification(
          alert, sound, iconSmall, iconLarge, chatThreadId, chatMessageId);
      } else if (type.equals("GAME_STATE_MESSAGE")) {
        String chatThreadId = this.getRequiredString(notificationJson, "chatThreadId");
        String chatMessageId = this.getRequiredString(notificationJson, "chatMessageId");
        notification = new GameStateMessageAddedPushNotification(
          alert, sound, iconSmall, iconLarge, chatThreadId, chatMessageId);
      } else if (type.equals("GAME_EVENT_MESSAGE")) {
        String chatThreadId = this.getRequiredString(notificationJson, "chatThreadId");
        String chatMessageId = this.getRequiredString(notificationJson, "chatMessageId");
        notification = new GameEventMessageAddedPushNotification(
          alert, sound, iconSmall, iconLarge, chatThreadId, chatMessageId);
      } else if (type.equals("FRIENDSHIP_INVITATION_MESSAGE")) {
        String friendshipInvitationId =
          this.getRequiredString(notificationJson, "friendshipInvitationId");
        notification = new FriendshipInvitationReceivedPushNotification(
          alert, sound, iconSmall, iconLarge, friendshipInvitationId);
      } else if (type.equals("FRIENDSHIP_MESSAGE")) {
        String friendId = this.getRequiredString(notificationJson, "friendId");
        notification = new FriendshipAddedPushNotification(
          alert, sound, iconSmall, iconLarge, friendId);
      } else if (type.equals("BROADCAST")) {
        // From here on, types carry only the four display fields; extra JSON members are ignored.
        notification = new BroadcastPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("ADD_ALERT")) {
        notification = new AlertAddedPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("ADD_CHAT_THREAD_NICKNAME")) {
        notification =
          new ChatThreadNicknameAddedPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("ADD_CHAT_THREAD")) {
        notification =
          new AddedToChatThreadPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("ADD_FOLLOWSHIP")) {
        notification =
          new OfficialAccountFollowedPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("CLEAR_ALERT")) {
        notification =
          new AlertsClearedPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("CLEAR_CHAT_MEMBER_HISTORY")) {
        notification =
          new ChatThreadHistoryClearedPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("REMOVE_CHAT_THREAD_MEMBERSHIP")) {
        notification =
          new ChatThreadMemberRemovedPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("REMOVE_CHAT_THREAD_NICKNAME")) {
        notification =
          new ChatThreadNicknameRemovedPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("REMOVE_FOLLOWSHIP")) {
        notification =
          new OfficialAccountUnfollowedPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("REMOVE_FRIENDSHIP_INVITATION")) {
        notification =
          new FriendshipInvitationRemovedPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("REMOVE_FRIENDSHIP")) {
        notification =
          new UnfriendedPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("REMOVE_FRIENDSHIP_TRUST")) {
        notification = new UntrustedPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("SET_AVATAR")) {
        notification = new AvatarChangedPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("UPDATE_GAME_STATE_MESSAGE")) {
        notification =
          new ChatThreadGameStateMessageUpdatedPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("UPDATE_CHAT_THREAD_TRUST")) {
        notification =
          new ChatThreadTrustStatusChangedPushNotification(alert, sound, iconSmall, iconLarge);
      } else if (type.equals("CLEAR_UNREAD_MESSAGE_COUNT")) {
        notification =
          new ChatThreadUnreadMessageCountClearedPushNotification(
            alert, sound, iconSmall, iconLarge);
      } else if (type.equals("ADD_CHAT_THREAD_MEMBER")) {
        notification =
          new ChatThreadMemberAddedPushNotification(alert, sound, iconSmall, iconLarge);
      } else {
        // Any other type, including an empty string, still succeeds with a generic notification,
        // so callers must check the concrete type to learn whether it was recognised.
        notification =
          new DefaultPushNotification(alert, sound, iconSmall, iconLarge);
      }

      return notification;
    } catch (Exception th) {
      // Only the original message is kept and the cause is not attached. Exceptions already
      // carrying the prefix get it twice, for example "Invalid notification: Invalid notification:
      // friendId is not a string field".
      throw new IllegalArgumentException("Invalid notification: " + th.getMessage());
    }
  }

  /** Get required string field from json. */
  private String getRequiredString(final JsonObject notificationJson, final String name) {
    // An absent member yields the null default, which is rejected below.
    String value = notificationJson.getString(name, null);
    if (value == null) {
      throw new IllegalArgumentException("Invalid notification: " + name + " is not a string field");
    }
    return value;
  }
}
