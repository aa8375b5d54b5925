/*
 * Checks a password in one stateless call; null gives false rather than throwing.
 */
package com.dalteren.aole.util;

/**
 * 密码规则: 6 到 16 位的字母、数字
 */
public class PasswordValidator {

    public static boolean isValid(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }
}
