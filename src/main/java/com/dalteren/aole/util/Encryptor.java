/*
 * Hashes a password through one stateless method. A null password throws inside the try and so
 * also yields the empty string.
 */
package com.dalteren.aole.util;

import java.security.MessageDigest;

/**
 * 发送前的密码加密: 密码 UTF-8 字节的 MD5, 32 位小写十六进制; 失败时返回 ""
 */
public class Encryptor {

    public String encrypt(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops sign extension, so byte -1 prints as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
