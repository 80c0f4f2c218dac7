package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera;

public final class Permissions {

    /**
     * C2D_MESSAGE holds the full package-qualified permission name, so it must stay in step with
     * the application id.
     */
    public static final class Permission {

        /**
         * Unique permission string to allow applications to receive C2D messages.
         */
        public static final String C2D_MESSAGE = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.permission.C2D_MESSAGE";
    }
}
