package com.solmeza.multi.nativedatabase;

import java.util.ArrayList;

/**
 * A day's step summary with its items, as handed to the listeners after a sync. items is null until set.
 */
public class HealthSportAndItems {

    public HealthSport healthSport;
    /**
     * Null after either constructor; it must be assigned before the items are read.
     */
    public ArrayList<HealthSportItem> items;

    public HealthSportAndItems() {
    }

    public HealthSportAndItems(HealthSport healthSport) {
        this.healthSport = healthSport;
    }
}
