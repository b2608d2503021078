/*
 * Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which is not served by the
 * package registry. It keeps only what the app calls and behaves like an ad network that always
 * has an ad and needs no network: callbacks are posted to the main looper, and shown ads run
 * their listeners through to close so the code after an ad goes on.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * An express (banner or feed) ad. render() makes a plain View and reports it through
 * onRenderSuccess on the main looper; onAdShow follows when that view is attached to a window,
 * and a click on it reports onAdClicked.
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The ad type passed to onAdShow and onAdClicked. */
    private static final int AD_TYPE = 1;

    private final Context context;
    private final float widthDp;
    private final float heightDp;
    private final Handler handler = TTAdSdk.mainHandler();
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private boolean destroyed;

    TTNativeExpressAd(Context context, float widthDp, float heightDp) {
        this.context = context;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dislikeDialog) {
        this.dislikeDialog = dislikeDialog;
    }

    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                listener.onRenderSuccess(createView(), widthDp, heightDp);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        dislikeDialog = null;
    }

    private View createView() {
        View view = new View(context);
        if (heightDp > 0) {
            float density = context.getResources().getDisplayMetrics().density;
            view.setMinimumHeight(Math.round(heightDp * density));
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v, AD_TYPE);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, AD_TYPE);
                }
            }
        });
        return view;
    }
}
