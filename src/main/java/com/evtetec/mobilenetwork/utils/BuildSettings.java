package com.evtetec.mobilenetwork.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The build settings, read from the application's meta-data in the manifest. A missing key reads
 * as null or false.
 */
public class BuildSettings {
  private final Bundle mMetaData;

  public BuildSettings(Context aContext) {
    Bundle metaData = null;
    try {
      metaData = aContext.getPackageManager()
          .getApplicationInfo(aContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
    } catch (PackageManager.NameNotFoundException e) {
      // Not reached for the running package; the settings stay empty.
    }
    mMetaData = metaData != null ? metaData : new Bundle();
  }

  public String getString(String aKey) {
    Object value = mMetaData.get(aKey);
    return value != null ? value.toString() : null;
  }

  public boolean getBool(String aKey) {
    return mMetaData.getBoolean(aKey, false);
  }
}
