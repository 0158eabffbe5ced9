package com.valvitro.first.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.valvitro.first.R;
import com.valvitro.first.model.DataOperater;
import com.valvitro.first.tools.WorkWithDistance;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *
 * Class implements basic processing and data retrieval
 * Detailed information for statistical tabs, such as:
 *
 * 1) according to TAB activity:
 * a) steps
 * b) distance
 * c) calories
 *
 * 2) According to TAB sleep:
 * a) sleep total
 * b) deep sleep
 * c) light sleep
 * d) average wake up time
 * e) average stayed awake
 *
 * 3) According to TAB pulse:
 * a) minutes burning fat
 * b) minutes strong cardio
 * c) maximum pulse limit
 * d) minutes to silent heart rate
 *
 */
public class StatTabResLoad extends ResLoad {
    /**Type first TAB */
    public static final int TYPE_FIRST = 0;
    /**Type second TAB */
    public static final int TYPE_SECOND = 1;
    /**Type third TAB */
    public static final int TYPE_THIRD = 2;

    /**Graph works with all weekly data.
     * The number of days a week*/
    private static final int COUNT_DAY_WEEK = 7;
    /**Airtime week */
    public static final int DURING_WEEK = 0;
    /**The period of one month */
    public static final int DURING_MONTH = 1;
    /**Period of one year */
    public static final int DURING_YEAR = 2;

    /** The number of days per month */
    private static int COUNT_DAY_MONTH = 0;
    /** The number of days in the year */
    private static int COUNT_DAY_YEAR = 0;

    /** Number of months in 1 year*/
    public static final int COUNT_MONTH_YEAR = 12;

    /** Current period when updating data */
    private int DURING_CURRENT = 0;

    /** Instance class */
    private static StatTabResLoad statTabResLoad = null;


    private StatTabResLoad(Context context){
        this.context = context;

    }
    /**
     * The instance is created once and keeps the first context passed in. Later contexts are
     * ignored.
     */
    public static StatTabResLoad getInstance(Context context){
        if(statTabResLoad==null){
            statTabResLoad = new StatTabResLoad(context);
        }
        return statTabResLoad;
    }


    /**
     * Returns the current period
     *
     * @return current period
     */
    public int getDuringCurrent(){
        // This returns the same value as getCurrentDuring.
        return DURING_CURRENT;
    }

    /**
     * Set the current period
     *
     * @param during - new period
     */
    public void setDuring(int during){
        // The period is one of DURING_WEEK, DURING_MONTH or DURING_YEAR. getParams reads it to
        // choose which data to load.
        DURING_CURRENT = during;
    }

