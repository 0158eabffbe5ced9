/*
 * Holds the app's shared integer and string codes for units, messages, alarms, sleep, weather and
 * sport types, plus static calendar helpers. isOrbit sorts sport type codes, and getWeeks reads
 * the stored week-start preference from BleSharedPreferences to pick the first day of a week
 * offset from today. The helpers that return a Calendar start from Calendar.getInstance(), so
 * their time of day is that of the moment of the call.
 */
package com.solmeza.multi.config;

import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Constants {
	public final static int USER_ID=1;
	public final static int DB_VERSION=1;
	
	public static final int LANGUAGE_ZH=0x1;
	public static final int LANGUAGE_EN=0x2;

	public static final int MALE = 0;
	public static final int FEMALE = 1;

	public static final int METRIC = 0x01;// 公制
	public static final int BRITISH = 0x02;// 英制
	
	public static final int TIME_MODE_24=0x01;
	public static final int TIME_MODE_12=0x02;
	
	/**
	 * From here several groups are static but not final, so they can be reassigned at runtime and
	 * cannot be used as switch case labels.
	 */
	public static int HORIZONTAL_SCREEN_MODE=0x01;//横屏
	public static int VERTICAL_SCREEN_MODE=0x02;//竖屏
	
	public static int HEARTRATE_MODE_MANUAL=0xaa;
	public static int HEARTRATE_MODE_AUTOMATIC=0x88;
	
	public static int HAND_MODE_LEFT=0x00;
	public static int HAND_MODE_RIGHT=0x01;
	
	public static int SWITCH_DATA_NOT_SAVE=0x00;
	public static int SWITCH_DATA_SAVE=0x01;
	
	/**
	 * getWeeks compares the stored week-start preference with these three values; any other stored
	 * value matches none of its branches.
	 */
	public static int WEEK_START_SATURDAY=0x00;//星期六
	public static int WEEK_START_SUNDAY=0x01;
	public static int WEEK_START_MONDAY=0x02;
	
	/*====消息类型===*/
	public static final int MSG_TYPE_MSG=0X01;
	public static final int MSG_TYPE_EMAIL=0x02;
	public static final int MSG_TYPE_WX=0x03;
	public static final int MSG_TYPE_QQ=0x04;
	public static final int MSG_TYPE_WEIBO=0X05;
	public static final int MSG_TYPE_FACEBOOK=0X06;	
	public static final int MSG_TYPE_TWITTER=0X07;
	public static final int MSG_TYPE_WHATSAPP=0X08;
	public static final int MSG_TYPE_MESSENGER=0X09;
	public static final int MSG_TYPE_INSTAGRAM=0X0A;
	public static final int MSG_TYPE_LINKEDIN=0x0B;
	public static final int MSG_TYPE_CALENDAR=0x0C;
	
	public final static int ALARM_TYPE_GETUP=0;
	public final static int ALARM_TYPE_SLEEP=1;
	public final static int ALARM_TYPE_EXERCISE=2;
	public final static int ALARM_TYPE_MEDICINE=3;
	public final static int ALARM_TYPE_ENGAGEMENT=4;
	public final static int ALARM_TYPE_GETTOGETHER=5;
	public final static int ALARM_TYPE_MEETIING=6;
	public final static int ALARM_TYPE_CUSTOMIZE=7;
	
	public final static int SLEEP_AWAKE = 1;
	public final static int SLEEP_LIGHR = 2;
	public final static int SLEEP_DEEP = 3;
	
	
	/**
	 * Weather codes run 0 to 9 and then jump to 16, so they do not form a contiguous range.
	 */
	public static int WEATHER_TYPE_UNKNOWN=0;
	public static int WEATHER_TYPE_CLEAR=1;
	public static int WEATHER_TYPE_CLOUDY=2;
	public static int WEATHER_TYPE_OVERCASTSKY=3;
	public static int WEATHER_TYPE_RAIN=4;
	public static int WEATHER_TYPE_RAINSTORM=5;
	public static int WEATHER_TYPE_SHOWER=6;
	public static int WEATHER_TYPE_SNOW=7;
	public static int WEATHER_TYPE_SLEET=8;//雨夹雪
	public static int WEATHER_TYPE_TYPHOON=9;
	public static int WEATHER_TYPE_SANDSTORMS=16;
	
	//运动数据标志位
	public static int SPORT_FLAG_VALID=0x00;
	public static int SPORT_FLAG_INVALID=0x01;
	/****************道具***************************/
	public static final int LED_OPTION_OFF = 0;
	public static final int LED_OPTION_ON = 1;	
	
	public static final int LOSE_MODE_NO_ANTI=0;
	public static final int LOSE_MODE_NEAR_ANTI=1;
	public static final int LOSE_MODE_MID_ANTI=2;
	public static final int LOSE_MODE_FAR_ANTI=3;
	
	public static final int MOTOR_STATUS_START=0;
	public static final int MOTOR_STATUS_STOP=1;

	public static final String BLUEE_TOOTH_STATUS_CLOSE="blueetooth.close";
	public static final String BLUEE_TOOTH_STATUS_CONNECT="blueetooth.connect";
	

	
	public static final String HEART_UPDATA="heart.updata";
	public static final String SPORT_UPDATA="sport.updata";
	public static final String SPORT_LIVEDATA="sport.livedata";
	public static final String SLEEP_UPDATA="sleep.updata";
	public static final String UPDATA_FINISH="updata.finish";

	public static final int HZ_25=0X19;
	public static final int HZ_40=0X28;
	public static final int HZ_50=0X32;
	
	
	
	public static final int UNIT_STRIDE_CM=0X01;
	public static final int UNIT_STRIDE_CMXX=0X02;
	
	public static final int SENSOR_FLAG_IAVALID=0x00;
	public static final int SENSOR_FLAG_ON=0x55;
	public static final int SENSOR_FLAG_OFF=0xaa;
	
	public static final int OPERATE_TYPE_CLICK=0X01;
	public static final int OPERATE_TYPE_LONG_CLICK=0X02;
	public static final int OPERATE_TYPE_TAP=0X03;
	public static final int OPERATE_TYPE_DOUBLE_TAP=0X04;
	
	public static int SPORT_ORBIT=0x00; // 轨迹类型
	public static int SPORT_MORE=0x01; // 轨迹类型
	
	public static int SPORT_TYPE_NULL=0x00;//无效运动
	public static int SPORT_TYPE_WALK=0x01;//有轨迹 走路
	public static int SPORT_TYPE_RUN=0x02;//有轨迹 跑步
	public static int SPORT_TYPE_CYCLING=0x03;//有轨迹 骑车
	public static int SPORT_TYPE_ONFOOT=0x04;//有轨迹 登山
	public static int SPORT_TYPE_SWIM=0x05;//游泳
	public static int SPORT_TYPE_CLIMB=0x06;//攀岩
	public static int SPORT_TYPE_BADMINTON=0x07;//羽毛球
	public static int SPORT_TYPE_OTHER=0x08;//其他
	public static int SPORT_TYPE_FITNESS=0x09;//健身
	public static int SPORT_TYPE_DYNAMIC=0x0A;//动感单车
	public static int SPORT_TYPE_ELLIPOSID=0x0B;//椭圆机
	public static int SPORT_TYPE_TREADMILL=0x0C;//跑步机
	public static int SPORT_TYPE_SIT_UP=0x0D;//仰卧起坐
	public static int SPORT_TYPE_PUSHUP=0x0E;//俯卧撑
	public static int SPORT_TYPE_DUMBBELLS=0x0F;//哑铃
	public static int SPORT_TYPE_LIFTING=0x10;//举重
	public static int SPORT_TYPE_AEROBICS=0x11;//AEROBICS
	public static int SPORT_TYPE_YOGA=0x12;//瑜伽
	public static int SPORT_TYPE_ROPE=0x13;//跳绳
	public static int SPORT_TYPE_PINGPONG=0x14;//乒乓球
	public static int SPORT_TYPE_BASKETBALL=0x15;//篮球
	public static int SPORT_TYPE_SOCKER=0x16;//足球
	public static int SPORT_TYPE_VOLLEYBALL=0x17;//排球
	public static int SPORT_TYPE_TENNISBALL=0x18;//网球
	public static int SPORT_TYPE_GOLF=0x19;//高尔夫
	public static int SPORT_TYPE_BASEBALL=0x1A;//棒球
	public static int SPORT_TYPE_SKI=0x1B;//滑雪
	public static int SPORT_TYPE_ROLLER=0x1C;//轮滑
	public static int SPORT_TYPE_DANCING=0x1D;//跳舞
	/**
	 * True only for the walk, run, cycling and 0x04 codes; the comparison reads the mutable static
	 * fields, so it follows any reassignment of them.
	 */
	public static boolean isOrbit(int type){
		return type==SPORT_TYPE_WALK||type==SPORT_TYPE_RUN||type==SPORT_TYPE_CYCLING||type==SPORT_TYPE_ONFOOT;
	}
	

	
	/**
	 * Returns amount + 1 dates, the calendar's current date and the amount days after it. The
	 * passed Calendar is advanced in place, so after amount = 3 it sits three days later; each
	 * getTime() call yields a new Date, so list entries do not move with it. A zero or negative
	 * amount gives only the starting date.
	 */
	public static ArrayList<Date> printDates(Calendar cal,int amount){ //返回从给定日期起连续amount+1天的所有日期
		ArrayList<Date> list=new ArrayList<Date>();
		list.add(cal.getTime());
		for (int i = 0; i < amount; i++) {  // 此处是天数
			cal.add(Calendar.DATE, 1);  //循环加1天
			list.add(cal.getTime());
		}
		return list;
	}
	
	/**获取第n周的起始日，按照当前设置的周起始日（周日、周一、周六）**/
	public static Calendar getWeeks(int n) {
        Calendar cal=Calendar.getInstance();                                                    
         
         // The preference is read again in each condition; if it matches none of the three, cal is
         // returned as the current moment unchanged.
         if(BleSharedPreferences.getInstance().getWeekStart()==Constants.WEEK_START_SATURDAY){                	
        	
        	// Saturday shifts by (n - 1) weeks, not n, so n = 0 lands a week earlier than with the
        	// other two settings; set(DAY_OF_WEEK) then moves within that week, and which Saturday
        	// it picks depends on the calendar's locale-defined first day of the week.
        	cal.add(Calendar.DAY_OF_MONTH , (n - 1)*7);                         
             cal.set(Calendar.DAY_OF_WEEK , Calendar.SATURDAY);         
        }else if(BleSharedPreferences.getInstance().getWeekStart()==Constants.WEEK_START_MONDAY){
        	// Shifts by n weeks, then takes the Monday of that week, again resolved against the
        	// locale's first day of the week.
        	cal.add(Calendar.DAY_OF_MONTH , n*7);   
        	cal.set(Calendar.DAY_OF_WEEK , Calendar.MONDAY); 
        }else if(BleSharedPreferences.getInstance().getWeekStart()==Constants.WEEK_START_SUNDAY){
         	cal.add(Calendar.DAY_OF_MONTH , n*7);                         
         	 //DAY_OF_WEEK中周日为1，回退到本周周日
         	int dayofweek=cal.get(Calendar.DAY_OF_WEEK);
         	DebugLog.d("dayofweek="+cal.get(Calendar.DAY_OF_WEEK));
         		// Backs up dayofweek - 1 days; e.g. a Wednesday (4) goes back 3 days, and a Sunday
         		// (1) stays put.
         		cal.add(Calendar.DAY_OF_MONTH , -(dayofweek-1)); 
         }
        return cal;
   }

	/** 获得给定年月最后一天*/
	public static int getLastDay(int year,int month){
		
		Calendar cal = Calendar.getInstance();
		//获取某月最大天数
		int last = 1;
		// month is 1-based and shifted to Calendar's 0-based month; setting the day to 1 keeps
		// today's day number (say 31) from rolling the date into the next month before the maximum
		// is read. E.g. month 2 in a leap year gives 29, month 4 gives 30.
		cal.set(year,month-1,last);
		int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The result is also written to standard output.
		System.out.println(lastDay);
		
		return lastDay;		 
	}

	 public static Calendar getMonth(int m){    
         Calendar c = Calendar.getInstance();      
         // m may be negative; e.g. m = -1 gives the first day of the previous month at the current
         // time of day.
         c.add( Calendar.MONTH, m);    
         c.set(Calendar.DAY_OF_MONTH, 1);
         return c;    
	 }    
	 
	 public static Calendar getFirstDayOfWeek(int year, int month,int day) { 
        Calendar cal = Calendar.getInstance(); 
        // month is 1-based. Calendar resolves the three fields only when DAY_OF_WEEK is read, so
        // setting them one by one does not roll over; the result then moves back to the Sunday on
        // or before that date, e.g. a Thursday (5) goes back 4 days.
        cal.set(Calendar.YEAR, year); 
        cal.set(Calendar.MONTH, month-1); 
        cal.set(Calendar.DAY_OF_MONTH, day); 
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
        cal.add(Calendar.DATE, -(dayWeek - 1)); 
        return cal;
	 }

	
}
