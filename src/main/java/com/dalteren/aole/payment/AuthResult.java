/*
 * Turns the raw map from an Alipay auth call into status, result code and auth code, by splitting
 * the result string on "&" into key=value pairs.
 */
package com.dalteren.aole.payment;

import java.util.Map;

/**
 * 支付宝授权结果: resultStatus 9000 且 result 中 result_code 为 200 时授权成功, auth_code 为授权码
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map, or a map without result, leaves the remaining fields null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Other keys are ignored, and a repeated key keeps its last value.
        for (String value : result.split("&")) {
            if (value.startsWith("auth_code=")) {
                authCode = getValue(value, removeBrackets);
            } else if (value.startsWith("result_code=")) {
                resultCode = getValue(value, removeBrackets);
            }
        }
    }

    /** key=value 中的 value, removeBrackets 时去掉两端的引号 */
    private String getValue(String pair, boolean removeBrackets) {
        // The split happens at the first "=", so a value that contains "=" stays whole. With
        // removeBrackets, auth_code="ab" yields ab.
        String value = pair.substring(pair.indexOf('=') + 1);
        // The length check keeps a lone quote character from being stripped.
        if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