    /**
     * Returns the current period
     *
     * @return current period
     */
    public int getCurrentDuring(){
        return DURING_CURRENT;
    }
    /**
     * Returns the backgrounds for selected / default
     *
     * @return array of drawables
     */
    public Drawable[] getColorDuring(){

        // Index 0 is the selected background and index 1 is the default one.
        return new Drawable[]{
                context.getResources().getDrawable(R.drawable.stat_tab_activ_shape),
                context.getResources().getDrawable(R.drawable.stat_tab_def_shape),
        };
    }
    /**
     * Get activity records for the last week, one per day
     *
     * @return array of sport records
     */
    private HealthSport[] getWeekAct(){
        Calendar calendar = Calendar.getInstance();
        HealthSport[] res;
        // The date is built from year, month and day only, so the time of day is dropped.
        // Differences between these dates and list dates are then compared in whole days.
        Date today = new Date(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
        List<HealthSport> healthSports = ProtocolUtils.getInstance().getYearHealthSport(0);
        // Every slot first gets a placeholder record for its own day, counting back from today
        // (slot 0 = today, slot 6 = six days ago). Later code reads res[i - 1].getDate(), so no
        // slot may stay null.
        res = new HealthSport[COUNT_DAY_WEEK];
        for(int i=0; i<res.length; i++){
            res[i] = EmptyLoader.createHealthSport(today);
            calendar.add(calendar.DAY_OF_MONTH, -1);
            today = new Date(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
        }
        if(healthSports!=null){
            // countEmpty counts the entries that did not fit the day-by-day chain. Later slots
            // read from i - countEmpty, so the list index lags behind the slot index. Example:
            // after one miss at i=2, slot 3 reads list entry 2. A newest entry that is not today's
            // is such a miss at i=0, so it lands in the slot of its own day.
            for(int i=0, countEmpty=0; i<COUNT_DAY_WEEK; i++){

                // Slot 0 takes the first list entry only when it is today's. Every later slot has
                // to be checked against the date of the slot before it.
                if(i>=1){

                    if(healthSports.size()>i - countEmpty) {
                        if (healthSports.get(i - countEmpty) != null) {
                            Date prevDay = res[i - 1].getDate();
                            Date curDate = healthSports.get(i - countEmpty).getDate();

                            // 86400000 is the number of milliseconds in a day (24*60*60*1000). A
                            // result of exactly 1 means the list entry falls on the day right
                            // before the slot already filled at i-1. Example: previous slot 10
                            // June, entry 9 June gives 1, so the entry is taken.
                            long countDay = (prevDay.getTime() - curDate.getTime()) / 86400000;
                            if (countDay == 1) {
                                res[i] = healthSports.get(i - countEmpty);
                            } else {
                                countEmpty++;
                            }
                        }
                    }

                }else {

                    if(healthSports.get(i)!=null){
                        if(healthSports.get(i).getDate().equals(res[i].getDate())) {
                            res[i] = healthSports.get(i);
                        } else {
                            countEmpty++;
                        }
                    }

                }

            }
        }
        return  res;
    }
    /**
     * Get activity records for the month
     *
     * @return array of sport records
     */
    private HealthSport[] getMonthAct(){

        Calendar calendar = Calendar.getInstance();
        // Adding 0 leaves the calendar on today: the month lists cover the current month, so the
        // day count is this month's, also on its first day.
        calendar.add(calendar.DAY_OF_MONTH, 0);
        // COUNT_DAY_MONTH is static and is set here, in getMonthSleep and in getMonthPulse. It is
        // the length of this month, e.g. 31 in March. getMonthTabSleep reads it after
        // getMonthSleep has set it.
        COUNT_DAY_MONTH = calendar.getActualMaximum(calendar.DAY_OF_MONTH);
        HealthSport[] res = new HealthSport[COUNT_DAY_MONTH];
        for(int i=0; i<COUNT_DAY_MONTH; i++){
            res[i] = null;
        }

        List<HealthSport> list = ProtocolUtils.getInstance().getMonthHealthSprort(0);
        // When the list exists, the pre-sized array is replaced, so the returned length is the
        // list size, not COUNT_DAY_MONTH.
        if(list!=null)res = list.toArray(new HealthSport[0]);

        return res;
    }
    /**
     * Get activity records for the year summed up per month
     *
     * @return array of sport records, one per month
     */
    private HealthSport[] getYearActStat(){
        Calendar calendar = Calendar.getInstance();
        calendar.add(calendar.DAY_OF_MONTH, -1);
        // COUNT_DAY_YEAR is static and is set by the yearly activity, pulse and per-day sleep
        // loaders. The yearly sleep statistic reads it without setting it. It is 365 or 366 for
        // yesterday's year.
        COUNT_DAY_YEAR = calendar.getActualMaximum(calendar.DAY_OF_YEAR);
        HealthSport[] res = new HealthSport[COUNT_DAY_YEAR];
        HealthSport[] withMonthYear = new HealthSport[COUNT_MONTH_YEAR];

        for(int i=0; i<withMonthYear.length; i++){
            // There is one placeholder per month, so that summing can start from a record instead
            // of null.
            withMonthYear[i] = EmptyLoader.createHealthSport(new Date(calendar.get(calendar.YEAR), i+1, 1));
        }
        for(int i=0; i<COUNT_DAY_YEAR; i++){
            res[i] = null;
        }

        List<HealthSport> list = ProtocolUtils.getInstance().getYearHealthSport(0);
        if(list!=null){
            res = list.toArray(new HealthSport[0]);

            for (int i=0; i<list.size(); i++){
                Log.i("TEST_YEAR_DATA", ""+list.get(i));
            }
            for (int i = 0; i < res.length; i++) {
                Log.i("TEST_YEAR_DATA", i+" - " +res[i]);
                // getMonth() is 1-based, so 1 (January) maps to index 0. Each daily record is
                // added to the running total of its month.
                withMonthYear[res[i].getMonth() - 1] = DataOperater.sumSport(withMonthYear[res[i].getMonth() - 1], res[i]);
            }
        }

        return withMonthYear;
    }
    /**
     * Get activity records for the year
     *
     * @return array of sport records
     */
    private HealthSport[] getYearAct(){

        Calendar calendar = Calendar.getInstance();
        calendar.add(calendar.DAY_OF_MONTH, -1);
        COUNT_DAY_YEAR = calendar.getActualMaximum(calendar.DAY_OF_YEAR);
        HealthSport[] res = new HealthSport[COUNT_DAY_YEAR];
        for(int i=0; i<COUNT_DAY_YEAR; i++){
            res[i] = null;
        }

        List<HealthSport> list = ProtocolUtils.getInstance().getYearHealthSport(0);
        if(list!=null){
            res = list.toArray(new HealthSport[0]);

            for (int i=0; i<list.size(); i++){
                Log.i("TEST_YEAR_DATA", ""+list.get(i));
            }

        }

        return res;
    }
    /**
     * Get sleep records for the last week, one per day
     *
     * @return array of sleep records
     */
    private healthSleep[] getWeekSleep(){
        Calendar calendar = Calendar.getInstance();
        healthSleep[] res;
        // Adding 0 leaves the calendar on today. The first slot is therefore today, as in the
        // activity and pulse weeks.
        calendar.add(calendar.DAY_OF_MONTH, 0);
        Date realToday = new Date(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
        Date today = new Date(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
        res = new healthSleep[COUNT_DAY_WEEK];
        for(int i=0; i<res.length; i++){
            res[i] = EmptyLoader.getHealthSleep(today);

            calendar.add(calendar.DAY_OF_MONTH, -1);
            today = new Date(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
        }
        List<healthSleep> healthSleeps = ProtocolUtils.getInstance().getYearHealthSleep(0);
        int countNumDay = 0;
        if(healthSleeps!=null){
            // days between the latest record and today
            countNumDay = (int) Math.abs((ProtocolUtils.getInstance().getYearHealthSleep(0).get(0).getDate().getTime() - realToday.getTime())/86400000);
            // Records only reach the weekly slots when the newest one lies within the last seven
            // days. Otherwise every slot keeps its placeholder.
            if(countNumDay<COUNT_DAY_WEEK) {
                for (int i = 0, countEmpty = 0; i < COUNT_DAY_WEEK; i++) {

                    if (i >= 1) {

                        if (healthSleeps.size() > i - countEmpty) {
                            if (healthSleeps.get(i - countEmpty) != null) {
                                Date prevDay = res[i - 1].getDate();
                                Date curDate = healthSleeps.get(i - countEmpty).getDate();

                                long countDay = (prevDay.getTime() - curDate.getTime()) / 86400000;
                                if (countDay == 1) {
                                    res[i] = healthSleeps.get(i - countEmpty);
                                } else {
                                    countEmpty++;
                                }
                            }
                        }

                    } else {

                        if (healthSleeps.get(i) != null) {
                            // The newest record is shifted by its distance from today so that it
                            // lands in the slot for its own date.
                            res[i + countNumDay] = healthSleeps.get(i);
                        }

                    }

                }
            }
        }
        return res;
    }
    /**
     * Get heart rate records for the last week, one per day
     *
     * @return array of heart rate records
     */
    private HealthHeartRate[] getWeekPulse(){
        Calendar calendar = Calendar.getInstance();
        Date realToday = new Date(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
        Date today = new Date(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
        HealthHeartRate[] res = new HealthHeartRate[COUNT_DAY_WEEK];

        for(int i=0; i<res.length; i++){
            res[i] = EmptyLoader.getHealthHeartRate(today);

            calendar.add(calendar.DAY_OF_MONTH, -1);
            today = new Date(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
        }
        List<HealthHeartRate> healthHeartRates = ProtocolUtils.getInstance().getYearHealthHeartRate(0);
        int countNumDay = 0;
        if(healthHeartRates!=null){
            // days between the latest record and today
            countNumDay = (int) Math.abs((ProtocolUtils.getInstance().getYearHealthHeartRate(0).get(0).getDate().getTime() - realToday.getTime())/86400000);
            if(countNumDay<COUNT_DAY_WEEK) {
                for (int i = 0, countEmpty = 0; i < COUNT_DAY_WEEK; i++) {

                    Log.i("TEST_PW", i + " = " + countNumDay);
                    if (i >= 1) {

                        if (healthHeartRates.size() > i - countEmpty) {
                            if (healthHeartRates.get(i - countEmpty) != null) {
                                Date prevDay = res[i - 1].getDate();
                                Date curDate = healthHeartRates.get(i - countEmpty).getDate();

                                long countDay = (prevDay.getTime() - curDate.getTime()) / 86400000;
                                if (countDay == 1) {
                                    res[i] = healthHeartRates.get(i - countEmpty);
                                } else {
                                    countEmpty++;
                                }
                            }
                        }

                    } else {

                        // The first record is offset by countNumDay so that it matches the
                        // placeholder date for that day.
                        if (healthHeartRates.get(i) != null) {
                            res[i + countNumDay] = healthHeartRates.get(i);
                        }

                    }

                }
                }
        }
        return res;
    }
    /**
     * Get sleep records for the month
     *
     * @return array of sleep records
     */
    private healthSleep[] getMonthSleep(){

        Calendar calendar = Calendar.getInstance();
        calendar.add(calendar.DAY_OF_MONTH, 0);
        COUNT_DAY_MONTH = calendar.getActualMaximum(calendar.DAY_OF_MONTH);
        List<healthSleep> list = ProtocolUtils.getInstance().getMonthHealthSleep(0);
        // The size is this month's length, as in the activity and pulse loaders.
        healthSleep[] res = new healthSleep[COUNT_DAY_MONTH];
        for(int i=0; i<COUNT_DAY_MONTH; i++){
            res[i] = null;
        }
        if(list!=null)res = list.toArray(new healthSleep[0]);

        return res;
    }
    /**
     * Get sleep records for the year summed up per month
     *
     * @return array of sleep records, one per month
     */
    private healthSleep[] getYearSleepStat(){
        Calendar calendar = Calendar.getInstance();
        calendar.add(calendar.DAY_OF_MONTH, -1);
        List<healthSleep> list = ProtocolUtils.getInstance().getYearHealthSleep(0);
        // The size comes from the COUNT_DAY_YEAR stored by an earlier yearly activity or pulse
        // load.
        healthSleep[] res = new healthSleep[COUNT_DAY_YEAR];
        healthSleep[] withMonthYear = new healthSleep[COUNT_MONTH_YEAR];

        for(int i=0; i<withMonthYear.length; i++){
            withMonthYear[i] = EmptyLoader.getHealthSleep(new Date(calendar.get(calendar.YEAR), i+1, 1));
        }

        if(list!=null)res = list.toArray(new healthSleep[0]);

            list = ProtocolUtils.getInstance().getYearHealthSleep(0);

            if(list!=null) {
                res = list.toArray(new healthSleep[0]);

                for (int i = 0; i < res.length; i++) {
                    // Daily sleep records are summed into their month, with index = month - 1.
                    withMonthYear[res[i].getMonth() - 1] = DataOperater.sumSleep(withMonthYear[res[i].getMonth() - 1], res[i]);
                }
                }


        return withMonthYear;
    }
    /**
     * Get sleep records for the year
     *
     * @return array of sleep records
     */
    private healthSleep[] getYearSleep(){

        Calendar calendar = Calendar.getInstance();
        calendar.add(calendar.DAY_OF_MONTH, -1);
        COUNT_DAY_YEAR = calendar.getActualMaximum(calendar.DAY_OF_YEAR);
        List<healthSleep> list = ProtocolUtils.getInstance().getYearHealthSleep(0);
        healthSleep[] res = new healthSleep[COUNT_DAY_YEAR];
        for(int i=0; i<COUNT_DAY_YEAR; i++){
            res[i] = null;
        }
        if(list!=null)res = list.toArray(new healthSleep[0]);

        return res;
    }


    /**
     * Get heart rate records for the month
     *
     * @return array of heart rate records
     */
    private HealthHeartRate[] getMonthPulse(){

        Calendar calendar = Calendar.getInstance();
        calendar.add(calendar.DAY_OF_MONTH, 0);
        COUNT_DAY_MONTH = calendar.getActualMaximum(calendar.DAY_OF_MONTH);
        HealthHeartRate[] res = new HealthHeartRate[COUNT_DAY_MONTH];
        for(int i=0; i<COUNT_DAY_MONTH; i++){
            res[i] = null;
        }

        List<HealthHeartRate> list = ProtocolUtils.getInstance().getMonthHeartRate(0);
        if(list!=null)res = list.toArray(new HealthHeartRate[0]);

        return res;
    }
    /**
     * Get heart rate records for the year averaged per month
     *
     * @return array of heart rate records, one per month
     */
    private HealthHeartRate[] getYearPulseStat(){
        Calendar calendar = Calendar.getInstance();
        calendar.add(calendar.DAY_OF_MONTH, -1);
        COUNT_DAY_YEAR = calendar.getActualMaximum(calendar.DAY_OF_YEAR);
        HealthHeartRate[] res = new HealthHeartRate[COUNT_DAY_YEAR];
        HealthHeartRate[] withMonthYear = new HealthHeartRate[COUNT_MONTH_YEAR];
        int[] recordCount = new int[COUNT_MONTH_YEAR];

        for(int i=0; i<res.length; i++){
            res[i] = null;
        }
        for(int i=0; i<withMonthYear.length; i++){
            withMonthYear[i] = EmptyLoader.getHealthHeartRate(new Date(calendar.get(calendar.YEAR), i+1, 1));
        }

        List<HealthHeartRate> list = ProtocolUtils.getInstance().getYearHealthHeartRate(0);



        if(list!=null) {
            res = list.toArray(new HealthHeartRate[0]);

            for(int i=0; i<res.length; i++) {
                withMonthYear[res[i].getMonth() - 1] = DataOperater.sumHeartRate(withMonthYear[res[i].getMonth() - 1], res[i]);
                // This counts how many daily records fell into each month. The count is used below
                // to turn the monthly sum into an average.
                recordCount[res[i].getMonth() - 1]++;
            }
            for(int i=0; i<withMonthYear.length; i++){
                // Each month's summed values are divided by that month's record count. Example:
                // three records with 30, 60 and 90 fat-burning minutes average to 60.
                withMonthYear[i] = DataOperater.avHeartRate(withMonthYear[i], recordCount[i]);
            }
        }



        return withMonthYear;
    }
    /**
     * Get heart rate records for the year
     *
     * @return array of heart rate records
     */
    private HealthHeartRate[] getYearPulse(){

        Calendar calendar = Calendar.getInstance();
        calendar.add(calendar.DAY_OF_MONTH, -1);
        COUNT_DAY_YEAR = calendar.getActualMaximum(calendar.DAY_OF_YEAR);
        HealthHeartRate[] res = new HealthHeartRate[COUNT_DAY_YEAR];
        for(int i=0; i<COUNT_DAY_YEAR; i++){
            res[i] = null;
        }

        List<HealthHeartRate> list = ProtocolUtils.getInstance().getYearHealthHeartRate(0);
        if(list!=null)res = list.toArray(new HealthHeartRate[0]);

        return res;
    }



    /**
     * Providing a two-dimensional integer array of data on input activity over the weekly tab.
     * The availability of actual data not based on zero (0)
     *
     * @return two-dimensional integer array.
     * First dimension data about:
     * - The Distance
     * - Number of steps
     * - Calories
     * Second dimension - a weekly basis
     */
    public int[][] getWeekTabAct(){
        int[] dis = new int[COUNT_DAY_WEEK];
        int[] step = new int[COUNT_DAY_WEEK];
        int[] kal = new int[COUNT_DAY_WEEK];
        HealthSport[] healthSports = getWeekAct();

        for (int i=0; i<COUNT_DAY_WEEK; i++){
            if(healthSports[i]!=null) {
                dis[i] = healthSports[i].getTotalDistance();
                step[i] = healthSports[i].getTotalStepCount();
                kal[i] = healthSports[i].getTotalCalory();
            }else {
                // Distance keeps its default of 0 from array creation, so every field of an empty
                // day reads 0.
                step[i] = 0;
                kal[i] = 0;
            }
        }

        return new int[][]{dis, step, kal};
    }
    /**
     * Providing a two-dimensional integer array of data sleep over a weekly tab.
     * The availability of actual data not based on zero (0)
     *
     * @return two-dimensional integer array.
     * First dimension data about:
     * - One whole night sleep
     * - Deep sleep
     * - Light sleep
     * - Average wake up time
     * - The average is not sleeping
     * Second dimension - a weekly basis
     */
    public int[][] getWeekTabSleep(){
        healthSleep[] healthSleeps = getWeekSleep();

        int[] sleepDay = new int[COUNT_DAY_WEEK];
        int[] deepSleepDay = new int[COUNT_DAY_WEEK];
        int[] lightSleepDay = new int[COUNT_DAY_WEEK];
        int[] sleepWaleUp = new int[COUNT_DAY_WEEK];
        int[] sleepNotSeep = new int[COUNT_DAY_WEEK];
        int[] time = {0,0,0,0,0,0,0};

        for (int i=0; i<healthSleeps.length; i++){
            if(healthSleeps[i]!=null) {
                sleepDay[i] = healthSleeps[i].getTotalSleepMinutes();
                deepSleepDay[i] = healthSleeps[i].getDeepSleepMinutes();
                lightSleepDay[i] = healthSleeps[i].getLightSleepMinutes();
                // The wake-up time is stored as minutes after midnight. Example: 7:30 gives 7*60 +
                // 30 = 450.
                sleepWaleUp[i] = healthSleeps[i].getSleepEndedTimeH()*60 + healthSleeps[i].getSleepEndedTimeM();
                // Awake time is the minutes of a day not spent asleep. Example: 420 sleep minutes
                // give 1440 - 420 = 1020. A day with 0 sleep gives 0 instead of 1440, so days
                // without data stay 0 and are skipped by getSleepData.
                sleepNotSeep[i] = (60*24) - ((sleepDay[i]==0)? 60*24 : sleepDay[i]);
            }else{
                sleepDay[i] = 0;
                deepSleepDay[i] = 0;
                lightSleepDay[i] = 0;
                sleepWaleUp[i] = 0;
                sleepNotSeep[i] = 0;
            }
        }

        return new int[][]{sleepDay, deepSleepDay, lightSleepDay, sleepWaleUp, sleepNotSeep};
    }

    /**
     * Providing a two-dimensional integer array of data pulse over a weekly tab.
     * The availability of actual data not based on zero (0)
     *
     * @return two-dimensional integer array.
     * First dimension data about:
     * - Burning fat
     * - Robust cardio
     * - Maximum pulse
     * - Silent heart rate
     * Second dimension - a weekly basis
     */
    public int[][] getWeekTabPulse(){
        HealthHeartRate[] healthHeartRates = getWeekPulse();

        int[] fatM = new int[COUNT_DAY_WEEK];
        int[] strongM = new int[COUNT_DAY_WEEK];
        int[] limitM = new int[COUNT_DAY_WEEK];
        int[] pulseM = new int[COUNT_DAY_WEEK];

        for (int i=0; i<healthHeartRates.length; i++){
            if(healthHeartRates[i]!=null) {
                fatM[i] = healthHeartRates[i].getBurn_fat_mins();
                strongM[i] = healthHeartRates[i].getAerobic_mins();
                limitM[i] = healthHeartRates[i].getLimit_mins();
                pulseM[i] = healthHeartRates[i].getSilentHeart();
            }else{
                fatM[i] = 0;
                strongM[i] = 0;
                limitM[i] = 0;
                pulseM[i] = 0;
            }
        }

        return new int[][]{fatM, strongM, limitM, pulseM};
    }
    /**
     * Providing a two-dimensional integer array of data activity over the monthly tab.
     * The availability of actual data not based on zero (0)
     *
     * @return two-dimensional integer array.
     * First dimension data about:
     * - The Distance
     * - Number of steps
     * - Calories
     * Second dimension - on a monthly basis
     */
    public int[][] getMonthTabAct(){
        HealthSport[] healthSports = getMonthAct();

        int[] dis = new int[COUNT_DAY_MONTH];
        int[] step = new int[COUNT_DAY_MONTH];
        int[] kal = new int[COUNT_DAY_MONTH];

        for (int i=0; i<healthSports.length; i++){
            if(healthSports[i]!=null) {
                dis[i] = healthSports[i].getTotalDistance();
                step[i] = healthSports[i].getTotalStepCount();
                kal[i] = healthSports[i].getTotalCalory();
            }else{
                step[i] = 0;
                kal[i] = 0;
            }
        }

        return new int[][]{dis, step, kal};
    }
    /**
     * Get the data on the entrance activity in the annual Tab.
     * The availability of actual data is not based on zero (0)
     *
     * @param isStatistic - statistical information
     * @return two-dimensional integer array.
     * First dimension data about:
     * - The Distance
     * - Number of steps
     * - Calories
     * Second dimension - per month for statistics, otherwise per day
     */
    public int[][] getYearTabAct(boolean isStatistic){
        HealthSport[] healthSports;

        if(isStatistic){
            healthSports = getYearActStat();
        }else{
            healthSports = getYearAct();
        }

        // In statistic mode there is one cell per month (12). Otherwise there is one cell per day
        // of the year, using the COUNT_DAY_YEAR just set by the loader.
        int[] dis = new int[(isStatistic)? COUNT_MONTH_YEAR : COUNT_DAY_YEAR];
        int[] step = new int[(isStatistic)? COUNT_MONTH_YEAR : COUNT_DAY_YEAR];
        int[] kal = new int[(!isStatistic)? COUNT_DAY_YEAR : COUNT_MONTH_YEAR];

        for (int i=0; i<healthSports.length; i++){
            if(healthSports[i]!=null) {
                dis[i] = healthSports[i].getTotalDistance();
                step[i] = healthSports[i].getTotalStepCount();
                kal[i] = healthSports[i].getTotalCalory();
            }else{
                step[i] = 0;
                kal[i] = 0;
            }
        }


        return new int[][]{dis, step, kal};
    }
    /**
     * Get the data on the pulse input in the Monthly Tab.
     * The availability of actual data is not based on zero (0)
     *
     * @return two-dimensional integer array.
     * First dimension data about:
     * - Burning fat
     * - Strong cardio
     * - Maximum pulse
     * - Silent heart rate
     * Second dimension - on a monthly basis
     */
    public int[][] getMonthTabPulse(){
        HealthHeartRate[] healthHeartRates = getMonthPulse();

        int[] fatM = new int[COUNT_DAY_MONTH];
        int[] strongM = new int[COUNT_DAY_MONTH];
        int[] limitM = new int[COUNT_DAY_MONTH];
        int[] pulseM = new int[COUNT_DAY_MONTH];

        for (int i=0; i<healthHeartRates.length; i++){
            if(healthHeartRates[i]!=null) {
                fatM[i] = healthHeartRates[i].getBurn_fat_mins();
                strongM[i] = healthHeartRates[i].getAerobic_mins();
                limitM[i] = healthHeartRates[i].getLimit_mins();
                pulseM[i] = healthHeartRates[i].getSilentHeart();
            }else{
                fatM[i] = 0;
                strongM[i] = 0;
                limitM[i] = 0;
                pulseM[i] = 0;
            }
        }

        return new int[][]{fatM, strongM, limitM, pulseM};
    }

    /**
     * Get the data on the pulse input in the Annual Tab.
     * The availability of actual data is not based on zero (0)
     *
     * @param isStatistic - statistical information
     * @return two-dimensional integer array.
     * First dimension data about:
     * - Burning fat
     * - Strong cardio
     * - Maximum pulse
     * - Silent heart rate
     * Second dimension - per month for statistics, otherwise per day
     */
    public int[][] getYearTabPulse(boolean isStatistic){
        HealthHeartRate[] healthHeartRates;

        if(isStatistic){
            healthHeartRates = getYearPulseStat();
        }else{
            healthHeartRates = getYearPulse();
        }

        int[] fatM = new int[(isStatistic)? COUNT_MONTH_YEAR : COUNT_DAY_YEAR];
        int[] strongM = new int[(isStatistic)? COUNT_MONTH_YEAR : COUNT_DAY_YEAR];
        int[] limitM = new int[(isStatistic)? COUNT_MONTH_YEAR : COUNT_DAY_YEAR];
        int[] pulseM = new int[(!isStatistic)? COUNT_DAY_YEAR : COUNT_MONTH_YEAR];

        for (int i=0; i<healthHeartRates.length; i++){
            if(healthHeartRates[i]!=null) {
                fatM[i] = healthHeartRates[i].getBurn_fat_mins();
                strongM[i] = healthHeartRates[i].getAerobic_mins();
                limitM[i] = healthHeartRates[i].getLimit_mins();
                pulseM[i] = healthHeartRates[i].getSilentHeart();
            }else{
                fatM[i] = 0;
                strongM[i] = 0;
                limitM[i] = 0;
                pulseM[i] = 0;
            }
        }

        return new int[][]{fatM, strongM, limitM, pulseM};
    }

    /**
     * Get the data on sleep in a monthly basis.
     * The availability of actual data is not based on zero (0)
     *
     * @return two-dimensional integer array.
     * First dimension data about:
     * - One whole night sleep
     * - Deep sleep
     * - Light sleep
     * - Average wake up time
     * - Average is not seeping
     * Second dimension - on a monthly basis
     */
    public int[][] getMonthTabSleep(){
        healthSleep[] healthSleeps = getMonthSleep();

        int[] sleepDay = new int[COUNT_DAY_MONTH];
        int[] deepSleepDay = new int[COUNT_DAY_MONTH];
        int[] lightSleepDay = new int[COUNT_DAY_MONTH];
        int[] sleepWaleUp = new int[COUNT_DAY_MONTH];
        int[] sleepNotSeep = new int[COUNT_DAY_MONTH];

        for (int i=0; i<healthSleeps.length; i++){
            if(healthSleeps[i]!=null) {
                sleepDay[i] = healthSleeps[i].getTotalSleepMinutes();
                deepSleepDay[i] = healthSleeps[i].getDeepSleepMinutes();
                lightSleepDay[i] = healthSleeps[i].getLightSleepMinutes();
                sleepWaleUp[i] = healthSleeps[i].getSleepEndedTimeH()*60 + healthSleeps[i].getSleepEndedTimeM();
                // Same rule as the weekly tab: 0 minutes of sleep yields 0 awake minutes, not a
                // full day.
                sleepNotSeep[i] = (24 * 60) - ((sleepDay[i]==0)? (24 * 60) : sleepDay[i]);
            }else{
                sleepDay[i] = 0;
                deepSleepDay[i] = 0;
                lightSleepDay[i] = 0;
                sleepWaleUp[i] = 0;
                sleepNotSeep[i] = 0;
            }
        }

        return new int[][]{sleepDay, deepSleepDay, lightSleepDay, sleepWaleUp, sleepNotSeep};
    }
    /**
     * Get the data on annual sleep.
     * The availability of actual data is not based on zero (0)
     *
     * @param isStatistic - statistical information
     * @return two-dimensional integer array.
     * First dimension data about:
     * - One whole night sleep
     * - Deep sleep
     * - Light sleep
     * - Average wake up time
     * - Average is not seeping
     * Second dimension - per month for statistics, otherwise per day
     */
    public int[][] getYearTabSleep(boolean isStatistic){
        healthSleep[] healthSleeps;

        if(isStatistic){
            healthSleeps = getYearSleepStat();
        }else{
            healthSleeps = getYearSleep();
        }

        int[] sleepDay = new int[(isStatistic)? COUNT_MONTH_YEAR : COUNT_DAY_YEAR];
        int[] deepSleepDay = new int[(isStatistic)? COUNT_MONTH_YEAR : COUNT_DAY_YEAR];
        int[] lightSleepDay = new int[(isStatistic)? COUNT_MONTH_YEAR : COUNT_DAY_YEAR];
        int[] sleepWaleUp = new int[(isStatistic)? COUNT_MONTH_YEAR : COUNT_DAY_YEAR];
        int[] sleepNotSeep = new int[(!isStatistic)? COUNT_DAY_YEAR : COUNT_MONTH_YEAR];

        for (int i=0; i<healthSleeps.length; i++){
            if(healthSleeps[i]!=null) {
                sleepDay[i] = healthSleeps[i].getTotalSleepMinutes();
                deepSleepDay[i] = healthSleeps[i].getDeepSleepMinutes();
                lightSleepDay[i] = healthSleeps[i].getLightSleepMinutes();
                sleepWaleUp[i] = healthSleeps[i].getSleepEndedTimeH()*60 + healthSleeps[i].getSleepEndedTimeM();
                // Same rule as the weekly and monthly tabs: 0 minutes of sleep yields 0 awake
                // minutes, not a full day.
                sleepNotSeep[i] = (24 * 60) - ((sleepDay[i]==0)? (24 * 60) : sleepDay[i]);
            }else{
                sleepDay[i] = 0;
                deepSleepDay[i] = 0;
                lightSleepDay[i] = 0;
                sleepWaleUp[i] = 0;
                sleepNotSeep[i] = 0;
            }
        }

        return new int[][]{sleepDay, deepSleepDay, lightSleepDay, sleepWaleUp, sleepNotSeep};
    }
    /**
     * Get complex activity data for basic output statistical information
     *
     * @param data - data on the period of activity
     * @return - result
     * First dimension - sum and average
     * Second dimension:
     * - Distance
     * - Number of Steps
     * - Calories
     */
    public int[][] getActivData(int[][] data){
        // The three slots follow the row order of the activity tables: distance, steps, calories.
        int[] resSum = {0,0,0};
        int[] resAv = {0,0,0};
        int[] num = {0,0,0};
        for (int i=0; i<data.length; i++){
            for (int j=0; j<data[i].length; j++){
                // Zero values are treated as "no data". They add nothing and are not counted, so
                // the average covers only days with data. Example: steps 0, 4000, 6000 give sum
                // 10000 and average 5000.
                if(data[i][j]!=0) {
                    resSum[i] = resSum[i] + data[i][j];
                    num[i]++;
                }
            }

        }
        for (int i=0; i<resAv.length; i++){
            // A row with no non-zero values gets an average of 0, which avoids a division by zero.
            resAv[i] = (num[i]!=0)? resSum[i]/num[i] : 0;
        }

        return new int[][]{resSum, resAv};
    }
    /**
     * Get complex data sleep to display basic statistical information
     *
     * @param data - data for the activity
     * @return - result
     * Average sleep time
     * Average deep sleep
     * Average light sleep
     * Average wake up time
     * Average time not sleeping
     * Total sleep time over the period
     */
    public int[] getSleepData(int[][] data){
        // Slots 0..4 match the five sleep rows. Slot 5 holds the total sleep over the period.
        int[] res = {0,0,0,0,0,0};
        int[] num = {0,0,0,0,0,0};

        for (int i=0; i<data.length; i++){
            for (int j=0; j<data[i].length; j++){
                if(data[i][j]!=0) {
                    res[i] = res[i] + data[i][j];
                    num[i]++;
                }
            }

        }
        // The total sleep is copied before averaging. The loop below stops at length - 1, so slot
        // 5 stays a sum.
        res[5] = res[0];
        for (int i=0; i<res.length - 1; i++){
            res[i] = (num[i]!=0)? res[i]/num[i] : 0;
        }

        return res;
    }
    /**
     * Get complex pulse data to display basic statistical information
     *
     * @param data - data for the activity
     * @return two-dimensional array.
     * First dimension - maximum values and sums
     * Second dimension - minutes (0..2) and hours (3..5) for
     * burning fat, strong cardio and pulse limit
     */
    public int[][] getPulseData(int[][] data){
        // A silent heart rate row, if passed, is summed into slot 3 and then overwritten by the
        // hour split below.
        int[] resSum = {0,0,0,0,0,0};
        int[] resMax = {0,0,0,0,0,0};
        int[] num = {0,0,0,0,0,0};
        for (int i=0; i<data.length; i++){
            for (int j=0; j<data[i].length; j++){
                if(data[i][j]!=0) {
                    resSum[i] = resSum[i] + data[i][j];
                    num[i]++;
                    // The maximum is taken only over non-zero values, so it stays 0 when the row
                    // has no data.
                    resMax[i] = (data[i][j] > resMax[i])? data[i][j] : resMax[i];
                }
            }

        }
        // Only the first three rows (fat burning, cardio, limit) are split into hours and minutes.
        // Hours go to i+3 and the remaining minutes stay in i. Example: 135 minutes gives 2 h in
        // slot i+3 and 15 m in slot i.
        for (int i=0; i<3; i++){
            resSum[i+3] = resSum[i]/60;
            resSum[i] = resSum[i] - resSum[i+3]*60;
            resMax[i+3] = resMax[i]/60;
            resMax[i] = resMax[i] - resMax[i+3]*60;
        }

        return new int[][]{resMax, resSum};
    }
    /**
     * Get the symbols and values to display the data on the basic parameters
     *
     * @param typeParams - The type of parameters
     * @return array string with symbols
     */
    public String[][] getParams(int typeParams){
        String[] textActParams = new String[10];
        String[] textSleepParams = new String[10];
        String[] textPulseParams = new String[10];

        int[][] dataActiv = new int[2][3];
        int[] dataSleep = new int[6];
        int[][] dataPulse = new int[2][6];

        // fill in the symbols
        switch (typeParams){
            case TYPE_FIRST:
                textSleepParams[0] =  getResString(R.string.sleep_day);

                textPulseParams[0] = getResString(R.string.pulse_max_fat);
                textPulseParams[5] = getResString(R.string.pulse_sum_fat);
                break;
            case TYPE_SECOND:
                textSleepParams[0] = getResString(R.string.deep_sleep_day);
                textSleepParams[5] = getResString(R.string.averege_wakeup);

                textPulseParams[0] = getResString(R.string.pulse_max_strong);
                textPulseParams[5] = getResString(R.string.pulse_sum_strong);
                break;
            case TYPE_THIRD:
                textSleepParams[0] = getResString(R.string.light_sleep_day);
                textSleepParams[5] = getResString(R.string.averege_notsleep);

                textPulseParams[0] = getResString(R.string.pulse_max_limit);
                textPulseParams[5] = getResString(R.string.pulse_sum_limit);
                break;
        }
        // The unit symbol comes from getSymbResMain: index 3 for the first tab, 4 for the second,
        // 0 for the third.
        textActParams[4] = getSymbResMain()[(typeParams==TYPE_FIRST)? 3 : (typeParams==TYPE_SECOND)? 4 : 0];
        textActParams[9] = getSymbResMain()[(typeParams==TYPE_FIRST)? 3 : (typeParams==TYPE_SECOND)? 4 : 0];

        textSleepParams[2] = getResString(R.string.h);
        textSleepParams[4] = getResString(R.string.m);

        textPulseParams[2] = getResString(R.string.h);
        textPulseParams[4] = getResString(R.string.m);

        textSleepParams[7] = getResString(R.string.h);
        textSleepParams[9] = getResString(R.string.m);

        textPulseParams[7] = getResString(R.string.h);
        textPulseParams[9] = getResString(R.string.m);

        // fill the data on the interval
        switch (DURING_CURRENT){
            case DURING_WEEK:
                dataActiv = getActivData(getWeekTabAct());
                dataSleep = getSleepData(getWeekTabSleep());
                dataPulse = getPulseData(getWeekTabPulse());

                textActParams[0] = getResString(R.string.step_week);
                textActParams[5] = getResString(R.string.step_day);

                if(typeParams==TYPE_FIRST)textSleepParams[5] = getResString(R.string.sleep_week);
                break;
            case DURING_MONTH:
                dataActiv = getActivData(getMonthTabAct());
                dataSleep = getSleepData(getMonthTabSleep());
                dataPulse = getPulseData(getMonthTabPulse());

                textActParams[0] = getResString(R.string.step_month);
                textActParams[5] = getResString(R.string.step_day);

                if(typeParams==TYPE_FIRST)textSleepParams[5] = getResString(R.string.sleep_month);
                break;
            case DURING_YEAR:
                dataActiv = getActivData(getYearTabAct(false));
                dataSleep = getSleepData(getYearTabSleep(false));
                dataPulse = getPulseData(getYearTabPulse(false));

                textActParams[0] = getResString(R.string.step_year);
                textActParams[5] = getResString(R.string.step_day);

                if(typeParams==TYPE_FIRST)textSleepParams[5] = getResString(R.string.sleep_year);
                break;
        }

        switch (typeParams){
            case TYPE_FIRST:
                // The first tab shows distance in kilometres. Row 0 of dataActiv is the sum and
                // row 1 is the average.
                textActParams[1] = WorkWithDistance.getKm(dataActiv[0][0]);
                textActParams[6] = WorkWithDistance.getKm(dataActiv[1][0]);
                break;
            case TYPE_SECOND:
                textActParams[1] = String.valueOf(dataActiv[0][1]);
                textActParams[6] = String.valueOf(dataActiv[1][1]);
                break;
            case TYPE_THIRD:
                textActParams[1] = String.valueOf(dataActiv[0][2]);
                textActParams[6] = String.valueOf(dataActiv[1][2]);
                break;
        }

        // typeParams (0..2) is used directly as a column index. Column typeParams+3 holds the
        // hours and column typeParams holds the leftover minutes. The TYPE_ constants must
        // therefore stay 0, 1 and 2.
        textPulseParams[1] = String.valueOf(dataPulse[0][typeParams+3]);//максимальный пульс
        textPulseParams[3] = String.valueOf(dataPulse[0][typeParams]);
        textPulseParams[6] = String.valueOf(dataPulse[1][typeParams+3]);
        textPulseParams[8] = String.valueOf(dataPulse[1][typeParams]);


        // The sleep value for this type (total, deep or light average) is split into hours and
        // minutes. Example: 450 minutes gives 7 h and 30 m.
        int hours = dataSleep[typeParams]/60;
        textSleepParams[1] = String.valueOf(hours);
        textSleepParams[3] = String.valueOf(dataSleep[typeParams] - (hours*60));
        // The second block shows total sleep for the first type, average wake-up time for the
        // second, and average awake time for the third.
        hours = dataSleep[(typeParams==TYPE_FIRST)? 5 : (typeParams==TYPE_SECOND)? 3 : 4]/60;
        textSleepParams[6] = String.valueOf(hours);
        textSleepParams[8] = String.valueOf(dataSleep[(typeParams==TYPE_FIRST)? 5 : (typeParams==TYPE_SECOND)? 3 : 4] - (hours*60));

        return new String[][]{textActParams, textSleepParams, textPulseParams};
    }

    /**
     * Get statistics for the symbol tab in combination with type data
     *
     * @param typeTab - type of tab
     * @param typeDuring - type of stat
     * @return statistics data, or null for an unknown tab or period
     */
    public int[][] getStatistic(int typeTab, int typeDuring){

        switch (typeTab){
            case TYPE_FIRST:
                switch (typeDuring){
                    case DURING_WEEK:
                        return getWeekTabAct();
                    case DURING_MONTH:
                        return getMonthTabAct();
                    case DURING_YEAR:
                        // Yearly charts use the per-month statistic form, while getParams uses the
                        // per-day form.
                        return getYearTabAct(true);
                }
                break;
            case TYPE_SECOND:
                switch (typeDuring){
                    case DURING_WEEK:
                        return getWeekTabSleep();
                    case DURING_MONTH:
                        return getMonthTabSleep();
                    case DURING_YEAR:
                        return getYearTabSleep(true);
                }
                break;
            case TYPE_THIRD:
                switch (typeDuring){
                    case DURING_WEEK:
                        return getWeekTabPulse();
                    case DURING_MONTH:
                        return getMonthTabPulse();
                    case DURING_YEAR:
                        return getYearTabPulse(true);
                }
                break;
        }


        // An unknown tab or period returns null, so callers must check for it.
        return null;
    }

}
