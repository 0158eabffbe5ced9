package com.solmeza.multi.nativedatabase;

/**
 * Entity mapped to table "UNITS".
 *
 * Units and display settings of a device. dist, mode, weight and temp hold Constants.METRIC or
 * Constants.BRITISH; mode is the unit system shown and sent to the bracelet.
 */
public class Units {

    /**
     * The fields are public and also have accessors. dId is the device the settings belong to.
     */
    public long dId;
    public int dist;
    public int mode;
    public int weight;
    public int temp;
    public int stride;
    public int language;
    public int timeMode;

    public Units() {
    }

    /**
     * The parameter order is dist, mode, weight, temp, so mode comes second and not first.
     */
    public Units(long dId, int dist, int mode, int weight, int temp, int stride, int language, int timeMode) {
        this.dId = dId;
        this.dist = dist;
        this.mode = mode;
        this.weight = weight;
        this.temp = temp;
        this.stride = stride;
        this.language = language;
        this.timeMode = timeMode;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getDist() {
        return dist;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getTimeMode() {
        return timeMode;
    }

    public void setTimeMode(int timeMode) {
        this.timeMode = timeMode;
    }

    /** Sets the one unit system (Constants.METRIC or BRITISH) for mode, distance, weight and temperature. */
    public void setModes(int modes) {
        this.mode = modes;
        this.dist = modes;
        this.weight = modes;
        this.temp = modes;
    }
}
