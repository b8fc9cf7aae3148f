/*
 * Static helpers that convert between byte arrays and hex strings, and that encrypt and decrypt
 * with AES using a raw key. toHex and fromHex are inverses for even-length hex, so encrypted bytes
 * can travel as text. encrypt and decrypt ask for the transformation "AES" alone, leaving mode and
 * padding to the provider's default.
 */
package com.netease.fashion.magazine.pc.account;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密
 */
public class AesCrypto {
    /**
     * 将byte数组转为大写的16进制字符串<br>
     * 不足两位补零
     */
    public static String toHex(byte[] buf) {
        String result = "";
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF maps negative bytes into 0..255, so (byte)-1 becomes "ff".
            // Single-digit values get a leading zero, so 10 becomes "0a". The final upper-casing
            // gives "FF" and "0A".
            String s = Integer.toHexString(buf[i] & 0xFF);
            if (s.length() == 1) {
                result += "0" + s;
            } else {
                result += s;
            }
        }
        return result.toUpperCase();
    }

    /**
     * 将16进制的字符串转为byte数组
     */
    public static byte[] fromHex(String input) {
        byte[] ret = null;

        // Uses the platform default charset; each two characters become one byte, so "0AFF" gives
        // {10, -1}. An odd length throws here, and a non-hex character makes parseInt throw
        // NumberFormatException.
        byte[] data = input.getBytes();

        if (data.length % 2 != 0) {
            throw new IllegalArgumentException("\ufffd\ufffd\ufffd\u0232\ufffd\ufffd\ufffd\u017c\ufffd\ufffd");
        }
        ret = new byte[data.length / 2];
        for (int i = 0; i < data.length; i += 2) {
            String pair = new String(data, i, 2);
            ret[i / 2] = (byte) (Integer.parseInt(pair, 16));
        }
        return ret;
    }

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] sSrc, byte[] sKey) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The key must have a length AES accepts (16, 24 or 32 bytes); otherwise init throws
        // InvalidKeyException.
        SecretKeySpec skeySpec = new SecretKeySpec(sKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(sSrc);
        return encrypted;
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] sSrc, byte[] sKey) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(sKey, "AES");
        // Decrypting needs the same key bytes and the same provider default that encrypt used.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] original = cipher.doFinal(sSrc);
        return original;
    }

}
