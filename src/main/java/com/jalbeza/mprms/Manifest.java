/*
 * Holds the package-scoped C2D message permission name as a constant.
 */
package com.jalbeza.mprms;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalbeza.mprms.permission.C2D_MESSAGE";
    }
}
