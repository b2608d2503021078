/*
 * Loads classes from a patch APK ahead of the normal parent chain, except for listed platform and
 * library prefixes, which keep standard parent-first loading. For "com.taltatia.cicloud.Foo" it
 * first checks classes it has already loaded, then its own dex, then the parent. For
 * "androidx.core.X" it delegates straight to the default lookup.
 */
package com.taltatia.cicloud.common.hotfix;

import dalvik.system.DexClassLoader;

public class ApkClassloader extends DexClassLoader {

    /**
     * These are plain prefix matches, so "android" also covers every name that starts with it,
     * such as "androidx".
     */
    private String[] mInterfacePackageNames = {"org.apache.commons.logging", "org.apache.http","androidx","com.google","android", "com.taltatia.cicloud.common.utils.ReflectionUtils"};

    public ApkClassloader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        boolean isInterfaceRes = false;
        for (String face : mInterfacePackageNames) {
            if (name.startsWith(face)) {
                isInterfaceRes = true;
            }
        }

        if (isInterfaceRes) {
            try {
                return super.loadClass(name, resolve);
            } catch (ClassNotFoundException e) {
                throw e;
            }
        }

        // Classes already defined here are reused; otherwise a miss in the patch dex is kept so it
        // can be attached if the parent also fails.
        Class cls = findLoadedClass(name);
        Exception suppressException = null;
        //外加类加载器没有的情况下
        if (cls == null) {
            try {
                cls = findClass(name);//找外加的类加载器加载
            } catch (ClassNotFoundException e) {
                suppressException = e;
            }
        }
        try {
            if (cls == null) {
                //覆盖后，将调用Android中原生的类加载器
                cls = getParent().loadClass(name);
            }
            return cls;
        } catch (ClassNotFoundException e) {
            e.addSuppressed(suppressException);
            throw e;
        }
    }
}
