/*
 * Plain holder of a name with two integer values, num and type.
 */
package com.taltatia.cicloud.variety.model.advertise;

public class SourceModel {
    public String name;
    public int num;
    public int type;
}
