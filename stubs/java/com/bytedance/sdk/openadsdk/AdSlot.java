/*
 * Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which is not served by the
 * package registry. It keeps only what the app calls and behaves like an ad network that always
 * has an ad and needs no network: callbacks are posted to the main looper, and shown ads run
 * their listeners through to close so the code after an ad goes on.
 */
package com.bytedance.sdk.openadsdk;

/**
 * What an ad request asks for. The express size (in dp), the ad count, and for a reward video
 * the user id and media extra (sent on in the reward report) are used; the rest is accepted and
 * ignored.
 */
public class AdSlot {

    final int adCount;
    final float expressViewWidth;
    final float expressViewHeight;
    final String userId;
    final String mediaExtra;

    private AdSlot(Builder builder) {
        adCount = builder.adCount;
        expressViewWidth = builder.expressViewWidth;
        expressViewHeight = builder.expressViewHeight;
        userId = builder.userId;
        mediaExtra = builder.mediaExtra;
    }

    public static class Builder {
        private int adCount = 1;
        private float expressViewWidth;
        private float expressViewHeight;
        private String userId;
        private String mediaExtra;

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType loadType) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressViewWidth = width;
            expressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
