/*
 * Exposes the app's custom permission name as a string constant for code.
 */
package com.syvatix.aphone.wgshq;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.syvatix.aphone.wgshq.permission.JPUSH_MESSAGE";
    }
}
