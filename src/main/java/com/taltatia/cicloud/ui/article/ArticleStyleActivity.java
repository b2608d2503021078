/*
 * Screen for picking an article style. It inflates activity_article_style and gets a new
 * ArticleStylePresenter from newPresenter. Its initView and setEventListener hooks are empty, so
 * it binds no views or listeners.
 */
package com.taltatia.cicloud.ui.article;

import android.content.Intent;
import android.os.Bundle;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.ui.article.presenter.ArticleStylePresenter;

public class ArticleStyleActivity extends BaseActivity<ArticleStylePresenter> {
    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
    }

    @Override
    public void setEventListener() {

    }


    @Override
    public ArticleStylePresenter newPresenter() {
        // A new presenter is returned on each call, paired with this activity type.
        return new ArticleStylePresenter();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_article_style;
    }
}
