package com.cyrorel.session.base;

import android.util.Base64;

import com.cyrorel.util.Res;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with the key and IV of the settings bind_account_aes_key and
 * bind_account_aes_iv (16 characters each); the result is Base64 text.
 */
public class BindAccountAes {

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Res.getString("bind_account_aes_key").getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(Res.getString("bind_account_aes_iv").getBytes(StandardCharsets.UTF_8)));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
