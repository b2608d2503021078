/*
 * Draws the default footer: a progress bar and a text line whose visibility and wording follow the
 * state held by BaseFooter. The retry click is active only in the fail state.
 */
package com.taltatia.cicloud.common.custom.baseadapter.base;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltatia.cicloud.R;

public class WuFooter extends BaseFooter {

    ProgressBar ivProgress;
    TextView ivText;
    /**
     * Kept until the next bindView; setting it does not redraw, so a footer that already shows
     * failure gets the listener only when it is bound again.
     */
    View.OnClickListener isFailListener;

    @Override
    public void failListener(View.OnClickListener listener) {
        this.isFailListener = listener;
    }

    @Override
    public void bindView() {
        // Child views are looked up in the current rootView on each bind, since getView may
        // inflate a new one.
        ivProgress = rootView.findViewById(R.id.footer_progress);

        ivText = rootView.findViewById(R.id.footer_text);

        // Clearing the click first means that no state other than RE_FAIL keeps a retry listener
        // left from an earlier failure.
        ivText.setOnClickListener(null);

        // There is no default case, so an unknown state leaves visibility and text as they were
        // last drawn.
        switch (state) {
            case RE_NORMAL:
                ivProgress.setVisibility(View.GONE);
                ivText.setText(TEXT_NORMAL);
                ivText.setVisibility(View.VISIBLE);
                break;
            case RE_LING:
                ivProgress.setVisibility(View.VISIBLE);
                ivText.setVisibility(View.GONE);
                break;
            case RE_SUCCESS:
                ivProgress.setVisibility(View.GONE);
                ivText.setVisibility(View.VISIBLE);
                ivText.setText(TEXT_SUCCESS);
                break;
            case RE_FAIL:
                ivProgress.setVisibility(View.GONE);
                ivText.setVisibility(View.VISIBLE);
                ivText.setText(TEXT_FAIL);
                ivText.setOnClickListener(isFailListener);
                break;
            case RE_NO:
                ivProgress.setVisibility(View.GONE);
                ivText.setVisibility(View.VISIBLE);
                ivText.setText(TEXT_NO);
                break;

        }

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.holder_wu_footer;
    }


}
