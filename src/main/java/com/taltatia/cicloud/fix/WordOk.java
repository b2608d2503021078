/*
 * Holds one method that returns a fixed string literal and reads no state.
 */
package com.taltatia.cicloud.fix;

public class WordOk {

    public String init() {
        return "唔知平好好哈";
    }
}
