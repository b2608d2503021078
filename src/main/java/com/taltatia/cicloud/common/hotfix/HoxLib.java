/*
 * Binds the native patch library, loaded by the static block when the class is first initialized.
 * It declares two native methods: getMethodSize, which DexManger calls with NativeStructsModel,
 * and replace, which receives that size.
 */
package com.taltatia.cicloud.common.hotfix;

import java.lang.reflect.Method;

public class HoxLib {
    static {
        System.loadLibrary("hotfix-lib");
    }
    //实现方法的替换操作，将 sourceMethod方法替换成targetMethod 方法
    public static native void replace(Method sourceMethod, Method targetMethod, long sourceMethodSize);
    public static native long getMethodSize(Class<?> sourceClass);
}
