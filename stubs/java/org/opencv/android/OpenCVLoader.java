/*
 * Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader), which is part of the
 * OpenCV Android SDK and not served by the package registry. The org.opencv Java API comes from
 * org.bytedeco:opencv, whose natives are loaded here through JavaCPP instead of from the APK.
 */
package org.opencv.android;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

public final class OpenCVLoader {

    private OpenCVLoader() {
    }

    /**
     * Loads the native library behind the org.opencv classes. Returns true when it is loaded
     * (again true on later calls), false when it cannot be loaded on this platform.
     */
    public static boolean initDebug() {
        try {
            Loader.load(opencv_java.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
