/*
 * Stand-in for SmartCropper (me.pqpo.smartcropperlib), which is not served by the package
 * registry. Only the call the app makes at start is here.
 */
package me.pqpo.smartcropperlib;

import android.content.Context;

public final class SmartCropper {

    private SmartCropper() {
    }

    /**
     * Would prepare the machine-learned edge detector; this stand-in has none, so it does
     * nothing.
     */
    public static void buildImageDetector(Context context) {
    }
}
