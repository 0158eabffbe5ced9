package com.solmeza.multi.nativedatabase;

import java.util.ArrayList;

/**
 * A night's sleep summary with its items, as handed to the listeners after a sync. items is null until set.
 */
public class healthSleepAndItems {

    public healthSleep healthSleep;
    /**
     * items stays null when the one-argument constructor is used, so check it before iterating.
     */
    public ArrayList<healthSleepItem> items;

    public healthSleepAndItems() {
    }

    public healthSleepAndItems(healthSleep healthSleep) {
        this.healthSleep = healthSleep;
    }
}
