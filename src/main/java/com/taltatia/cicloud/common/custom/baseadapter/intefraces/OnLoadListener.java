/*
 * Callback interface whose one method receives a BaseFooter for a load.
 */
package com.taltatia.cicloud.common.custom.baseadapter.intefraces;

import com.taltatia.cicloud.common.custom.baseadapter.base.BaseFooter;

public interface OnLoadListener {
    void onLoad(BaseFooter footer);
}
