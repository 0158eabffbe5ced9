package com.solmeza.multi.nativedatabase;

/**
 * The one-key SOS switch sent to the bracelet.
 */
public class OneKeySos {

    /**
     * The switch defaults to false until setOnOff is called.
     */
    private boolean onOff;

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }
}
