/*
 * Full-screen activity hosting a YmWebView that opens the book store when created. Back steps
 * through the page history before leaving. Tapping the title image ends the activity with result
 * code 200 and returns the callBack string from its launch intent.
 */
package com.tb.mob.saas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.iBookStar.views.YmWebView;
import com.tb.mob.R;

public class YmActivity extends Activity {

    private ImageView  titleView;
    private YmWebView webView;
    /**
     * Becomes null if the launch intent has no "callBack" extra, since getStringExtra replaces the
     * empty default.
     */
    private String callBack = "";
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        callBack = getIntent().getStringExtra("callBack");
        setContentView(R.layout.saas_activity_ym);

        titleView = findViewById(R.id.a_h5_title_iv);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("callBack",callBack);
                // 200 is not RESULT_OK (-1), so the caller must test for 200 itself.
                setResult(200,intent);
                finish();;
            }
        });

        webView = findViewById(R.id.a_webView);
        webView.openBookStore();
    }
}
