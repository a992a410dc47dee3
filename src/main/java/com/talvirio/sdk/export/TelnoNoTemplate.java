/*
 * Integer codes that select an ad layout template; CUSTOM is -1 and ICON is deprecated.
 */
package com.talvirio.sdk.export;

public class TelnoNoTemplate {

  @Deprecated
  public static final int ICON = 1;
  public static final int FEED = 2;
  public static final int SIMPLE_FEED = 3;
  public static final int BOTTOM_INSTALL = 4;
  public static final int BOTTOM_INSTALL_2 = 5;
  public static final int NATIVE_CARD = 6;
  public static final int MAGIC_FLOAT = 7;
  public static final int AUTO_FILL_BOTTOM = 8;
  public static final int CUSTOM = -1;
}
