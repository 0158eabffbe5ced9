/*
 * Plain holder for per-device anti-loss settings keyed by dId, with public fields mirrored by
 * getters and setters and a toString that lists every field. Constructors that take fewer
 * arguments leave the remaining int fields at 0.
 */
package com.solmeza.multi.nativedatabase;

/**
 * 保存防丢所需要的信息
 */
public class AntilostInfos {

    /**
     * Ties these settings to one device record; every constructor except the no-argument one sets
     * it.
     */
    public long dId;
    public int mode;  //防丢类型
    public int rss;  //rss值
    public int anti_delay;   //防丢延时时间
    public int battStatus;  //电池状态
    public int is_disconnect_anti;//是否在断开一定时间打开了防丢
    public int anti_disconnect_delay;//断开后多少秒后提醒
    public int repetitions;///断开指定时间后多少次提醒

    /**
     * Code values declared here; no field in this class is checked against them, so any int may be
     * stored.
     */
    public static final int NOTLINK_NO_ANTI=0;
    public static final int NOLINK_NEED_ANTI=1;
    public AntilostInfos() {
    }

    public AntilostInfos(long dId) {
        this.dId = dId;
    }

    public AntilostInfos(long dId,int mode) {
        this.dId = dId;
        this.mode = mode;
    }
    /**
     * Arguments are assigned in declaration order; since all seven after dId are ints, swapping
     * two of them still compiles without warning.
     */
    public AntilostInfos(long dId, int mode,int rss,int anti_delay,int battStatus,int is_disconnect_anti,int anti_disconnect_delay,int repetitions) {
        this.dId = dId;
        this.mode = mode;
        this.rss=rss;
        this.anti_delay=anti_delay;
        this.battStatus=battStatus;		
        this.is_disconnect_anti=is_disconnect_anti;
        this.anti_disconnect_delay=anti_disconnect_delay;
        this.repetitions=repetitions;

    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    public int getRss() {
        return rss;
    }

    public void setRss(int rss) {
        this.rss = rss;
    }

    public int getAnti_delay() {
        return anti_delay;
    }

    public void setAnti_delay(int anti_delay) {
        this.anti_delay = anti_delay;
    }
    public int getBattStatus() {
        return battStatus;
    }

    public void setBattStatus(int battStatus) {
        this.battStatus = battStatus;
    }
    public int getIs_disconnect_anti() {
        return is_disconnect_anti;
    }

    public void setIs_disconnect_anti(int is_disconnect_anti) {
        this.is_disconnect_anti = is_disconnect_anti;
    }
    public int getAnti_disconnect_delay() {
        return anti_disconnect_delay;
    }

    public void setAnti_disconnect_delay(int anti_disconnect_delay) {
        this.anti_disconnect_delay = anti_disconnect_delay;
    }

    public int getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(int repetitions) {
        this.repetitions = repetitions;
    }


    @Override
    public String toString() {
        return "AntilostInfos [dId=" + dId + ", mode=" + mode + ", rss=" + rss + ", anti_delay=" + anti_delay
                + ", battStatus=" + battStatus + ", is_disconnect_anti=" + is_disconnect_anti
                + ", anti_disconnect_delay=" + anti_disconnect_delay + ", repetitions=" + repetitions + "]";
    }



}
