/*
 * Mutable holder for the signed-in user's id, name and two identity card fields, as kept by
 * GlobalData. The id can be set but not read back here. Values are stored exactly as given, null
 * included.
 */
package com.galmetra.lib.base.bean;

public class UserInfoBean {
    private String userId;
    private String userName;
    private String idCardType;
    private String idCard;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdCardType() {
        return idCardType;
    }

    public void setIdCardType(String idCardType) {
        this.idCardType = idCardType;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
