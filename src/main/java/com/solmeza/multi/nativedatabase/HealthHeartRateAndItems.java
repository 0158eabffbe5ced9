package com.solmeza.multi.nativedatabase;

import java.util.ArrayList;

/**
 * A day's heart-rate summary with its items, as handed to the listeners after a sync. items is null until set.
 */
public class HealthHeartRateAndItems {

    public HealthHeartRate healthHeartRate;
    public ArrayList<HealthHeartRateItem> items;

    public HealthHeartRateAndItems() {
    }

    /**
     * items stays null with this constructor; assign a list before iterating it.
     */
    public HealthHeartRateAndItems(HealthHeartRate healthHeartRate) {
        this.healthHeartRate = healthHeartRate;
    }
}
