package com.sysator.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's crypto library. The licence signature is checked against the maker's
 * RSA public key, which is not part of the project, so no signature is accepted: every licence
 * is refused. AES payloads are decrypted with the given key and IV (all Base64).
 */
public final class CryptoHelper {

    private CryptoHelper() {
    }

    public static String decryptRsa(String base64) throws Exception {
        throw new SecurityException("The licence signing key is not available; licence refused");
    }

    public static String decryptAes(String base64, String key, String iv) throws Exception {
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES"),
                new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), "UTF-8");
    }
}
