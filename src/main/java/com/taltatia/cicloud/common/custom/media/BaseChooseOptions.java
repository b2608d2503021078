/*
 * Base pick options: item count (default 1) and a result-or-cancel callback.
 */
package com.taltatia.cicloud.common.custom.media;

import java.util.List;

public class BaseChooseOptions {
    int amount = 1;
    Result result;
    public interface Result{
        void resultPaths(List<MedialModel> paths);
        void cancel();
    }
}
