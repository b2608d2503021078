/*
 * Keeps whatever object is passed to init in a field.
 */
package com.taltatia.cicloud.ui.topic;

public class WordFx {

    /**
     * 控制器
     */
    Object activity;

    public void init(Object activity){
        this.activity=activity;
    }


    public void getCom(){

    }

}
