/*
 * Encrypts and decrypts UTF-8 text with AES/ECB/PKCS5Padding through one shared crypt helper.
 * Ciphertext comes out either as Base64 without line breaks or as uppercase hex, and aesDecryptByt
 * reverses the hex form.
 */
package com.obtarex.zhanchuang.tools.network;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES（ECB，PKCS5填充）加解密。密钥取字符串的前16个字节，不足16字节时补0。
 * aesEncryptBase64 输出Base64文本；aesEncryptByt/aesDecryptByt 以十六进制文本表示密文。
 */
public class AesUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String aesEncryptBase64(String content, String key) {
        return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, content.getBytes(UTF_8), key), Base64.NO_WRAP);
    }

    public static String aesEncryptByt(String content, String key) {
        byte[] bytes = crypt(Cipher.ENCRYPT_MODE, content.getBytes(UTF_8), key);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking gives 0..255, so the byte -1 prints as FF, two digits per byte.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String aesDecryptByt(String content, String key) {
        // Each pair of hex characters becomes one byte, so "0A1B" gives {0x0A, 0x1B}; a pair that
        // is not hex throws NumberFormatException.
        byte[] bytes = new byte[content.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(content.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(crypt(Cipher.DECRYPT_MODE, bytes, key), UTF_8);
    }

    private static byte[] crypt(int mode, byte[] input, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Arrays.copyOf cuts the key bytes to 16 or pads them with zero bytes, so the cipher
            // always gets a 128-bit key.
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF_8), 16), "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Cipher failures, such as bad padding on decrypt, surface as an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException("AES失败", e);
        }
    }
}
