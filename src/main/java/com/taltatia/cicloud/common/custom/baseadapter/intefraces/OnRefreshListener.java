/*
 * Callback interface whose one method receives a BaseHeader for a refresh.
 */
package com.taltatia.cicloud.common.custom.baseadapter.intefraces;

import com.taltatia.cicloud.common.custom.baseadapter.base.BaseHeader;

public interface OnRefreshListener {
    void onRefresh(BaseHeader header);
}
