/*
 * Calls NativeUtilities' static methods on a fresh MobileNetworkActivity per test and checks the
 * result through Robolectric shadows and the files and preferences it leaves. It covers opening
 * this app's settings, gunzipping a file, and the permission flow. That flow records each
 * permission it has asked for in the "permission_requests" preferences.
 */
package com.evtetec.nativeutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.evtetec.mobilenetwork.utils.MobileNetworkActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilitiesTest {
  private static final String CAMERA = Manifest.permission.CAMERA;
  private MobileNetworkActivity activity;

  @Before
  public void launch() {
    activity = Robolectric.setupActivity(MobileNetworkActivity.class);
  }

  private static byte[] utf32(String text) {
    return text.getBytes(Charset.forName("UTF-32LE"));
  }

  @Test
  public void gotoApplicationSettingsOpensThisAppsDetails() {
    NativeUtilities.GotoApplicationSettings();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
    // The data URI names the package the app is built under, com.evtetec.mix.
    assertEquals("package:com.evtetec.mix", intent.getDataString());
  }

  @Test
  public void unGZipFileWritesTheDecompressedFileAndIgnoresAMissingSource() throws Exception {
    File gz = new File(activity.getFilesDir(), "data.gz");
    File out = new File(activity.getFilesDir(), "data.txt");
    // Writes a real gzip file so UnGZipFile has something to decompress.
    try (GZIPOutputStream zip = new GZIPOutputStream(new FileOutputStream(gz))) {
      zip.write("unzipped content".getBytes(StandardCharsets.UTF_8));
    }
    NativeUtilities.UnGZipFile(utf32(gz.getPath()), utf32(out.getPath()));
    assertEquals("unzipped content", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));

    File none = new File(activity.getFilesDir(), "none.txt");
    // A source that does not exist must throw nothing into the test and must leave no output file.
    NativeUtilities.UnGZipFile(utf32(gz.getPath() + ".missing"), utf32(none.getPath()));
    assertFalse(none.exists());
  }

  @Test
  public void askPermissionAsksOnceThenOnlyWithARationaleAndNotOnceGranted() {
    ShadowActivity shadow = shadowOf(activity);
    assertFalse(NativeUtilities.CheckPermission(CAMERA));
    assertTrue(NativeUtilities.AskPermission(CAMERA, true));
    ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
    assertEquals(CAMERA, first.requestedPermissions[0]);
    // The first request is recorded under the permission's name, which is what keeps a second ask
    // from requesting again.
    assertTrue(activity.getSharedPreferences("permission_requests", 0).getBoolean(CAMERA, false));

    assertFalse(NativeUtilities.AskPermission(CAMERA, true));
    // The same request object as before proves no new request was made.
    assertSame(first, shadow.getLastRequestedPermission());

    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
    // Once Android reports a rationale should be shown, asking requests again even though it was
    // recorded.
    assertTrue(NativeUtilities.AskPermission(CAMERA, true));
    assertNotSame(first, shadow.getLastRequestedPermission());

    shadow.grantPermissions(CAMERA);
    assertTrue(NativeUtilities.CheckPermission(CAMERA));
    // A granted permission makes AskPermission return false and request nothing.
    assertFalse(NativeUtilities.AskPermission(CAMERA, true));
  }

  @Test
  public void withoutTheDialogNothingIsAskedButTheAnswerIsStillTrue() {
    // With false as the second argument, the call still answers true but neither requests nor
    // records the permission.
    assertTrue(NativeUtilities.AskPermission(Manifest.permission.RECORD_AUDIO, false));
    assertNull(shadowOf(activity).getLastRequestedPermission());
    assertFalse(activity.getSharedPreferences("permission_requests", 0)
        .getBoolean(Manifest.permission.RECORD_AUDIO, false));
  }
}
