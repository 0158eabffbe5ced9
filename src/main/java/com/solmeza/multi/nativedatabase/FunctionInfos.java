/*
 * Holds one dId's set of capability flags plus an alarm count, read and written as one row by
 * FunctionInfosDao. The DAO's column order 0–10 matches the constructor's parameter order. The
 * fields are public and also have getters and setters. The DAO goes only through the getters, the
 * setters and the constructor, so a direct field write is still what it persists.
 */
package com.solmeza.multi.nativedatabase;

/**
 * Entity mapped to table "FUNCTION_INFOS".
 *
 * The bracelet's function table (GET_FUNC_TABLE): what it supports. notice is true when it
 * supports any message notification.
 */
public class FunctionInfos {

    /**
     * dId is this row's primary key in FUNCTION_INFOS, so a second object with the same dId cannot
     * sit beside the first in the table.
     */
    public long dId;
    /**
     * Per the class note, notice should be true whenever any of the per-app flags below is set. No
     * method here keeps it in step with them, so a caller that changes one of those flags must
     * update notice as well.
     */
    public boolean notice;
    public int alarmCount;  // number of alarms the bracelet holds
    public boolean noticeEmail;
    public boolean noticeFacebook;
    public boolean noticeQQ;
    public boolean noticeSinaWeibo;
    public boolean noticeTwitter;
    public boolean noticeWeixin;
    public boolean whatsapp;
    public boolean messengre;

    /**
     * The no-argument constructor leaves every flag false and alarmCount 0. The DAO's setter-based
     * readEntity then overwrites all of them.
     */
    public FunctionInfos() {
    }

    /**
     * The argument order is the column order used by FunctionInfosDao.readEntity. Adding or
     * reordering a field therefore means changing both together.
     */
    public FunctionInfos(long dId, boolean notice, int alarmCount, boolean noticeEmail, boolean noticeFacebook, boolean noticeQQ, boolean noticeSinaWeibo, boolean noticeTwitter, boolean noticeWeixin, boolean whatsapp, boolean messengre) {
        this.dId = dId;
        this.notice = notice;
        this.alarmCount = alarmCount;
        this.noticeEmail = noticeEmail;
        this.noticeFacebook = noticeFacebook;
        this.noticeQQ = noticeQQ;
        this.noticeSinaWeibo = noticeSinaWeibo;
        this.noticeTwitter = noticeTwitter;
        this.noticeWeixin = noticeWeixin;
        this.whatsapp = whatsapp;
        this.messengre = messengre;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public boolean getNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public boolean getNoticeEmail() {
        return noticeEmail;
    }

    public void setNoticeEmail(boolean noticeEmail) {
        this.noticeEmail = noticeEmail;
    }

    public boolean getNoticeFacebook() {
        return noticeFacebook;
    }

    public void setNoticeFacebook(boolean noticeFacebook) {
        this.noticeFacebook = noticeFacebook;
    }

    public boolean getNoticeQQ() {
        return noticeQQ;
    }

    public void setNoticeQQ(boolean noticeQQ) {
        this.noticeQQ = noticeQQ;
    }

    public boolean getNoticeSinaWeibo() {
        return noticeSinaWeibo;
    }

    public void setNoticeSinaWeibo(boolean noticeSinaWeibo) {
        this.noticeSinaWeibo = noticeSinaWeibo;
    }

    public boolean getNoticeTwitter() {
        return noticeTwitter;
    }

    public void setNoticeTwitter(boolean noticeTwitter) {
        this.noticeTwitter = noticeTwitter;
    }

    public boolean getNoticeWeixin() {
        return noticeWeixin;
    }

    public void setNoticeWeixin(boolean noticeWeixin) {
        this.noticeWeixin = noticeWeixin;
    }

    public boolean getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(boolean whatsapp) {
        this.whatsapp = whatsapp;
    }

    public boolean getMessengre() {
        return messengre;
    }

    public void setMessengre(boolean messengre) {
        this.messengre = messengre;
    }
}
