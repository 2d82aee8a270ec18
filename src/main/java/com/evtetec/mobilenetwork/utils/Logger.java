package com.evtetec.mobilenetwork.utils;

import android.util.Log;

/**
 * Writes the plug-ins' messages to the Android log under one tag.
 */
public class Logger {
  private final String mTag;

  public Logger(String aTag) {
    mTag = aTag;
  }

  public void logInfo(String aMessage) {
    Log.i(mTag, aMessage);
  }
}
