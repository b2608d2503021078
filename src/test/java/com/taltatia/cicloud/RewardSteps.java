package com.taltatia.cicloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Collections;

/**
 * Start-command step of the reward jobs: a video from the gallery.
 */
public final class RewardSteps {
    /** What the phone's decoder gives for a picked video: its first frame's size and its length. */
    public static final int FRAME_WIDTH = 320;
    public static final int FRAME_HEIGHT = 240;
    public static final long DURATION_MS = 5000;

    private RewardSteps() {
    }

    /**
     * video:PATH: the gallery hands the video file back to PictureSelector's pending result
     * listener and closes; the phone's decoder shows a grey FRAME_WIDTH × FRAME_HEIGHT first frame
     * and a length of DURATION_MS (no codec reads the file here).
     */
    public static void pickVideo(AppHost host, String path) {
        pickVideo(host, path, true);
    }

    /** The same, with a first frame the decoder reads only when decodable. */
    public static void pickVideo(AppHost host, String path, boolean decodable) {
        File file = new File(path);
        if (!file.isFile()) throw new IllegalArgumentException("no file " + path);
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        if (decodable) ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setRealPath(path);
        media.setFileName(file.getName());
        media.setSize(file.length());
        media.setDuration(DURATION_MS);
        media.setMimeType("video/mp4");
        host.onMain(() -> {
            if (PictureSelectionConfig.listener == null) throw new IllegalStateException("no picker is open");
            PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
            Activity top = host.current();
            if (top instanceof PictureSelectorActivity) top.finish();
        });
        host.settle();
    }
}
