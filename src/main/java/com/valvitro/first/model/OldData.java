/*
 * Keeps step, sleep and heart-rate records from the native database in separate lists, with each
 * summary list paired with a list of its items. Each add method appends one summary and its items
 * together, so entry i of a summary list belongs with entry i of its items list as long as callers
 * only grow the lists through these methods. The getters hand out the lists themselves, not
 * copies, so callers see and change the stored data directly.
 */
package com.valvitro.first.model;

import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;

import java.util.ArrayList;
import java.util.List;

/**
 * пока просто храню раздельно ряды
 */
public class OldData {
    /**
     * Summary lists, one per kind of data. Each starts empty, so the getters never return null.
     */
    private List<HealthSport> healthSport = new ArrayList<HealthSport>();
    private List<healthSleep> healthSleep = new ArrayList<healthSleep>();
    private List<HealthHeartRate> healthHeartRate = new ArrayList<HealthHeartRate>();

    /**
     * Item lists that run parallel to the summary lists above, index by index.
     */
    private List<HealthSportAndItems> healthSportAndItems = new ArrayList<HealthSportAndItems>();
    private List<healthSleepAndItems> healthSleepAndItems = new ArrayList<healthSleepAndItems>();
    private List<HealthHeartRateAndItems> healthHeartRateAndItems = new ArrayList<HealthHeartRateAndItems>();

    /**
     * Both lists grow by one in the same call, which keeps the pairing intact. A null argument is
     * appended like any other value.
     */
    public void addSportData(HealthSport healthSport, HealthSportAndItems healthSportAndItems) {
        this.healthSport.add(healthSport);
        this.healthSportAndItems.add(healthSportAndItems);
    }

    public void addSleepData(healthSleep healthSleep, healthSleepAndItems healthSleepAndItems) {
        this.healthSleep.add(healthSleep);
        this.healthSleepAndItems.add(healthSleepAndItems);
    }

    public void addHeartRateData(HealthHeartRate healthHeartRate,
                                HealthHeartRateAndItems healthHeartRateAndItems) {
        this.healthHeartRate.add(healthHeartRate);
        this.healthHeartRateAndItems.add(healthHeartRateAndItems);
    }

    public List<HealthSport> getHealthSport() {
        return healthSport;
    }

    public List<healthSleep> getHealthSleep() {
        return healthSleep;
    }

    public List<HealthHeartRate> getHealthHeartRate() {
        return healthHeartRate;
    }

    public List<HealthSportAndItems> getHealthSportAndItems() {
        return healthSportAndItems;
    }

    public List<healthSleepAndItems> getHealthSleepAndItems() {
        return healthSleepAndItems;
    }

    public List<HealthHeartRateAndItems> getHealthHeartRateAndItems() {
        return healthHeartRateAndItems;
    }

}
