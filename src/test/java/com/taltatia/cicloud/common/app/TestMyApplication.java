package com.taltatia.cicloud.common.app;

import com.taltatia.cicloud.AppHost;

/**
 * Robolectric builds this in place of MyApplication (its Test-prefixed name), so the host's
 * settings are in place before the app's first class reads them.
 */
public class TestMyApplication extends MyApplication {
    static {
        AppHost.configure();
    }
}
