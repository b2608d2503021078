/*
 * getAbc returns a fixed string literal and touches no state.
 */
package com.taltatia.cicloud.test;

public class TestWorn {

    public String getAbc() {
        return "wzp";
    }
}
