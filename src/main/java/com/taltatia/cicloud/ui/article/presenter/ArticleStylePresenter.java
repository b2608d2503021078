/*
 * Presenter for ArticleStyleActivity that adds nothing beyond BasePresenter.
 */
package com.taltatia.cicloud.ui.article.presenter;

import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.ui.article.ArticleStyleActivity;

public class ArticleStylePresenter extends BasePresenter<ArticleStyleActivity> {
}
