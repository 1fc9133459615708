/*
 * Holds the permission name used to receive push messages for this package.
 */
package com.ixtelix.mobile;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixtelix.mobile.permission.C2D_MESSAGE";
    }
}
