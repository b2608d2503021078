/*
 * Holds two long numbers and a type string, readable as public fields or through getters.
 */
package com.taltatia.cicloud.variety.model.other;

public class AdOrderModel {
    public long num1;
    public long num2;
    public String type;
    public long getNum1() {
        return num1;
    }
    public long getNum2() {
        return num2;
    }
    public String getType() {
        return type;
    }
}
