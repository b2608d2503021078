/*
 * Plain holder for two string values, extra and order.
 */
package com.taltatia.cicloud.variety.model.advertise;

public class RewardExtraModel {
    public String extra;
    public String order;

}
