/*
 * Stand-in for the app's "native-lib" JNI library, whose C sources are not part of this
 * repository. It backs com.taltatia.cicloud.common.cpp.NativeLib. No value is kept in this file:
 * each getter returns the Java system property "nativelib.<getterName>" (for example
 * "nativelib.getAesKey"), read through java.lang.System.getProperty, or null when it is not set.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux native-lib.c \
 *            -o libnative-lib.so
 */
#include <jni.h>

static jstring read_property(JNIEnv *env, const char *name)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) {
        return NULL;
    }
    jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    if (get_property == NULL) {
        return NULL;
    }
    jstring key = (*env)->NewStringUTF(env, name);
    if (key == NULL) {
        return NULL;
    }
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get_property, key);
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, system);
    return value;
}

JNIEXPORT jstring JNICALL
Java_com_taltatia_cicloud_common_cpp_NativeLib_getSign(JNIEnv *env, jclass clazz)
{
    return read_property(env, "nativelib.getSign");
}

JNIEXPORT jstring JNICALL
Java_com_taltatia_cicloud_common_cpp_NativeLib_getAesKey(JNIEnv *env, jclass clazz)
{
    return read_property(env, "nativelib.getAesKey");
}

JNIEXPORT jstring JNICALL
Java_com_taltatia_cicloud_common_cpp_NativeLib_getAesIv(JNIEnv *env, jclass clazz)
{
    return read_property(env, "nativelib.getAesIv");
}

JNIEXPORT jstring JNICALL
Java_com_taltatia_cicloud_common_cpp_NativeLib_getWechatAppId(JNIEnv *env, jclass clazz)
{
    return read_property(env, "nativelib.getWechatAppId");
}

JNIEXPORT jstring JNICALL
Java_com_taltatia_cicloud_common_cpp_NativeLib_getTokenApp(JNIEnv *env, jclass clazz)
{
    return read_property(env, "nativelib.getTokenApp");
}
