/*
 * Holds one message notice as a type and three strings. getInfo returns name, number and text in
 * that order, and PulsePro passes them by index 0, 1 and 2 to setSmsEvt.
 */
package com.valvitro.first.model;

/**
 * Уведомление о сообщении: тип, имя, номер и текст.
 */
public class Sms {
    int msgType;
    String smsName;
    String smsNumber;
    String smsText;

    public Sms(int typeMsg, String smsName, String smsNumber, String smsText) {
        super();
        this.msgType = typeMsg;
        this.smsName = smsName;
        this.smsNumber = smsNumber;
        this.smsText = smsText;
    }

    public String[] getInfo() {
        return new String[] {smsName, smsNumber, smsText};
    }

    public int getMsgType() {
        return msgType;
    }

}
