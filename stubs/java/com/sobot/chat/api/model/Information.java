/*
 * Stand-in for the Sobot customer-service SDK (not served here): the visitor's details.
 */
package com.sobot.chat.api.model;

public class Information {
    private String uid;
    private String uname;
    private String tel;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
