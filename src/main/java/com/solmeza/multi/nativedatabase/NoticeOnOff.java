/*
 * Holds one device's dId key and thirteen boolean switches. NoticeOnOffDao stores each switch as a
 * 0/1 column of NOTICE_ON_OFF, in the field order declared here, and builds instances through the
 * full constructor when it reads rows.
 */
package com.solmeza.multi.nativedatabase;

/**
 * Entity mapped to table "NOTICE_ON_OFF".
 */
public class NoticeOnOff {

    /**
     * Primary key in NOTICE_ON_OFF. NoticeOnOffDao.updateKeyAfterInsert sets it to the row id
     * after an insert, which for this key column is the same value that was bound.
     */
    private long dId;
    private boolean callonOff;
    private boolean msgonOff;
    private boolean emailonOff;
    private boolean wxonOff;
    private boolean qqonOff;
    private boolean weiboonOff;
    private boolean facebookonOff;
    private boolean twitteronOff;
    private boolean whatsapponOff;
    private boolean messengeronOff;
    private boolean instagramonOff;
    private boolean linkedinonOff;
    private boolean calendaronOff;

    /**
     * Leaves dId at 0 and every switch false; the setters fill the values afterwards. The DAO
     * writes true as 1 and false as 0.
     */
    public NoticeOnOff() {
    }

    /**
     * Parameter order matches the column order of NOTICE_ON_OFF. NoticeOnOffDao.readEntity passes
     * cursor columns offset + 0 to offset + 13 in this same order, so adding, removing or
     * reordering a parameter needs the same change there. Swapping two adjacent booleans still
     * compiles but exchanges their stored switches.
     */
    public NoticeOnOff(long dId, boolean callonOff, boolean msgonOff, boolean emailonOff, boolean wxonOff, boolean qqonOff, boolean weiboonOff, boolean facebookonOff, boolean twitteronOff, boolean whatsapponOff, boolean messengeronOff, boolean instagramonOff, boolean linkedinonOff, boolean calendaronOff) {
        this.dId = dId;
        this.callonOff = callonOff;
        this.msgonOff = msgonOff;
        this.emailonOff = emailonOff;
        this.wxonOff = wxonOff;
        this.qqonOff = qqonOff;
        this.weiboonOff = weiboonOff;
        this.facebookonOff = facebookonOff;
        this.twitteronOff = twitteronOff;
        this.whatsapponOff = whatsapponOff;
        this.messengeronOff = messengeronOff;
        this.instagramonOff = instagramonOff;
        this.linkedinonOff = linkedinonOff;
        this.calendaronOff = calendaronOff;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    /**
     * Boolean getters use the get prefix, and NoticeOnOffDao.bindValues calls each one by name.
     */
    public boolean getCallonOff() {
        return callonOff;
    }

    public void setCallonOff(boolean callonOff) {
        this.callonOff = callonOff;
    }

    public boolean getMsgonOff() {
        return msgonOff;
    }

    public void setMsgonOff(boolean msgonOff) {
        this.msgonOff = msgonOff;
    }

    public boolean getEmailonOff() {
        return emailonOff;
    }

    public void setEmailonOff(boolean emailonOff) {
        this.emailonOff = emailonOff;
    }

    public boolean getWxonOff() {
        return wxonOff;
    }

    public void setWxonOff(boolean wxonOff) {
        this.wxonOff = wxonOff;
    }

    public boolean getQqonOff() {
        return qqonOff;
    }

    public void setQqonOff(boolean qqonOff) {
        this.qqonOff = qqonOff;
    }

    public boolean getWeiboonOff() {
        return weiboonOff;
    }

    public void setWeiboonOff(boolean weiboonOff) {
        this.weiboonOff = weiboonOff;
    }

    public boolean getFacebookonOff() {
        return facebookonOff;
    }

    public void setFacebookonOff(boolean facebookonOff) {
        this.facebookonOff = facebookonOff;
    }

    public boolean getTwitteronOff() {
        return twitteronOff;
    }

    public void setTwitteronOff(boolean twitteronOff) {
        this.twitteronOff = twitteronOff;
    }

    public boolean getWhatsapponOff() {
        return whatsapponOff;
    }

    public void setWhatsapponOff(boolean whatsapponOff) {
        this.whatsapponOff = whatsapponOff;
    }

    public boolean getMessengeronOff() {
        return messengeronOff;
    }

    public void setMessengeronOff(boolean messengeronOff) {
        this.messengeronOff = messengeronOff;
    }

    public boolean getInstagramonOff() {
        return instagramonOff;
    }

    public void setInstagramonOff(boolean instagramonOff) {
        this.instagramonOff = instagramonOff;
    }

    public boolean getLinkedinonOff() {
        return linkedinonOff;
    }

    public void setLinkedinonOff(boolean linkedinonOff) {
        this.linkedinonOff = linkedinonOff;
    }

    public boolean getCalendaronOff() {
        return calendaronOff;
    }

    public void setCalendaronOff(boolean calendaronOff) {
        this.calendaronOff = calendaronOff;
    }
}
