/*
 * Turns the device's stored health records, reached through Devices.getDevice(), into display
 * strings and chart data for the main tab. Each get*ParamData method returns four rows of three
 * columns (activity, sleep, heart rate): main numbers, first unit, remainder numbers, second unit.
 * The unit strings come from the inherited getSymbResMain, so the inherited context must be set,
 * which the constructor does. The map builders fill the keys listed in params, and getParams
 * returns their maps in the same group order. One shared instance is handed out by getInstance.
 */
package com.valvitro.first.loader;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.tools.WorkWithDistance;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainTabResLoad extends ResLoad {
    /**
     * Minutes in a day, used to wrap the computed sleep start time back into the 0..1439 range.
     */
    public static final int DAYLY_MINS = 1440;

    /**
     * Placed in table cells that have no unit or no remainder value, so those cells show nothing.
     */
    public static final String TEXT_NULL="";
    public static final String TEXT_ZERO="0";

    public static final String TOTAL_STEP="totalStep";
	public static final String TARGET_STEP="targetStep";
	public static final String DONE_STEP="doneStep";
	
	public static final String TOTAL_SLEEP_H="totalSleepH";
	public static final String TOTAL_SLEEP_M="totalSleepM";
	public static final String START_SLEEP_H="startSleepH";
	public static final String START_SLEEP_M="startSleepM";
	public static final String FINISH_SLEP_H="finishSleepH";
	public static final String FINISH_SLEP_M="finishSleepM";
	
	public static final String CURRENT_PULSE="currentPulse";
	public static final String AVERAGE_PULSE="averagePulse";
	public static final String SILENT_PULSE="silentPulse";
	
	private static MainTabResLoad mainTabResLoad;
	
	private String[] activParams={TOTAL_STEP, TARGET_STEP, DONE_STEP};
	private String[] sleepParams={TOTAL_SLEEP_H, TOTAL_SLEEP_M, START_SLEEP_H,  START_SLEEP_M, FINISH_SLEP_H, FINISH_SLEP_M};
	private String[] pulseParams={CURRENT_PULSE, AVERAGE_PULSE, SILENT_PULSE};
	/**
	 * Group order here (activity, sleep, pulse) matches the order of the maps returned by
	 * getParams, so keys and maps can be paired by index.
	 */
	private String[][] params={activParams, sleepParams, pulseParams};
	
	private MainTabResLoad(Context context){
		this.context=context;
		
	}
	
	/**
	 * Column order matches the first label row of getTextResMain. Minute totals are split into
	 * hours and leftover minutes, e.g. 135 deep sleep minutes give "2" in row 0 and "15" in row 2.
	 * A missing record yields zeros instead of failing.
	 */
	public String[][] getFirstParamData() {		
        HealthSport healthSport=Devices.getDevice().getHealthSport();        
        healthSleep healthSleep=Devices.getDevice().getHealthSleep();    
        HealthHeartRate healthHeartRate=Devices.getDevice().getHealthHeartRate();
        
        int numbersSt=0;
        int numbersDS1=0;
        int numbersDS2=0;
        
        int calories=healthSport!=null?healthSport.getTotalCalory():0;
        numbersDS1=healthSleep!=null?healthSleep.getDeepSleepMinutes()/60:0;
        numbersDS2=healthSleep!=null?healthSleep.getDeepSleepMinutes()-numbersDS1*60:0;
        numbersSt=healthHeartRate!=null?healthHeartRate.getLimit_mins()/60:0;
        int numbersSt2=healthHeartRate!=null?healthHeartRate.getLimit_mins()-numbersSt*60:0;
       
        	        
        String[] textFirstParam1={String.valueOf(calories), 
                String.valueOf(numbersDS1),
        		String.valueOf(numbersSt)};
        	
        // Unit index 1 is the hour string and index 2 the minute string, so each split value reads
        // as hours then minutes; the calorie column has only one number and one unit.
        String[] textFirstParam4={TEXT_NULL, 
                getSymbResMain()[1],
        		getSymbResMain()[1]};
        
        String[] textFirstParam2={TEXT_NULL, 
        		String.valueOf(numbersDS2), 
        		String.valueOf(numbersSt2)};
        
        String[] textFirstParam3={getSymbResMain()[0], 
                getSymbResMain()[2],
        		getSymbResMain()[2]};
        
        return new String[][]{textFirstParam1, textFirstParam4, textFirstParam2, textFirstParam3};
	}

	/**
	 * Same four-row layout as getFirstParamData, using light sleep and aerobic minutes. The
	 * distance column uses WorkWithDistance.getKm text with the unit at index 3 and no remainder
	 * cell.
	 */
	public String[][] getSecondParamData() {		
        HealthSport healthSport=Devices.getDevice().getHealthSport();
        
        healthSleep healthSleep=Devices.getDevice().getHealthSleep();
        
        HealthHeartRate healthHeartRate=Devices.getDevice().getHealthHeartRate();
        
        int numbersSt=0;
        int numbersDS1=0;
        int numbersDS2=0;
        
        String distance= healthSport!=null?WorkWithDistance.getKm(healthSport.getTotalDistance()):"0";
        numbersDS1=healthSleep!=null?healthSleep.getLightSleepMinutes()/60:0;
        numbersDS2=healthSleep!=null?healthSleep.getLightSleepMinutes()-numbersDS1*60:0;
        numbersSt=healthHeartRate!=null?healthHeartRate.getAerobic_mins()/60:0;
        int numbersSt2=healthHeartRate!=null?healthHeartRate.getAerobic_mins()-numbersSt*60:0;
        
        
        String[] textSecondParamD1={distance, 
                String.valueOf(numbersDS1),
        		String.valueOf(numbersSt)};  
        String[] textSecondParamD4={TEXT_NULL, 
                getSymbResMain()[1],
        		getSymbResMain()[1]};
        String[] textSecondParamD2={TEXT_NULL, 
        		String.valueOf(numbersDS2), 
        		String.valueOf(numbersSt2)};
        String[] textSecondParamD3={getSymbResMain()[3], 
                getSymbResMain()[2],
        		getSymbResMain()[2]};
        
        return new String[][]{textSecondParamD1, textSecondParamD4, textSecondParamD2, textSecondParamD3};
	}
	
	/**
	 * Adds up the offset minutes of every sleep item whose status equals 1. Returns 0 when there
	 * is no record, no item list or an empty list.
	 */
	public int getWakeupPhase(){
		int wakeUpPhase=0; 
		
		if (Devices.getDevice().getHealthSleepAndItems()!=null){
			ArrayList<healthSleepItem> list=Devices.getDevice().getHealthSleepAndItems().items;
			if (list!=null&&list.size()!=0){
				for (int i=0; i<list.size(); i++)
					wakeUpPhase+=list.get(i).getSleepStatus()==1?(list.get(i).getOffsetMinute()):0;
			}
		}
		
		
		return wakeUpPhase;
	}
	
	/**
	 * Active time is divided by 3600 and by 60, so it is treated as seconds, e.g. 5430 gives 1
	 * hour and 90-60=30 minutes. getWakeupPhase is called twice, and each call walks the sleep
	 * items again.
	 */
	public String[][] getThirdParamData() {		
        HealthSport healthSport=Devices.getDevice().getHealthSport();
        
        healthSleep healthSleep=Devices.getDevice().getHealthSleep();
        
        HealthHeartRate healthHeartRate=Devices.getDevice().getHealthHeartRate();
        
        int numbersD1=0;
        int numbersDS1=0;
        int numbersSt=0;
        
        int numbersD2=0;
        int numbersDS2=0;
        int numbersSt2=0;
        
        numbersD1=healthSport!=null?healthSport.getTotalActiveTime()/3600:0;
        numbersD2=healthSport!=null?(healthSport.getTotalActiveTime()/60-numbersD1*60):0;   
        numbersDS1=getWakeupPhase()/60;
        numbersDS2=getWakeupPhase()-numbersDS1*60;
        numbersSt=healthHeartRate!=null?healthHeartRate.getBurn_fat_mins()/60:0;
        numbersSt2=healthHeartRate!=null?(healthHeartRate.getBurn_fat_mins()-numbersSt*60):0;
       
        	        
        String[] textSecondParam1={String.valueOf(numbersD1), 
                String.valueOf(numbersDS1),
        		String.valueOf(numbersSt)};  
        String[] textSecondParam4={getSymbResMain()[1], 
                getSymbResMain()[1],
        		getSymbResMain()[1]};
        String[] textSecondParam2={String.valueOf(numbersD2), 
        		String.valueOf(numbersDS2), 
        		String.valueOf(numbersSt2)};
        String[] textSecondParam3={getSymbResMain()[2], 
                getSymbResMain()[2],
        		getSymbResMain()[2]};
        
        return new String[][]{textSecondParam1, textSecondParam4, textSecondParam2, textSecondParam3};
	}
	
	/**
	 * The context from the first call is kept for the instance's lifetime; contexts passed to
	 * later calls are ignored.
	 */
	public static MainTabResLoad getInstance(Context context){
		if (mainTabResLoad==null){
			mainTabResLoad=new MainTabResLoad(context);
		}
		return mainTabResLoad;
	}
	
	/**
	 * Done percent is steps*100/goal with integer truncation, e.g. 4500 steps against 6000 gives
	 * 75. With no sport record, both the step count and the percent are 0.
	 */
	public Map<String, String> getTextActivMainWindow(){
		HealthSport healthSport=Devices.getDevice().getHealthSport();
		
		Map<String, String> activParam=new HashMap<String, String>();
			activParam.put(TOTAL_STEP, healthSport!=null?String.valueOf(healthSport.getTotalStepCount()):TEXT_ZERO);
			// The shown target always comes from getTarget()[0], whichever goal the percentage
			// below is computed against.
			activParam.put(TARGET_STEP, String.valueOf(Devices.getDevice().getTarget()[0]));
			int donePercent=0;
			if (healthSport!=null){
				// settings 31/30 select the app's own target instead of the device sport goal
				if (Devices.getDevice().getSettingProgress(PulsePro.SET_PERSON)||Devices.getDevice().getSettingProgress(PulsePro.SET_TARGET)){
					donePercent=healthSport.getTotalStepCount()*100/Devices.getDevice().getTarget()[0];
				}else{
					Log.i("TEST_ARITH", " heSport = "+healthSport.getTotalStepCount()+" goal = "+ProtocolUtils.getInstance().getSportGoal());
					donePercent=healthSport.getTotalStepCount()*100/ProtocolUtils.getInstance().getSportGoal();
				}
			}
			activParam.put(DONE_STEP, String.valueOf(donePercent));
				
		return activParam;
	}
	
	/**
	 * Always returns 96 slots. Items missing past the list end or null become 0, and items beyond
	 * index 95 are not read.
	 */
	public int[] getSteps(){
		int[] steps=new int[96];
	
		if (Devices.getDevice().getHealthSportAndItems()!=null&&Devices.getDevice().getHealthSportAndItems().items!=null){
			for (int i=0; i<steps.length; i++)
			steps[i]=Devices.getDevice().getHealthSportAndItems().items.size()>i&&Devices.getDevice().getHealthSportAndItems().items.get(i)!=null?Devices.getDevice().getHealthSportAndItems().items.get(i).getStepCount():0;
		}
		return steps;
	}
	
	/**
	 * Each pair is (offset minute, heart rate value), in list order. Null items are skipped, so
	 * the result can be shorter than the item list, and it is empty when there is no data.
	 */
	public Pair<Integer, Integer>[] getPulse(){
		ArrayList<Pair<Integer, Integer>> pulse=new ArrayList<Pair<Integer, Integer>>();
		if (Devices.getDevice().getHealthHeartRateAndItems()!=null&&Devices.getDevice().getHealthHeartRateAndItems().items!=null){
			for (int i=0; i<Devices.getDevice().getHealthHeartRateAndItems().items.size(); i++){
				HealthHeartRateItem rateItem=Devices.getDevice().getHealthHeartRateAndItems().items.get(i);
				if (rateItem!=null) pulse.add(new Pair<Integer, Integer>(rateItem.getOffsetMinute(), rateItem.getHeartRaveValue()));
			}
		}
		
		return pulse.toArray(new Pair[pulse.size()]);
	}
	
	/**
	 * Same shape as getPulse, but the second value of each pair is the sleep status code.
	 */
	public Pair<Integer, Integer>[] getSleep(){
		Log.i("TEST_SLEEP_DUI", "getSleep()");
		ArrayList<Pair<Integer, Integer>> sleep=new ArrayList<Pair<Integer, Integer>>();
		if (Devices.getDevice().getHealthSleepAndItems()!=null&&Devices.getDevice().getHealthSleepAndItems().items!=null){
			Log.i("TEST_SLEEP_DUI", "getSleep()!=null");
			for (int i=0; i<Devices.getDevice().getHealthSleepAndItems().items.size(); i++){
				healthSleepItem rateItem=Devices.getDevice().getHealthSleepAndItems().items.get(i);
				if (rateItem!=null) sleep.add(new Pair<Integer, Integer>(rateItem.getOffsetMinute(), rateItem.getSleepStatus()));
			}
		}else{
			Log.i("TEST_SLEEP_DUI", "getSleep()==null");
		}
		
		return sleep.toArray(new Pair[sleep.size()]);
	}
	
	/**
	 * Pads values below 10 with a leading zero, e.g. 5 becomes "05" and 12 stays "12".
	 */
	private String getDoubleNumber(int numb){
        return new StringBuilder().append(numb<10?"0":"").append(String.valueOf(numb)).toString();
		
	}
	
	/**
	 * All six values default to 0, so the map always holds every sleepParams key as two-digit
	 * text, even without a sleep record.
	 */
	public Map<String, String> getTextSleepMainWindow(){
		healthSleep healthSleep=Devices.getDevice().getHealthSleep();

		Map<String, String> sleepParam=new HashMap<String, String>();
			
			int totalSleepH=0;
			int totalSleepM=0;
			int startSleepH=0;
			int startSleepM=0;
			int finishSleepH=0;
			int finishSleepM=0;
				
			if(healthSleep!=null){
				Log.i("TEST_LOADER", healthSleep.toString());
				totalSleepH=healthSleep.getTotalSleepMinutes()/60;
				totalSleepM=healthSleep.getTotalSleepMinutes()-totalSleepH*60;
				finishSleepH=healthSleep.getSleepEndedTimeH();
				finishSleepM=healthSleep.getSleepEndedTimeM();
				
				// sleep start is the end time minus the total sleep duration, wrapped into one day
				int inBedTime =(finishSleepH*60+finishSleepM+DAYLY_MINS-totalSleepH*60-totalSleepM)%DAYLY_MINS;
				startSleepH=inBedTime/60;
				startSleepM=inBedTime-startSleepH*60;
			}
			
			sleepParam.put(TOTAL_SLEEP_H, getDoubleNumber(totalSleepH));
			sleepParam.put(TOTAL_SLEEP_M, getDoubleNumber(totalSleepM));
			sleepParam.put(START_SLEEP_H, getDoubleNumber(startSleepH));
			sleepParam.put(START_SLEEP_M, getDoubleNumber(startSleepM));
			sleepParam.put(FINISH_SLEP_H, getDoubleNumber(finishSleepH));
			sleepParam.put(FINISH_SLEP_M, getDoubleNumber(finishSleepM));
			
		return sleepParam;
	}
	
	/**
	 * Only the silent pulse is read from the record. All three pulseParams keys are still put, so
	 * lookups by key never miss.
	 */
	public Map<String, String> getTextPulseMainWindow(){
		HealthHeartRate healthHeartRate=Devices.getDevice().getHealthHeartRate();
		Map<String, String> pulseParam=new HashMap<String, String>();

		int currentPulse=0;
		int averagePulse=0;
		int silentPulse=0;
		
		if(healthHeartRate!=null){
			silentPulse=healthHeartRate.getSilentHeart();
		}
		
		pulseParam.put(SILENT_PULSE, String.valueOf(silentPulse));
		pulseParam.put(AVERAGE_PULSE, String.valueOf(averagePulse));
		pulseParam.put(CURRENT_PULSE, String.valueOf(currentPulse));
		
		return pulseParam;
	}
	
	public String[][] getParamKeys(){
		return params;
	}
	
	/**
	 * Builds fresh maps on each call, reading the device data again.
	 */
	public Map<String, String>[] getParams(){
		Map[] maps=new Map[3];
		
		maps[0]=getTextActivMainWindow();
		maps[1]=getTextSleepMainWindow();
		maps[2]=getTextPulseMainWindow();
		
		return maps;
	}

}
