/*
 * Two empty final methods whose class is passed to HoxLib.getMethodSize.
 */
package com.taltatia.cicloud.common.hotfix;

public class NativeStructsModel {
    public final void f1(){
        //method size
    }
    public final void f2(){

    }
}
