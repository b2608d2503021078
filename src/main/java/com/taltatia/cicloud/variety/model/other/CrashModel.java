/*
 * Collects crash report text in seven package-private string fields, from phoneModel and cpu to
 * errDesc and msg, each filled by its own setter. There are no getters, so code outside this
 * package can read the fields only through reflection.
 */
package com.taltatia.cicloud.variety.model.other;

public class CrashModel {
    String phoneModel;
    String cpu;
    String manufacturer;
    String adrEdition;
    String appEdition;
    String errDesc;
    String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setAdrEdition(String adrEdition) {
        this.adrEdition = adrEdition;
    }

    public void setAppEdition(String appEdition) {
        this.appEdition = appEdition;
    }

    public void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }
}
