package com.sellevo.mocon.model;

/**
 * 实名认证信息
 */
public class AuthenticationInfo {
    private String name;
    private String mobile;
    private String idNum;
    private String bankAccount;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getBankAccount() {
        return bankAccount;
    }
}
