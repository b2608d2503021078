/*
 * Handles two patch paths that share one context. loadClass resolves names through a single static
 * DexClassLoader over filesDir/hox/classes.dex, creating it on first use. load opens a given dex
 * file and passes every class in it to fixClazz. fixClazz finds public methods marked @Replace,
 * looks up the method with the same parameter types in the named target class, and asks HoxLib to
 * replace it natively.
 */
package com.taltatia.cicloud.common.hotfix;

import android.content.Context;

import com.taltatia.cicloud.common.utils.MyUtil;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;

public class DexManger {

    /**
     * Static, so every DexManger instance shares the loader created by the first init call.
     */
    public static DexClassLoader dexClassLoader;

    private Context context;

    public DexManger(Context contxt) {
        this.context = contxt;
    }

    public void init() {
        dexClassLoader = new DexClassLoader(new File(context.getFilesDir(), "hox/classes.dex").getAbsolutePath(),
                new File(context.getCacheDir(), "opt").getAbsolutePath(), null, context.getClassLoader());
    }

    public void word() {
    }

    /**
     * Returns null instead of throwing when the class is absent; the failure is logged.
     */
    public Class<?> loadClass(String name) {
        if (dexClassLoader == null) {
            init();
        }
        Class<?> aClass;
        try {
            aClass = dexClassLoader.loadClass(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            aClass = null;
            MyUtil.log("wzpdd", "没有找到类" + e.getMessage());
        }
        return aClass;
    }

    public void load(File file){
        DexFile dexFile;
        try {
            dexFile = DexFile.loadDex(file.getAbsolutePath(),
                    new File(context.getCacheDir(), "opt").getAbsolutePath(),0);
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {//遍历dex 拿到所有的className
                String className = entries.nextElement();//类名信息
                //加载这个类，到虚拟机中去，通过classloader来加载
                Class<?> aClass = dexFile.loadClass(className, context.getClassLoader());
                if (aClass != null) {
                    fixClazz(aClass);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyUtil.log("wzpdd","加载失败1"+e.getMessage());
        }
    }

    /**
     * 修复类，进行打标，把需要修复的方法进行修复
     *
     * @param aClass 包含需要修复的类
     */
    private void fixClazz(Class<?> aClass) {
        // getMethods returns only public methods, including inherited ones, so a patch method must
        // be public to be found.
        Method[] declaredMethods = aClass.getMethods();//拿到我们打了注解的方法
        // The size is computed once per class from the NativeStructsModel methods and passed to
        // every replace call.
        long sourceSize = HoxLib.getMethodSize(NativeStructsModel.class);
        for (Method method : declaredMethods) {
            //看看这个方法有没有@Replace注解，有才说明是要修复的
            Replace replace = method.getAnnotation(Replace.class);
            if (replace == null) {
                continue;
            }
            //需要知道所要修复的类名和方法信息
            String clazz = replace.clazz();
            String methodName = replace.method();
            MyUtil.log("wzpdd","加载类:"+method.getName());
            try {
                Class mClazz = Class.forName(clazz);
                //方法也需要通过比对方法参数来确定方法
                //同类方法中，可能存在着方法名称一样，但是参数不一样，这种情况，我们需要找到对应的 1个方法
                Method wrongMethod = mClazz.getDeclaredMethod(methodName, method.getParameterTypes());
                //通过底层C的方式去将 错误的方法 替换成现在正确的方法
                HoxLib.replace(wrongMethod, method, sourceSize);
            } catch (Exception e) {
                e.printStackTrace();
                MyUtil.log("wzpdd","加载失败2"+e.getMessage());
            }
        }
    }
}
