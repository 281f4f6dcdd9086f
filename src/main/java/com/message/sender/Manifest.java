/*
 * Holds one constant: the app's custom permission name, prefixed by the application ID.
 */
package com.message.sender;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.whatsappme.send.message.permission.C2D_MESSAGE";
  }
}
