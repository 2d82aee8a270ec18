/*
 * Tests that ObscuredSharedPreferences stores values encrypted and reads them back under whichever
 * key store is present. Without the AndroidKeyStore provider the BouncyCastle store is used; with
 * the test provider added, AndroidKeyStore is used. The provider is removed after each test, so
 * the next one starts without it.
 */
package com.evtetec.mobilenetwork.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import androidkeystore.AndroidKeyStoreProvider;

import java.security.Security;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObscuredSharedPreferencesTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final SharedPreferences store = context.getSharedPreferences("Store", Context.MODE_PRIVATE);

  @After
  public void removeDeviceKeyStore() {
    Security.removeProvider("AndroidKeyStore");
  }

  private void assertStoresEncryptedAndReadsBack() {
    ObscuredSharedPreferences prefs = new ObscuredSharedPreferences(context, store);
    assertTrue(prefs.GenerateAndStoreKey());
    prefs.putString("PushNotificationUnlockKey", "secret value");

    // The raw stored text must differ from the plain value, while reading through prefs gives it
    // back.
    assertNotEquals("secret value", store.getString("PushNotificationUnlockKey", null));
    assertEquals("secret value", prefs.getString("PushNotificationUnlockKey", ""));
    // A key never written returns the default unchanged.
    assertEquals("none", prefs.getString("missing", "none"));
  }

  @Test
  public void withoutADeviceKeyStoreValuesAreKeptWithTheBksStore() {
    assertStoresEncryptedAndReadsBack();
    assertTrue(BouncyCastleKeyStore.Exists(context));
    assertFalse(AndroidKeyStore.Exists(context));
  }

  @Test
  public void withTheDeviceKeyStoreValuesAreKeptWithIt() {
    Security.addProvider(new AndroidKeyStoreProvider());
    assertStoresEncryptedAndReadsBack();
    assertTrue(AndroidKeyStore.Exists(context));
    assertFalse(BouncyCastleKeyStore.Exists(context));
  }

  @Test
  public void eachStoreRefusesAValueItDidNotWriteItsOwnWay() {
    // The same foreign input is handled differently: the BouncyCastle store throws a
    // RuntimeException whose message starts "Failed to Decrypt BKS", while AndroidKeyStore returns
    // null.
    assertTrue(BouncyCastleKeyStore.Generate(context));
    try {
      BouncyCastleKeyStore.Decrypt("bm90IG1pbmU=");
      fail();
    } catch (RuntimeException e) {
      assertTrue(e.getMessage().startsWith("Failed to Decrypt BKS"));
    }

    Security.addProvider(new AndroidKeyStoreProvider());
    assertTrue(AndroidKeyStore.Generate(context));
    assertNull(AndroidKeyStore.Decrypt("bm90IG1pbmU="));
  }
}
