package com.welveria.statusbar;

/**
 * Wrapper class for accessing resources used by the application.
 * 
 */
public final class R {

    /** String resources. */
    public static final class string {
        /** String resource for the application name. */
        public static final int app_name = 0x7f0c009b;

        private string() {
        }
    }

    /** Cannot instantiate this class. */
    private R() {
    }

}
