/*
 * Merges pairs of sport, sleep and heart-rate records into one record per type by adding their
 * counters. Identity, upload flag, record id and date are taken from the second argument.
 * Heart-rate sums can later be turned into an average resting rate by dividing by a count.
 */
package com.valvitro.first.model;

import com.valvitro.first.loader.EmptyLoader;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.healthSleep;

/**
 * Operations about health datas.
 * include sum or average ect.
 */
public class DataOperater {
	
	public static HealthSport sumSport(HealthSport h1, HealthSport h2){
		// Steps, calories, distance and active time are added, so 3000 plus 4500 steps gives 7500.
		// Start time and time span come from h2 alone.
		return new HealthSport(h2.getDId(),
										  h2.isUpload,
										  h2.sportDataId,
										  h2.getYear(),
										  h2.getMonth(),
										  h2.getDay(),
										  h1.totalStepCount + h2.totalStepCount,
										  h1.totalCalory + h2.totalCalory,
										  h1.totalDistance + h2.totalDistance,
										  h1.totalActiveTime + h2.totalActiveTime,
										  h2.startTime,
										  h2.timeSpace,
										  h2.getDate());
	}
	
	public static healthSleep sumSleep(healthSleep h1, healthSleep h2){
		// The sleep end hour and minute are added field by field like the counts, so 23 plus 1
		// hours gives 24 with no wrap into minutes.
		return new healthSleep(h2.getDId(),
										  h2.isUpload,
										  h2.sleepDataId,
										  h2.getYear(),
										  h2.getMonth(),
										  h2.getDay(),
										  h1.sleepEndedTimeH + h2.sleepEndedTimeH,
										  h1.sleepEndedTimeM + h2.sleepEndedTimeM,
										  h1.getTotalSleepMinutes() + h2.getTotalSleepMinutes(),
										  h1.lightSleepCount + h2.lightSleepCount,
										  h1.deepSleepCount + h2.deepSleepCount,
										  h1.awakeCount + h2.awakeCount,
										  h1.lightSleepMinutes + h2.lightSleepMinutes,
										  h1.deepSleepMinutes + h2.deepSleepMinutes,
										  h2.getDate());
	}
	
	public static HealthHeartRate sumHeartRate(HealthHeartRate h1, HealthHeartRate h2){
		// A shared counter in EmptyLoader goes up once on each call, before the merged record is
		// built.
		EmptyLoader.incNumDate();
		// Zone thresholds and start time come from h2. Resting heart rate and the minutes in each
		// zone are added.
		return new HealthHeartRate(h2.getDId(),
												  h2.isUpload,
												  h2.rateDataId,
												  h2.getYear(),
												  h2.getMonth(),
												  h2.getDay(),
												  h2.startTime,
												  h1.silentHeart + h2.silentHeart,
												  h2.burn_fat_threshold,
												  h2.aerobic_threshold,
												  h2.limit_threshold,
												  h1.burn_fat_mins + h2.burn_fat_mins,
												  h1.aerobic_mins + h2.aerobic_mins,
												  h1.limit_mins + h2.limit_mins,
												  h2.getDate());
	}
	
	public static HealthHeartRate avHeartRate(HealthHeartRate sum, int num){

		// Integer division truncates, so 215 over 3 gives 71. A num of 0 stores 0 instead of
		// throwing ArithmeticException.
		sum.setSilentHeart(num == 0 ? 0 : sum.getSilentHeart() / num);
		// The argument itself is changed and returned, so the caller's summed record now holds the
		// average.
		return sum;
	}

}
