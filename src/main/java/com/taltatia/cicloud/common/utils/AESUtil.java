/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, and exchanges ciphertext as
 * Base64. encrypt and desEncrypt take the key and IV as strings, while enAppAes and deAppAes use
 * an app key and IV fetched from NativeLib and cached in static fields. Every failure is printed
 * and turned into a null return, so callers must check for null.
 */
package com.taltatia.cicloud.common.utils;

import com.taltatia.cicloud.common.cpp.NativeLib;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Title: AESUtil
 * Description: AES 的加密和解密
 */
public class AESUtil {

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * 加密
     * @param string
     * @param key
     * @param iv
     * @return
     */
    public static String encrypt(String string, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            byte[] data = string.getBytes("utf-8");
            // Key and IV bytes come from the platform default charset; AES needs a 16, 24 or 32
            // byte key and a 16 byte IV, otherwise init throws and null is returned.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            return Base64.encodeBase64String(cipher.doFinal(data));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密
     * @param cipher_text
     * @param key
     * @param iv
     * @return
     */
    public static String desEncrypt(String cipher_text, String key, String iv) {
        try {
            byte[] bytes = Base64.decode(cipher_text);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] finalBytes = cipher.doFinal(bytes);
            return new String(finalBytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * app 加密
     */
    public static String enAppAes(String string){
        // Fetched on the first call where either value is still null; volatile makes the cached
        // values visible to other threads.
        if( APP_KEY == null || APP_IV == null ) {
            APP_KEY = NativeLib.getAesKey();
            APP_IV  = NativeLib.getAesIv();
        }
        return encrypt(string ,APP_KEY , APP_IV );
    }

    /**
     * app 解密
     */
    public static String deAppAes(String string){
        if( APP_KEY == null || APP_IV == null ) {
            APP_KEY = NativeLib.getAesKey();
            APP_IV  = NativeLib.getAesIv();
        }
        return desEncrypt(string ,APP_KEY , APP_IV );
    }


    private static volatile String APP_KEY;
    private static volatile String APP_IV;
}
