/*
 * Stand-in for VideoProcessor's progress callback (com.hw.videoprocessor), which the registry
 * does not serve.
 */
package com.hw.videoprocessor.util;

public interface VideoProgressListener {

    /** Progress of the current job, from 0 to 1. */
    void onProgress(float progress);
}
