/*
 * Declares a list header's refresh contract; the state field is an implicit constant equal to
 * zero.
 */
package com.taltatia.cicloud.common.custom.baseadapter.intefraces;

public interface HeaderViewHolder {
    int state = 0;

     void finishRefresh(boolean isSuccess);

     void autoRefresh();

     void setRefreshNoMoreData(boolean noMoreData);

}
