/*
 * Builds an RSA public key from hex modulus and exponent strings, then encrypts a UTF-8 string
 * with it in PKCS#1 blocks and returns Base64 text. getPublicKey returns null instead of throwing,
 * while encryptByPublicKey passes its exceptions to the caller.
 */
package com.app.zhongguying.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密工具类
 * <p>
 * 公钥由服务端的模(modulus)和指数(publicExponent)给出，两者都是十六进制字符串（如指数"10001"）。
 * <p>
 * 密文格式：明文按UTF-8取字节，每(密钥字节数-11)个字节一段（1024位密钥即117字节），每段用
 * "RSA/ECB/PKCS1Padding"加密成密钥字节数长（1024位即128字节）的一块，各块按顺序拼接后用
 * 标准Base64（无换行，android.util.Base64.NO_WRAP）编码成字符串。
 * 服务端解密：Base64解码，按密钥字节数切块，逐块用私钥解密后拼接，再按UTF-8还原。
 */
public class RSAUtils {

    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * 用模和指数生成公钥
     *
     * @param modulus  模，十六进制
     * @param exponent 公钥指数，十六进制
     * @return 公钥，生成失败时返回null
     */
    public static RSAPublicKey getPublicKey(String modulus, String exponent) {
        try {
            // Both strings are parsed as hex with no prefix; bad digits throw
            // NumberFormatException, which becomes a null return.
            BigInteger b1 = new BigInteger(modulus, 16);
            BigInteger b2 = new BigInteger(exponent, 16);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(b1, b2);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 公钥加密，明文超过一块时分段加密
     *
     * @param data      明文
     * @param publicKey 公钥
     * @return Base64编码的密文
     * @throws Exception
     */
    public static String encryptByPublicKey(String data, RSAPublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // This is the key length in bytes, rounded up: a 1024-bit modulus gives 128, and so does a
        // 1023-bit one.
        int keyBytes = (publicKey.getModulus().bitLength() + 7) / 8;
        // PKCS#1 v1.5 padding takes at least 11 bytes of each block.
        int blockSize = keyBytes - 11;
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 300 plaintext bytes with a 117-byte block go in as 117, 117 and 66 bytes, giving 384
        // ciphertext bytes; empty data skips the loop and yields an empty string.
        for (int offset = 0; offset < plain.length; offset += blockSize) {
            int len = Math.min(blockSize, plain.length - offset);
            out.write(cipher.doFinal(plain, offset, len));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
