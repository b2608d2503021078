/*
 * Stand-in for VideoProcessor (com.hw.videoprocessor), which the registry does not serve. It
 * re-encodes video with the device's MediaCodec, which does not exist here, so process() copies
 * the input to the output unchanged; the encoding settings are accepted and ignored.
 */
package com.hw.videoprocessor;

import android.content.Context;
import android.net.Uri;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {

    private VideoProcessor() {
    }

    public static Processor processor(Context context) {
        return new Processor(context);
    }

    /** Builder for one job; process() runs it on the calling thread. */
    public static class Processor {

        private final Context context;
        private String input;
        private String output;
        private VideoProgressListener listener;

        Processor(Context context) {
            this.context = context;
        }

        /** A file path, or a content:// or file:// URI string. */
        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor bitrate(int bitrate) {
            return this;
        }

        public Processor frameRate(int frameRate) {
            return this;
        }

        public Processor iFrameInterval(int iFrameInterval) {
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Copies the input to the output path, reporting progress by bytes copied and 1.0 at the
         * end. Throws if either path is missing or the copy fails.
         */
        public void process() throws Exception {
            if (input == null || output == null) {
                throw new IllegalArgumentException("input and output must be set");
            }
            InputStream in = open(input);
            long total = in.available();
            long done = 0;
            try {
                OutputStream out = new FileOutputStream(output);
                try {
                    byte[] buffer = new byte[64 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (listener != null && total > 0 && done < total) {
                            listener.onProgress((float) done / total);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            if (listener != null) {
                listener.onProgress(1f);
            }
        }

        private InputStream open(String path) throws IOException {
            if (path.startsWith("content://") || path.startsWith("file://")) {
                InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
                if (in == null) {
                    throw new IOException("Cannot open " + path);
                }
                return in;
            }
            return new FileInputStream(path);
        }
    }
}
