/*
 * Holds permission-name constants in a nested class that shares its name with the platform's
 * android.Manifest.permission, so a file importing android.Manifest, as BaseActivity does,
 * resolves Manifest.permission to the platform's constants, not these.
 */
package com.obtarex.zhanchuang;

/**
 * Permission name strings declared under this application's package, each prefixed with
 * com.obtarex.zhanchuang.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.obtarex.zhanchuang.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.obtarex.zhanchuang.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.obtarex.zhanchuang.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.obtarex.zhanchuang.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.obtarex.zhanchuang.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.obtarex.zhanchuang.permission.PUSH_WRITE_PROVIDER";
  }
}
