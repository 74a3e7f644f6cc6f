/*
 * Stand-in for the Sobot customer-service SDK (not served here): the visitor's details.
 */
package com.sobot.chat.api.model;

public class Information {
    private String uid;
    private String uname;
    private String tel;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
