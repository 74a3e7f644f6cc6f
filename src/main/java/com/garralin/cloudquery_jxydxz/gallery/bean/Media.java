/*
 * One photo, video or audio record linked to a patch through galleryId, mirroring a row of
 * t_media. GalleryDbManager.updateLocalPath writes localPath once the file is downloaded, while
 * start lives only in memory because t_media has no column for it.
 */
package com.garralin.cloudquery_jxydxz.gallery.bean;

import com.garralin.cloudquery_jxydxz.dailytask.bean.BizRoot;

/**
 * 图斑的多媒体（照片、视频、语音）
 */
public class Media extends BizRoot {
    private String id;
    /**
     * Holds the id of the owning Gallery, stored in f_galleryid.
     */
    private String galleryId;
    /** 1 照片，2 视频，3 语音 */
    private int type;
    private long time;
    /** 时长（秒） */
    private long timeLength;
    /**
     * localPath stays as inserted until updateLocalPath overwrites it, so check it before opening
     * the file.
     */
    private String localPath;
    private String serverpath;
    private String downloadUrl;
    /** 是否正在播放 */
    private boolean start;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getServerpath() {
        return serverpath;
    }

    public void setServerpath(String serverpath) {
        this.serverpath = serverpath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isStart() {
        return start;
    }

    /**
     * Playback code toggles this flag; AudioPlayer itself never touches Media.
     */
    public void setStart(boolean start) {
        this.start = start;
    }
}
