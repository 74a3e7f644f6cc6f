/*
 * A favourite-point group with its id, name and points; InterestGroupAdapter shows each group as a
 * header row and each InterestPointBean as a child. intPoints may be null, which the adapter
 * treats as an empty group.
 */
package com.garralin.cloudquery_jxydxz.interestpoint.bean;

import java.util.List;

/**
 * 收藏点分组及其点
 */
public class InterestBean {
    /**
     * groupName is what InterestGroupAdapter.getGroupView shows as the header text.
     */
    private String groupId;
    private String groupName;
    /**
     * The setter stores the given list itself, so later changes to that list show here.
     */
    private List<InterestPointBean> intPoints;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<InterestPointBean> getIntPoints() {
        return intPoints;
    }

    /**
     * Passing null is allowed; the adapter then reports zero points for the group.
     */
    public void setIntPoints(List<InterestPointBean> intPoints) {
        this.intPoints = intPoints;
    }

    /**
     * 收藏点（WGS84 经纬度，drawbleIndex 为图标序号 Common.DrawInex_*）
     */
    public static class InterestPointBean {
        /**
         * Each point carries its own groupId next to pointId, so a point can be handled apart from
         * its InterestBean.
         */
        private String pointId;
        private String groupId;
        private String name;
        private String remark;
        /**
         * Stored as decimal degrees, lon before lat.
         */
        private double lon;
        private double lat;
        private int drawbleIndex;
        private long time;

        public String getPointId() {
            return pointId;
        }

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public int getDrawbleIndex() {
            return drawbleIndex;
        }

        public void setDrawbleIndex(int drawbleIndex) {
            this.drawbleIndex = drawbleIndex;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
