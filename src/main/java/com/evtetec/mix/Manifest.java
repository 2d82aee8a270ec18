package com.evtetec.mix;

/**
 * Holds the custom permission name under the com.evtetec.mix package prefix.
 */
public final class Manifest {

  public static final class permission {

    public static final String C2D_MESSAGE = "com.evtetec.mix.permission.C2D_MESSAGE";
  }
}
