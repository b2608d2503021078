/*
 * Declares the contract a list footer implements to report load completion, trigger loading, track
 * the no-more-data state and supply its layout id.
 */
package com.taltatia.cicloud.common.custom.baseadapter.intefraces;

import com.taltatia.cicloud.common.custom.baseadapter.base.BaseAdapter;

public interface FooterViewHolder {

     void finishLoad(boolean isNoMoreData);

     void autoLoad();

     void setLoadNoMoreData(boolean noMoreData);

     void setBaseAdapter(BaseAdapter baseAdapter);

     int getContentLayoutId();
}
