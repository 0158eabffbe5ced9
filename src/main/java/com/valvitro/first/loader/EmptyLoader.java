/*
 * Static factories that build placeholder health records for a date: sport, sleep and heart-rate
 * entities with every counter zero, plus their AndItems wrappers and a default Userinfos. numDate
 * is a static counter shared by all callers. getHealthHeartRate resets it to 1, incNumDate raises
 * it and getNumDate reads it.
 */
package com.valvitro.first.loader;

import android.util.Log;

import com.valvitro.first.model.Devices;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;

import java.util.Date;

public class EmptyLoader {
    private static int numDate=0;
    public static HealthSport createHealthSport(Date date){
        // Uses Date.getYear() (years since 1900), getMonth() (0 based) and getDate(), the day of
        // the month.
        return new HealthSport(1L,false,
                1L,date.getYear(),date.getMonth(),date.getDate(),
                0,0,0,0,0,0,date);

    }
    public static HealthSportAndItems getHealthSportAndItems( HealthSport
                                                                      healthSport){
        return new HealthSportAndItems
                (healthSport);
    }

    public static healthSleep getHealthSleep(Date date){
        // Same date fields as the sport record, with eight zero counters before the date.
        return new healthSleep(1L,false,
                1L,date.getYear(),date.getMonth(),date.getDate(),
                0,0,0,0,0,0,0,0,date);
    }

    public static healthSleepAndItems getHealthSleepAndItems( healthSleep healthSleepItem){
        return new healthSleepAndItems(healthSleepItem);
    }

    public static HealthHeartRate getHealthHeartRate(Date date){
        // Each new heart-rate placeholder restarts the counter at 1.
        numDate=1;
        return new HealthHeartRate(1L,false,
                1L,date.getYear(),date.getMonth(),date.getDate(),
                0,0,0,0,0,0,0,0,date);
    }

    public static void incNumDate(){
        numDate++;
    }
    public static int getNumDate(){
        return numDate;
    }
    public static HealthHeartRateAndItems getHealthHeartRateAndItems( HealthHeartRate healthHeartRate){
        return new HealthHeartRateAndItems(healthHeartRate);
    }

    public static Userinfos createUserinfo() {
        // Defaults of 10000 and 480 apply unless the current device supplies a target array.
        int stepTarget = 10000;
        int sleepTarget=480;
        if(Devices.getDevice().getTarget()!=null){
            // Index 0 of the device target is the step target and index 1 the sleep target.
            stepTarget = Devices.getDevice().getTarget()[0];
            sleepTarget = Devices.getDevice().getTarget()[1];
            Log.i("TEST_TARGET","create !=null =  "+stepTarget+"   "+sleepTarget);
        }
        Log.i("TEST_TARGET","create next =  "+stepTarget+"   "+sleepTarget);

        // Apart from the two targets, the profile uses fixed literal values.
        return new Userinfos(1, "Username",180, 70, 0, 1995, 10, 8,stepTarget,sleepTarget);
    }

}
