/*
 * Holds permission names as string constants: one platform permission and one push messaging
 * permission scoped to this package.
 */
package com.dorrobex.A6999270760613;

public final class Manifest {
  public static final class permission {
    public static final String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
    public static final String JPUSH_MESSAGE="com.dorrobex.A6999270760613.permission.JPUSH_MESSAGE";
  }
}
