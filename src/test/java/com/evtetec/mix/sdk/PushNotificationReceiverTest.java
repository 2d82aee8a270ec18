/*
 * Tests the payload parser that PushNotificationReceiverFactory creates. encrypt builds a payload
 * in the wire form, and receive puts it under "payload" in a map and parses it with KEY. The tests
 * check which notification class each type maps to, the ids it carries, and the
 * IllegalArgumentException message for each kind of bad input. encrypt and KEY are public so
 * UnityGCMTest builds its pushes the same way.
 */
package com.evtetec.mix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.evtetec.mix.sdk.internal.DefaultPushNotification;
import com.evtetec.mix.sdk.internal.FriendshipAddedPushNotification;
import com.evtetec.mix.sdk.internal.FriendshipInvitationReceivedPushNotification;
import com.evtetec.mix.sdk.internal.TextMessageAddedPushNotification;
import com.evtetec.mix.sdk.internal.UnfriendedPushNotification;
import com.evtetec.mix.sdk.internal.VideoMessageAddedPushNotification;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationReceiverTest {
  /**
   * Sixteen ASCII bytes, so the cipher is AES-128.
   */
  public static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

  /** Base64 of a random 16-byte IV followed by the AES-CBC/PKCS7 encryption of the JSON. */
  public static String encrypt(byte[] key, String json) throws Exception {
    byte[] iv = new byte[16];
    new SecureRandom().nextBytes(iv);
    // PKCS5Padding is the JCE name; with AES's 16-byte blocks it pads exactly as PKCS7 does.
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    byte[] data = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
    // The IV is followed by the ciphertext. A 10-byte JSON pads to 16 bytes, giving 16 + 16 = 32
    // bytes, which Base64 turns into 44 characters.
    byte[] all = new byte[iv.length + data.length];
    System.arraycopy(iv, 0, all, 0, iv.length);
    System.arraycopy(data, 0, all, iv.length, data.length);
    // NO_WRAP keeps the result on one line, without the newlines DEFAULT would add.
    return Base64.encodeToString(all, Base64.NO_WRAP);
  }

  /**
   * The payload is typed Object so tests can pass null, an empty byte array or a Base64 string.
   */
  private static IPushNotification receive(Object payload) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("payload", payload);
    return new PushNotificationReceiverFactory().create().receive(KEY, map);
  }

  private static IPushNotification receiveJson(String json) throws Exception {
    return receive(encrypt(KEY, json));
  }

  @Test
  public void eachTypeBuildsItsNotificationWithItsIds() throws Exception {
    IPushNotification text = receiveJson("{\"type\":\"TEXT_MESSAGE\",\"text\":\"Hi\",\"sound\":\"s\","
        + "\"iconSmall\":\"i_[type]\",\"iconLarge\":\"l\",\"chatThreadId\":\"t1\",\"chatMessageId\":\"m1\"}");
    assertSame(TextMessageAddedPushNotification.class, text.getClass());
    assertEquals("Hi", text.getAlert());
    assertEquals("s", text.getSound());
    // The parser keeps the "[type]" placeholder as sent; it is not resolved at this level.
    assertEquals("i_[type]", text.getSmallIcon());
    assertEquals("l", text.getLargeIcon());
    assertEquals("t1", ((IChatMessageAddedPushNotification) text).getChatThreadId());
    assertEquals("m1", ((IChatMessageAddedPushNotification) text).getMessageId());

    IPushNotification video = receiveJson(
        "{\"type\":\"VIDEO_MESSAGE\",\"chatThreadId\":\"t\",\"chatMessageId\":\"m\"}");
    assertSame(VideoMessageAddedPushNotification.class, video.getClass());
    IPushNotification invitation = receiveJson(
        "{\"type\":\"FRIENDSHIP_INVITATION_MESSAGE\",\"friendshipInvitationId\":\"inv\"}");
    assertEquals("inv",
        ((FriendshipInvitationReceivedPushNotification) invitation).getFriendshipInvitationId());
    IPushNotification friend = receiveJson("{\"type\":\"FRIENDSHIP_MESSAGE\",\"friendId\":\"f\"}");
    assertEquals("f", ((FriendshipAddedPushNotification) friend).getFriendId());
    assertSame(UnfriendedPushNotification.class,
        receiveJson("{\"type\":\"REMOVE_FRIENDSHIP\"}").getClass());
    // An unknown type falls back to DefaultPushNotification instead of failing.
    assertSame(DefaultPushNotification.class,
        receiveJson("{\"type\":\"SOMETHING_NEW\",\"text\":\"x\"}").getClass());
  }

  @Test
  public void malformedNotificationsFailWithTheReceiversMessage() throws Exception {
    // A null payload and an empty byte array are both reported as having no payload.
    assertFails("Invalid notification: no payload", null);
    assertFails("Invalid notification: no payload", new byte[0]);
    // Errors found while parsing the JSON carry the prefix twice, and the tests pin that exact
    // text.
    assertFails("Invalid notification: Invalid notification: root is not an object",
        encrypt(KEY, "[1]"));
    assertFails("Invalid notification: Invalid notification: type is not a string field",
        encrypt(KEY, "{\"text\":\"x\"}"));
    // GAG_MESSAGE fails on a missing chatThreadId, as a chat type would.
    assertFails("Invalid notification: Invalid notification: chatThreadId is not a string field",
        encrypt(KEY, "{\"type\":\"GAG_MESSAGE\"}"));
    assertFails("Invalid notification: Invalid notification: friendId is not a string field",
        encrypt(KEY, "{\"type\":\"FRIENDSHIP_MESSAGE\"}"));
    // A payload encrypted under another key does not decrypt.
    assertFails(null, encrypt("fedcba9876543210".getBytes(StandardCharsets.UTF_8), "{\"type\":\"BROADCAST\"}"));
  }

  /**
   * Passes only if receive throws IllegalArgumentException; any other exception propagates and
   * fails the test. A null message skips the text check, for cases where only the exception type
   * is pinned.
   */
  private static void assertFails(String message, Object payload) {
    try {
      receive(payload);
      fail("accepted " + payload);
    } catch (IllegalArgumentException e) {
      if (message != null) {
        assertEquals(message, e.getMessage());
      }
    }
  }
}
