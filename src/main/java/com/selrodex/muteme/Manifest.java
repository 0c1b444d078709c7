package com.selrodex.muteme;

/**
 * Permissions declared by the application's manifest.
 */
public final class Manifest {
    /**
     * Permission names are compared as exact strings, so this must equal the declared name.
     */
    public static final class permission {
        /**
         * The name of the refresh permission.
         */
        public static final String REFRESH = "com.selrodex.muteme.android.permission.REFRESH";
    }
}
