package com.garralin.cloudquery_jxydxz.workmate.bean;

/**
 * 同事（好友申请中的一方）；friendApplyStatus：0 待处理，1 已同意，2 已拒绝
 */
public class Personal {
    private String userId;
    private String rname;
    private String phone;
    private int friendApplyStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getFriendApplyStatus() {
        return friendApplyStatus;
    }

    public void setFriendApplyStatus(int friendApplyStatus) {
        this.friendApplyStatus = friendApplyStatus;
    }
}
