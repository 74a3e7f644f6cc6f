/*
 * Extends Gallery with the house fields of a建房履职 tile, each with a plain getter and setter. No
 * method checks or converts a value, so every range or format rule is left to the code that fills
 * or checks these fields.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;

/**
 * 建房履职的房屋图斑（Constant.checkJflzInfo 检查的各项）
 */
public class TaskJflzFw extends Gallery {
    /**
     * Int fields start at 0 and String fields at null until set. An unset int code therefore
     * cannot be told apart from an explicit 0, while an unset String is null rather than empty.
     */
    private int jslx;
    private String fwxs;
    private String grxm;
    private String grsfzh;
    private String jszt_zzmm;
    private int jszt_sfbccm;
    private String sffhyhyzzc;
    private int yhdzyy;
    private String dwmc;
    private String xmmc;
    private String jfyy;
    private String sfcz;
    private String fwlb;
    private String jsztmc;
    private String jszt_xz;
    private int sffpxm;
    private int sfsjbmymqyq;
    private String bmmc;
    private String lyqk;
    private int ybcncpdscxg;
    private String tdqdfs;
    private String kgsj;
    private int zygdlx;
    private String fhcxghqk;
    private String fhtdlyztghqk;
    private int ydsxqk;
    private int myhfhgydsxyy;
    private int sfbxzcf;
    /**
     * Double fields start at 0.0, so an unset area reads the same as a recorded zero.
     */
    private double qztdmj;
    private double zygdmj;

    /**
     * Getters return the stored field unchanged, so a String getter can return null.
     */
    public int getJslx() {
        return jslx;
    }

    /**
     * Setters store any int, including negative numbers or codes outside the expected set, without
     * checking.
     */
    public void setJslx(int jslx) {
        this.jslx = jslx;
    }

    public String getFwxs() {
        return fwxs;
    }

    public void setFwxs(String fwxs) {
        this.fwxs = fwxs;
    }

    public String getGrxm() {
        return grxm;
    }

    public void setGrxm(String grxm) {
        this.grxm = grxm;
    }

    public String getGrsfzh() {
        return grsfzh;
    }

    public void setGrsfzh(String grsfzh) {
        this.grsfzh = grsfzh;
    }

    public String getJszt_zzmm() {
        return jszt_zzmm;
    }

    public void setJszt_zzmm(String jszt_zzmm) {
        this.jszt_zzmm = jszt_zzmm;
    }

    public int getJszt_sfbccm() {
        return jszt_sfbccm;
    }

    public void setJszt_sfbccm(int jszt_sfbccm) {
        this.jszt_sfbccm = jszt_sfbccm;
    }

    public String getSffhyhyzzc() {
        return sffhyhyzzc;
    }

    public void setSffhyhyzzc(String sffhyhyzzc) {
        this.sffhyhyzzc = sffhyhyzzc;
    }

    public int getYhdzyy() {
        return yhdzyy;
    }

    public void setYhdzyy(int yhdzyy) {
        this.yhdzyy = yhdzyy;
    }

    public String getDwmc() {
        return dwmc;
    }

    public void setDwmc(String dwmc) {
        this.dwmc = dwmc;
    }

    public String getXmmc() {
        return xmmc;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }

    public String getJfyy() {
        return jfyy;
    }

    public void setJfyy(String jfyy) {
        this.jfyy = jfyy;
    }

    public String getSfcz() {
        return sfcz;
    }

    public void setSfcz(String sfcz) {
        this.sfcz = sfcz;
    }

    public String getFwlb() {
        return fwlb;
    }

    public void setFwlb(String fwlb) {
        this.fwlb = fwlb;
    }

    public String getJsztmc() {
        return jsztmc;
    }

    public void setJsztmc(String jsztmc) {
        this.jsztmc = jsztmc;
    }

    public String getJszt_xz() {
        return jszt_xz;
    }

    public void setJszt_xz(String jszt_xz) {
        this.jszt_xz = jszt_xz;
    }

    public int getSffpxm() {
        return sffpxm;
    }

    public void setSffpxm(int sffpxm) {
        this.sffpxm = sffpxm;
    }

    public int getSfsjbmymqyq() {
        return sfsjbmymqyq;
    }

    public void setSfsjbmymqyq(int sfsjbmymqyq) {
        this.sfsjbmymqyq = sfsjbmymqyq;
    }

    public String getBmmc() {
        return bmmc;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public String getLyqk() {
        return lyqk;
    }

    public void setLyqk(String lyqk) {
        this.lyqk = lyqk;
    }

    public int getYbcncpdscxg() {
        return ybcncpdscxg;
    }

    public void setYbcncpdscxg(int ybcncpdscxg) {
        this.ybcncpdscxg = ybcncpdscxg;
    }

    public String getTdqdfs() {
        return tdqdfs;
    }

    public void setTdqdfs(String tdqdfs) {
        this.tdqdfs = tdqdfs;
    }

    /**
     * kgsj is stored as a String, not parsed, so its format is whatever the caller supplies.
     */
    public String getKgsj() {
        return kgsj;
    }

    public void setKgsj(String kgsj) {
        this.kgsj = kgsj;
    }

    public int getZygdlx() {
        return zygdlx;
    }

    public void setZygdlx(int zygdlx) {
        this.zygdlx = zygdlx;
    }

    public String getFhcxghqk() {
        return fhcxghqk;
    }

    public void setFhcxghqk(String fhcxghqk) {
        this.fhcxghqk = fhcxghqk;
    }

    public String getFhtdlyztghqk() {
        return fhtdlyztghqk;
    }

    public void setFhtdlyztghqk(String fhtdlyztghqk) {
        this.fhtdlyztghqk = fhtdlyztghqk;
    }

    public int getYdsxqk() {
        return ydsxqk;
    }

    public void setYdsxqk(int ydsxqk) {
        this.ydsxqk = ydsxqk;
    }

    public int getMyhfhgydsxyy() {
        return myhfhgydsxyy;
    }

    public void setMyhfhgydsxyy(int myhfhgydsxyy) {
        this.myhfhgydsxyy = myhfhgydsxyy;
    }

    public int getSfbxzcf() {
        return sfbxzcf;
    }

    public void setSfbxzcf(int sfbxzcf) {
        this.sfbxzcf = sfbxzcf;
    }

    public double getQztdmj() {
        return qztdmj;
    }

    /**
     * qztdmj and zygdmj are set independently. Nothing here relates the two values or checks that
     * either is non-negative.
     */
    public void setQztdmj(double qztdmj) {
        this.qztdmj = qztdmj;
    }

    public double getZygdmj() {
        return zygdmj;
    }

    public void setZygdmj(double zygdmj) {
        this.zygdmj = zygdmj;
    }
}
