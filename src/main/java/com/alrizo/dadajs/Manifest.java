package com.alrizo.dadajs;

/** Interface definitions for constants pertaining to permissions
    in the Android manifest.
  */

public final class Manifest {
    public static final class permission {
        /** Permission for receiving JPush messages. */
        public static final String JPUSH_MESSAGE="com.alrizo.dadajs.permission.JPUSH_MESSAGE";
    }
}
