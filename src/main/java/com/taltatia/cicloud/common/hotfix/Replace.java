package com.taltatia.cicloud.common.hotfix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public patch method with the target class name and method name that DexManger.fixClazz
 * replaces; runtime retention is needed because fixClazz reads the annotation by reflection.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Replace {
    //需要修复的类名
    String clazz();
    //需要修复的方法名
    String method();
}
