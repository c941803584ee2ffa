/*
 * Encrypts text with AES/ECB/PKCS5Padding under a UTF-8 key and returns unwrapped Base64;
 * MlySDKTest reverses it with the same settings.
 */
package com.weltavel.sdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /**
     * AES under the 16-byte key, as Base64 text; null when it fails.
     */
    public static String AES_Encrypt(String key, String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES accepts only 16-, 24- or 32-byte keys; any other length makes init throw, and
            // the catch turns that into null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
