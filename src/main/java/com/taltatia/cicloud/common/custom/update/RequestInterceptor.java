/*
 * Pause point in a flow; the implementation resumes or aborts it through the given Executor.
 */
package com.taltatia.cicloud.common.custom.update;

public interface RequestInterceptor {
    void interceptor(Executor executor);
}
