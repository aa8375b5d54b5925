/*
 * Holds a status code and the encrypted user id string, which is kept in the field named
 * deception.
 */
package com.dalteren.aole.pojo;

/**
 * 澳币商城的加密用户 id
 */
public class AoleBiShopEncryptionIdJson {
    private int status;
    private String deception;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeception() {
        return deception;
    }

    public void setDeception(String deception) {
        this.deception = deception;
    }
}
