/*
 * Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which is not served by the
 * package registry. It keeps only what the app calls and behaves like an ad network that always
 * has an ad and needs no network: callbacks are posted to the main looper, and shown ads run
 * their listeners through to close so the code after an ad goes on.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * A rewarded video. Showing it runs the listener on the main looper as a watched-to-the-end
 * video: show, video complete, reward verified, reward arrived, then close. As the network does
 * with reward verification on the server, it first reports the reward to the app's server at the
 * URL of the system property "openadsdk.rewardCallback" (user_id, trans_id, reward_amount,
 * reward_name, extra = the slot's media extra); the server's {"isValid":...} is the verification.
 */
public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private final Handler handler = TTAdSdk.mainHandler();
    private final String userId;
    private final String mediaExtra;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String userId, String mediaExtra) {
        this.userId = userId;
        this.mediaExtra = mediaExtra;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String sceneName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean verified = report();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onVideoComplete();
                            listener.onRewardVerify(verified, 1, "reward", verified ? 0 : 1, verified ? "" : "reward not verified");
                            listener.onRewardArrived(verified, 0, new Bundle());
                        }
                    }
                });
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdClose();
                        }
                    }
                });
            }
        }, "openadsdk-reward-report").start();
    }

    /** The server-side verification; true when no callback URL is set. */
    private boolean report() {
        String url = System.getProperty("openadsdk.rewardCallback");
        if (url == null || url.isEmpty()) {
            return true;
        }
        HttpURLConnection connection = null;
        try {
            String query = "user_id=" + encode(userId) + "&trans_id=" + UUID.randomUUID().toString().replace("-", "")
                    + "&reward_amount=1&reward_name=reward&extra=" + encode(mediaExtra);
            connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), "UTF-8").replace(" ", "").contains("\"isValid\":true");
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
