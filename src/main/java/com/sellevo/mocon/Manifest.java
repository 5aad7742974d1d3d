/*
 * Declares the app's custom permission name as a constant for code.
 */
package com.sellevo.mocon;

public final class Manifest {
  public static final class permission {
    public static final String mocon = "getui.permission.GetuiService.com.hcnm.mocon";
  }
}
