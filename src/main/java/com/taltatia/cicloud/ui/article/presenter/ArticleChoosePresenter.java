/*
 * Presenter for ArticleChooseActivity that adds nothing beyond BasePresenter.
 */
package com.taltatia.cicloud.ui.article.presenter;

import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.ui.article.ArticleChooseActivity;

public class ArticleChoosePresenter extends BasePresenter<ArticleChooseActivity> {
}
