/*
 * Holds the custom permission name as a string constant for code that needs to refer to it.
 */
package com.mirolix.filecompression;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.tallavel.unzip.permission.C2D_MESSAGE";
  }
}
