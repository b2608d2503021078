/*
 * Invokes a method by name through reflection, walking up from the target's runtime class so
 * non-public methods declared in superclasses are found too.
 */
package com.taltatia.cicloud.common.utils;

import java.lang.reflect.Method;

/**
 * 反射调用（ApkClassloader 中按类名让它总由父加载器加载）
 */
public class ReflectionUtils {

    /**
     * 调用 target 的方法（含父类中的非公开方法），失败返回 null
     */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        if (target == null || methodName == null) {
            return null;
        }
        Class<?> clazz = target.getClass();
        while (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // Only a missing method moves the search up a class. Any other failure, including
                // an exception thrown inside the method, ends with null.
                clazz = clazz.getSuperclass();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
