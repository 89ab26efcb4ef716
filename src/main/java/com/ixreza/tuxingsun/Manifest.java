/*
 * Exposes a custom permission name as a string constant nested under permission, so code can
 * reference it by field.
 */
package com.ixreza.tuxingsun;

public final class Manifest {
    public static final class permission {
        /**
         * Permission used for JPush messages.
        */
        public static final String JPUSH_MESSAGE="com.ixreza.tuxingsun.permission.JPUSH_MESSAGE";
    }
}
