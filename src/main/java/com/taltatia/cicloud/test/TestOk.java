/*
 * getAbc returns a fixed literal, and its Replace annotation names TestWorn's getAbc as the
 * target.
 */
package com.taltatia.cicloud.test;

import com.taltatia.cicloud.common.hotfix.Replace;

public class TestOk {

    @Replace(clazz = "com.taltatia.cicloud.test.TestWorn", method = "getAbc")
    public String getAbc() {
        return "唔知平";
    }
}
