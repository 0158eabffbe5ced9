/*
 * Wraps one greenDAO DaoSession, taken from ProtocolUtils on the first getInstance call, in
 * per-table helpers for a watch's settings, user and device bindings, and its activity, sport,
 * sleep and heart-rate records. Setting tables follow an add/get pair keyed by device id, some
 * with an is...Saved count check. Tables written with plain insert are updated by deleting the
 * matching rows and then inserting. Single-row reads use unique(), which returns null when nothing
 * matches and throws when several rows match, so callers must keep at most one row per key. Every
 * method reads the shared static session, so getInstance has to run before any of them.
 */
package com.solmeza.multi.nativedatabase;

import android.content.Context;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

public class DBHelper {
	/**
	 * Set by the first getInstance call and returned unchanged on every later call.
	 */
	private static DBHelper instance = null;
	/**
	 * Static and assigned only once, so every method keeps using the session that ProtocolUtils
	 * returned at the first getInstance call.
	 */
	private static DaoSession daoSession;
	/**
	 * Keeps the context passed on the first call; contexts passed later are ignored.
	 */
	private static Context mContext = null;
	
	/**
	 * The null check passes only once, so whichever call comes first fixes both the context and
	 * the session. If getDaoSession returns null at that moment, daoSession stays null and each
	 * data method then throws NullPointerException.
	 */
	public static DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper();
			if (mContext == null) {
				mContext = context;
			}
			daoSession = ProtocolUtils.getInstance().getDaoSession();
		}
		return instance;
	}
	
	private DBHelper() {
		
	}
	
	/**
	 * 久坐相关
	 */
	public void addLongSit(LongSit longSit) {
		// Plain insert rather than insertOrReplace, so saving over an existing device's record
		// goes through updataLongSit instead.
		daoSession.getLongSitDao().insert(longSit);
	}
	
	public boolean isLongSitSaved(long did) {
		QueryBuilder<LongSit> qb = daoSession.getLongSitDao().queryBuilder();
		qb.where(LongSitDao.Properties.DId.eq(did));
		qb.buildCount().count();
		// True when one or more rows carry this dId.
		return qb.buildCount().count() > 0;
	}
	
	public void updataLongSit(LongSit longSit) {
		// Deleting every row with this dId before inserting leaves a single row for getLongSit's
		// unique() to find. The two statements run separately, so if the insert throws, the old
		// row is already gone.
		deleteLongSit(longSit.getDId());
		addLongSit(longSit);
	}
	
	public void deleteLongSit(long did) {
		QueryBuilder<LongSit> qb = daoSession.getLongSitDao().queryBuilder();
		DeleteQuery<LongSit> bd = qb.where(LongSitDao.Properties.DId.eq(did)).buildDelete();
		// Runs a SQL DELETE without removing entities the session has already cached, so LongSit
		// objects loaded earlier still hold their old values in memory.
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	public LongSit getLongSit(long did) {
		// Returns null for an unknown dId; if add was called twice for one dId without the update
		// path, unique() throws instead.
		return daoSession.getLongSitDao().queryBuilder().where(LongSitDao.Properties.DId.eq(did)).unique();
	}
	
	/**
	 * 闹钟相关
	 */
	public void addAlarm(AlarmNotify alarm) {
		// A device can hold several alarms, so each call adds a row and nothing is replaced.
		daoSession.getAlarmNotifyDao().insert(alarm);
	}
	
	public boolean isAlarmSaved(int did) {
		QueryBuilder<AlarmNotify> qb = daoSession.getAlarmNotifyDao().queryBuilder();
		qb.where(AlarmNotifyDao.Properties.DId.eq(did));
		qb.buildCount().count();
		return qb.buildCount().count() > 0;
	}
	
	public List<AlarmNotify> getAllAlarms(long did) {
		QueryBuilder<AlarmNotify> qb = daoSession.getAlarmNotifyDao().queryBuilder();
		qb.where(AlarmNotifyDao.Properties.DId.eq(did));
		// Sorted by AlarmId ascending; a device with no alarms gives an empty list rather than
		// null.
		qb.orderAsc(AlarmNotifyDao.Properties.AlarmId);
		return qb.list();
	}
	
	public void clearAlarms() {
		// Removes the alarms of every device, not only those of one dId.
		daoSession.getAlarmNotifyDao().deleteAll();
	}
	
	/**
	 * 用户信息相关
	 */
	public boolean isUserInfoSaved(int userId) {
		QueryBuilder<Userinfos> qb = daoSession.getUserinfosDao().queryBuilder();
		qb.where(UserinfosDao.Properties.UserId.eq(userId));
		qb.buildCount().count();
		// Matches on UserId, so a true result means at least one profile row exists for that user.
		return qb.buildCount().count() > 0;
	}
	
	public void addUserInfo(Userinfos userInfo) {
		daoSession.getUserinfosDao().insert(userInfo);
	}
	
	public Userinfos getUserInfo(int userId) {
		return daoSession.getUserinfosDao().queryBuilder().where(UserinfosDao.Properties.UserId.eq(userId)).unique();
	}
	
	public void upDataUserInfo(Userinfos userInfo) {
		// Same delete-then-insert path as updataLongSit, keyed by UserId, so duplicate profile
		// rows for one user collapse to one.
		deleteUserInfo(userInfo.getUserId());
		addUserInfo(userInfo);
	}
	
	public void deleteUserInfo(int userId) {
		QueryBuilder<Userinfos> qb = daoSession.getUserinfosDao().queryBuilder();
		DeleteQuery<Userinfos> bd = qb.where(UserinfosDao.Properties.UserId.eq(userId)).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();	
	}
	
	/**
	 * 手表基本信息相关
	 */
	public void addBasicInfos(BasicInfos basicInfos) {
		// insertOrReplace overwrites any row with the same primary key, so repeated saves of one
		// entity need no separate delete step.
		daoSession.getBasicInfosDao().insertOrReplace(basicInfos);
	}
	
	public BasicInfos getBasicInfos(long did) {
		return daoSession.getBasicInfosDao().queryBuilder().where(BasicInfosDao.Properties.DId.eq(did)).unique();
	}
	
	/**
	 * 用户绑定设备相关
	 */
	public void addUserDeivce(UserDeivce userDeivce) {
		// Plain insert, so binding the same entity twice depends on updataUserDeivce to remove the
		// old row first.
		daoSession.getUserDeivceDao().insert(userDeivce);
	}
	
	public boolean isUserDeivceSaved(int userId) {
		QueryBuilder<UserDeivce> qb = daoSession.getUserDeivceDao().queryBuilder();
		qb.where(UserDeivceDao.Properties.UserId.eq(userId));
		qb.buildCount().count();
		return qb.buildCount().count() > 0;
	}
	
	public List<UserDeivce> getAllUserDeivce(int userId) {
		QueryBuilder<UserDeivce> qb = daoSession.getUserDeivceDao().queryBuilder();
		qb.where(UserDeivceDao.Properties.UserId.eq(userId));
		// Bound devices come back ordered by Id ascending, an empty list when the user has none.
		qb.orderAsc(UserDeivceDao.Properties.Id);
		return qb.list();
	}
	
	public UserDeivce getUserDeivce(long did) {
		// Here the did argument is matched against the Id column, not a DId column.
		return daoSession.getUserDeivceDao().queryBuilder().where(UserDeivceDao.Properties.Id.eq(did)).unique();
	}
	
	public UserDeivce getIdByMac(String mac) {
		// Returns the whole binding row whose MacAddress equals mac under SQL equality, or null
		// when no device has that address.
		return daoSession.getUserDeivceDao().queryBuilder().where(UserDeivceDao.Properties.MacAddress.eq(mac)).unique();
	}
	
	public void deleteUserDeivce(long did) {
		QueryBuilder<UserDeivce> qb = daoSession.getUserDeivceDao().queryBuilder();
		DeleteQuery<UserDeivce> bd = qb.where(UserDeivceDao.Properties.Id.eq(did)).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	public void updataUserDeivce(UserDeivce userDeivce) {
		// Deletes by the entity's own Id and inserts it again, so the row keeps its Id value.
		deleteUserDeivce(userDeivce.getId());
		addUserDeivce(userDeivce);
	}
	
	/**
	 * 防丢信息相关
	 */
	public void addAntilostInfos(AntilostInfos infos) {
		daoSession.getAntilostInfosDao().insertOrReplace(infos);
	}
	
	public AntilostInfos getAntilostInfos(long did) {
		return daoSession.getAntilostInfosDao().queryBuilder().where(AntilostInfosDao.Properties.DId.eq(did)).unique();
	}
	
	/**
	 * 单位信息相关
	 */
	public boolean isUnitsSaved(long dId) {
		QueryBuilder<Units> qb = daoSession.getUnitsDao().queryBuilder();
		qb.where(UnitsDao.Properties.DId.eq(dId));
		qb.buildCount().count();
		return qb.buildCount().count() > 0;
	}
	
	public void addUnits(Units units) {
		// Replaces a row with a matching primary key; getUnits then reads it back by DId.
		daoSession.getUnitsDao().insertOrReplace(units);
	}
	
	public Units getUnits(long did) {
		return daoSession.getUnitsDao().queryBuilder().where(UnitsDao.Properties.DId.eq(did)).unique();
	}
	
	/**
	 * 实时数据相关
	 */
	public void addRealTimeHealthData(RealTimeHealthData data) {
		// Uses insertOrReplace like the other setting tables, so a repeated save overwrites rather
		// than duplicates when the primary key matches.
		daoSession.getRealTimeHealthDataDao().insertOrReplace(data);
	}
	
	public RealTimeHealthData getRealTimeHealthData(long did) {
		return daoSession.getRealTimeHealthDataDao().queryBuilder().where(RealTimeHealthDataDao.Properties.DId.eq(did)).unique();
	}
	
	/**
	 * 功能信息相关
	 */
	public void addFunctionInfos(FunctionInfos infos) {
	 	daoSession.getFunctionInfosDao().insertOrReplace(infos);
	}
	
	public FunctionInfos getFunctionInfos(long did) {
		return daoSession.getFunctionInfosDao().queryBuilder().where(FunctionInfosDao.Properties.DId.eq(did)).unique();
	}
	
	/**
	 * 寻找手机信息相关
	 */
	public void addFindPhone(FindPhoneOnOff onOff) {
		daoSession.getFindPhoneOnOffDao().insertOrReplace(onOff);
	}
	
	public FindPhoneOnOff getFindPhone(long did) {
		return daoSession.getFindPhoneOnOffDao().queryBuilder().where(FindPhoneOnOffDao.Properties.DId.eq(did)).unique();
	}
	
	/**
	 * 屏幕显示模式相关
	 */
	public void addScreenMode(DisplayMode mode) {
		daoSession.getDisplayModeDao().insertOrReplace(mode);
	}
	
	public DisplayMode getScreenMode(long did) {
		return daoSession.getDisplayModeDao().queryBuilder().where(DisplayModeDao.Properties.DId.eq(did)).unique();
	}
	
	/**
	 * 心率区间相关
	 */
	public void addHeartRateInterval(HeartRateInterval interval) {
		daoSession.getHeartRateIntervalDao().insertOrReplace(interval);
	}
	
	public HeartRateInterval getHeartRateInterval(long did) {
		return daoSession.getHeartRateIntervalDao().queryBuilder().where(HeartRateIntervalDao.Properties.DId.eq(did)).unique();
	}
	
	/**
	 * 心率模式相关
	 */
	public void addHeartRateMode(HeartRateMode mode) {
		daoSession.getHeartRateModeDao().insertOrReplace(mode);
	}
	
	public boolean isHeartRateModeSaved(long dId) {
		QueryBuilder<HeartRateMode> qb = daoSession.getHeartRateModeDao().queryBuilder();
		qb.where(HeartRateModeDao.Properties.DId.eq(dId));
		qb.buildCount().count();
		// Counts HeartRateMode rows for this dId; callers can use it to decide whether to seed a
		// default before calling getHeartRateMode.
		return qb.buildCount().count() > 0;
	}
	
	public HeartRateMode getHeartRateMode(long did) {
		return daoSession.getHeartRateModeDao().queryBuilder().where(HeartRateModeDao.Properties.DId.eq(did)).unique();
	}
	
	/**
	 * 音乐开关相关
	 */
	public void addMusicOnoff(MusicOnoff onoff) {
		daoSession.getMusicOnoffDao().insertOrReplace(onoff);
	}
	
	public MusicOnoff getMusicOnoff(long did) {
		return daoSession.getMusicOnoffDao().queryBuilder().where(MusicOnoffDao.Properties.DId.eq(did)).unique();
	}
	
	/**
	 * 请勿打扰功能相关
	 */
	public void addDoNotDisturb(DoNotDisturb d) {
		daoSession.getDoNotDisturbDao().insertOrReplace(d);
	}
	
	public DoNotDisturb getDoNotDisturb(long did) {
		return daoSession.getDoNotDisturbDao().queryBuilder().where(DoNotDisturbDao.Properties.DId.eq(did)).unique();
	}
	
	/**
	 * 佩戴方式相关
	 */
	
	public void addHandMode(HandParam parm) {
		daoSession.getHandParamDao().insertOrReplace(parm);
	}
	
	public HandParam getHandMode(long did) {
		return daoSession.getHandParamDao().queryBuilder().where(HandParamDao.Properties.DId.eq(did)).unique();
	}
	
	/**
	 * 消息通知相关
	 */
	public void addNotice(NoticeOnOff onOff) {
		daoSession.getNoticeOnOffDao().insertOrReplace(onOff);
	}
	
	public NoticeOnOff getNotice(long did) {
		return daoSession.getNoticeOnOffDao().queryBuilder().where(NoticeOnOffDao.Properties.DId.eq(did)).unique();
	}
	
	/**
	 * 举手动作相关
	 */
	public void addUpHandGestrue(UpHandGestrue upHandGestrue) {
		daoSession.getUpHandGestrueDao().insertOrReplace(upHandGestrue);
	}
	
	public UpHandGestrue getUpHandGestrue(long did) {
		return daoSession.getUpHandGestrueDao().queryBuilder().where(UpHandGestrueDao.Properties.DId.eq(did)).unique();
	}
	
	public boolean isUpHandSaved(long dId) {
		QueryBuilder<UpHandGestrue> qb = daoSession.getUpHandGestrueDao().queryBuilder();
		qb.where(UpHandGestrueDao.Properties.DId.eq(dId));
		qb.buildCount().count();
		// True when at least one UpHandGestrue row exists for the device.
		return qb.buildCount().count() > 0;
	}
	
	/**
	 * 活动数据相关
	 */
	public void addActivityData(ActivityData data) {
		// Plain insert; deleteActivityData clears a device's row for one date before a day is
		// written again.
		daoSession.getActivityDataDao().insert(data);
	}
	
	public ActivityData getActivityData(long id, long date) {
		// The and() condition is built on a second query builder, which only creates a condition
		// object, so the result is the single row whose Date equals date and whose DId equals id.
		return daoSession.getActivityDataDao().queryBuilder().where(daoSession.getActivityDataDao().queryBuilder().and(ActivityDataDao.Properties.Date.eq(date), ActivityDataDao.Properties.DId.eq(id))).unique();
	}
	
	public List<ActivityData> getActivityDataByDate(long did, long start, long end) {
		QueryBuilder<ActivityData> qb = daoSession.getActivityDataDao().queryBuilder();
		qb.where(ActivityDataDao.Properties.DId.eq(did));
		// This second where is combined with the first by AND. Both bounds are strict: with start
		// 100 and end 200, rows dated 101 to 199 are returned, and rows dated exactly 100 or 200
		// are left out.
		qb.where(qb.and(ActivityDataDao.Properties.Date.gt(start), ActivityDataDao.Properties.Date.lt(end)));
		// Newest first, because the order is by Date descending.
		qb.orderDesc(ActivityDataDao.Properties.Date);
		return qb.list();
	}
	
	public List<ActivityData> getAllActivityData(long did) {
		QueryBuilder<ActivityData> qb = daoSession.getActivityDataDao().queryBuilder();
		qb.where(ActivityDataDao.Properties.DId.eq(did));
		qb.orderDesc(ActivityDataDao.Properties.Date);
		return qb.list();
	}
	
	public void deleteActivityData(long id, long date) {
		QueryBuilder<ActivityData> qb = daoSession.getActivityDataDao().queryBuilder();
		// Only rows matching both the date and the device id are removed; the device's other dates
		// stay.
		DeleteQuery<ActivityData> bd = qb.where(qb.and(ActivityDataDao.Properties.Date.eq(date), ActivityDataDao.Properties.DId.eq(id))).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	/*
	 * 运动数据
	 */
	public void addHealthSport(HealthSport healthSport){
		daoSession.getHealthSportDao().insert(healthSport);
	}
	
	public void deleteHealthSport(long id, Date date){
		QueryBuilder<HealthSport> qb = daoSession.getHealthSportDao().queryBuilder();
		// Matches SportDataId and Date together. greenDAO stores a Date as its millisecond value,
		// so equality is exact: a Date at 08:00:00.000 does not match a row stored at
		// 08:00:00.001.
		DeleteQuery<HealthSport> bd = qb.where(qb.and(HealthSportDao.Properties.Date.eq(date), HealthSportDao.Properties.SportDataId.eq(id))).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	public void clearHealthSport(){
		// Empties the whole HealthSport table across all SportDataId values.
		daoSession.getHealthSportDao().deleteAll();
	}

	public HealthSport getHealthSport(long id, Date date){
		// Unlike deleteHealthSport, this lookup matches on DId and Date rather than SportDataId.
		return daoSession.getHealthSportDao().queryBuilder().where(daoSession.getHealthSportDao().queryBuilder().and(HealthSportDao.Properties.Date.eq(date), HealthSportDao.Properties.DId.eq(id))).unique();
	}
	public List<HealthSport> getAllHealthSport(long sportDataId) {
		QueryBuilder<HealthSport> qb = daoSession.getHealthSportDao().queryBuilder();
		// Returns every HealthSport row for one SportDataId, most recent Date first.
		qb.where(HealthSportDao.Properties.SportDataId.eq(sportDataId));
		qb.orderDesc(HealthSportDao.Properties.Date);
		return qb.list();
	}
	
	public List<HealthSportItem> getAllHealthSportItem(long sportDataId) {
		QueryBuilder<HealthSportItem> qb = daoSession.getHealthSportItemDao().queryBuilder();
		qb.where(HealthSportItemDao.Properties.SportDataId.eq(sportDataId));
		qb.orderDesc(HealthSportItemDao.Properties.Date);
		return qb.list();
	}

	public void addHealthSportItem(HealthSportItem healthSportItem){
		daoSession.getHealthSportItemDao().insert(healthSportItem);
	}

	public void deleteHealthSportItem(long id, Date date){
		QueryBuilder<HealthSportItem> qb = daoSession.getHealthSportItemDao().queryBuilder();
		DeleteQuery<HealthSportItem> bd = qb.where(qb.and(HealthSportItemDao.Properties.Date.eq(date), HealthSportItemDao.Properties.SportDataId.eq(id))).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}

	public void clearHealthSportItem(){
		daoSession.getHealthSportItemDao().deleteAll();
	}

	public List<HealthSportItem> getHealthSportItem(long sportDataId, Date date) {
		QueryBuilder<HealthSportItem> qb = daoSession.getHealthSportItemDao().queryBuilder();
		// Both conditions must hold, so only the items of one SportDataId recorded at exactly this
		// Date are returned.
		qb.where(qb.and(HealthSportItemDao.Properties.SportDataId.eq(sportDataId), HealthSportItemDao.Properties.Date.eq(date)));
		qb.orderAsc(HealthSportItemDao.Properties.Date);
		return qb.list();
	}
	
	
	/*
	 * 睡眠数据
	 */
	public void addHealthSleep(healthSleep healthSleep){
		daoSession.getHealthSleepDao().insert(healthSleep);
	}

	public void addHealthSleepItem(healthSleepItem healthSleepItem){
		daoSession.getHealthSleepItemDao().insert(healthSleepItem);
	}
	
	public void deleteHealthSleep(long id, Date date){
		QueryBuilder<healthSleep> qb = daoSession.getHealthSleepDao().queryBuilder();
		// Sleep summaries are removed by SleepDataId and exact Date, the same pattern as the sport
		// tables.
		DeleteQuery<healthSleep> bd = qb.where(qb.and(healthSleepDao.Properties.Date.eq(date), healthSleepDao.Properties.SleepDataId.eq(id))).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	public void clearHealthSleep(){
		daoSession.getHealthSleepDao().deleteAll();
	}
	
	public void deleteHealthSleepItem(long id, Date date){
		QueryBuilder<healthSleepItem> qb = daoSession.getHealthSleepItemDao().queryBuilder();
		// Removes the sleep items of one SleepDataId at one Date; call it alongside
		// deleteHealthSleep so summaries and items stay paired.
		DeleteQuery<healthSleepItem> bd = qb.where(qb.and(healthSleepItemDao.Properties.Date.eq(date), healthSleepItemDao.Properties.SleepDataId.eq(id))).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	public void clearHealthSleepItem(){
		daoSession.getHealthSleepItemDao().deleteAll();
	}
	
	public healthSleep getHealthSleep(long did, Date date){
		QueryBuilder<healthSleep> qb = daoSession.getHealthSleepDao().queryBuilder();
		// Looks up by DId and Date, so it throws if two summaries share that device and timestamp.
		return qb.where(qb.and(healthSleepDao.Properties.DId.eq(did), healthSleepDao.Properties.Date.eq(date))).unique();
	}

	public List<healthSleepItem> getHealthSleepItem(long sleepDataId, Date date){
		QueryBuilder<healthSleepItem> qb = daoSession.getHealthSleepItemDao().queryBuilder();
		qb.where(qb.and(healthSleepItemDao.Properties.SleepDataId.eq(sleepDataId), healthSleepItemDao.Properties.Date.eq(date)));
		qb.orderDesc(healthSleepItemDao.Properties.Date);
		// An empty list comes back when no items match; the list is never null.
		return qb.list();
	}
	
	public List<healthSleep> getAllHealthSleep(long sleepDataId) {
		QueryBuilder<healthSleep> qb = daoSession.getHealthSleepDao().queryBuilder();
		// Filters on SleepDataId only, so every stored date for that id is returned, newest first.
		qb.where(healthSleepDao.Properties.SleepDataId.eq(sleepDataId));
		qb.orderDesc(healthSleepDao.Properties.Date);
		return qb.list();
	}
	
	public List<healthSleepItem> getAllHealthSleepItem(long sleepDataId) {
		QueryBuilder<healthSleepItem> qb = daoSession.getHealthSleepItemDao().queryBuilder();
		qb.where(healthSleepItemDao.Properties.SleepDataId.eq(sleepDataId));
		qb.orderDesc(healthSleepItemDao.Properties.Date);
		return qb.list();
	}
	
	/*
	 * 心率数据
	 */
	public void addHealthRate(HealthHeartRate healthHeartRate){
		daoSession.getHealthHeartRateDao().insert(healthHeartRate);
	}
	
	public void deleteHealthHeart(long id, Date date){
		QueryBuilder<HealthHeartRate> qb = daoSession.getHealthHeartRateDao().queryBuilder();
		// Heart-rate summaries are removed by RateDataId and exact Date.
		DeleteQuery<HealthHeartRate> bd = qb.where(qb.and(HealthHeartRateDao.Properties.Date.eq(date), HealthHeartRateDao.Properties.RateDataId.eq(id))).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	public void clearHealthHeart(){
		// Empties the whole HealthHeartRate table; the item table is cleared separately by
		// clearHealthRateItem.
		daoSession.getHealthHeartRateDao().deleteAll();
	}
	
	public void deleteHealthRateItem(long id, Date date){
		QueryBuilder<HealthHeartRateItem> qb = daoSession.getHealthHeartRateItemDao().queryBuilder();
		DeleteQuery<HealthHeartRateItem> bd = qb.where(qb.and(HealthHeartRateItemDao.Properties.Date.eq(date), HealthHeartRateItemDao.Properties.RateDataId.eq(id))).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	public void clearHealthRateItem(){
		daoSession.getHealthHeartRateItemDao().deleteAll();
	}
	
	public HealthHeartRate getHealthRate(long did, Date date){
		// Matches DId and Date, like getHealthSleep, and returns null when that day has no
		// summary.
		return daoSession.getHealthHeartRateDao().queryBuilder().where(daoSession.getHealthHeartRateDao().queryBuilder().and(HealthHeartRateDao.Properties.Date.eq(date), HealthHeartRateDao.Properties.DId.eq(did))).unique();
	}

	public List<HealthHeartRate> getAllHealthHeartRate(long rateDataId) {
		QueryBuilder<HealthHeartRate> qb = daoSession.getHealthHeartRateDao().queryBuilder();
		qb.where(HealthHeartRateDao.Properties.RateDataId.eq(rateDataId));
		qb.orderDesc(HealthHeartRateDao.Properties.Date);
		return qb.list();
	}
	
	public List<HealthHeartRateItem> getAllHealthHeartRateItem(long rateDataId) {
		QueryBuilder<HealthHeartRateItem> qb = daoSession.getHealthHeartRateItemDao().queryBuilder();
		qb.where(HealthHeartRateItemDao.Properties.RateDataId.eq(rateDataId));
		// All items of one RateDataId across every date, newest first.
		qb.orderDesc(HealthHeartRateItemDao.Properties.Date);
		return qb.list();
	}

	public void addHealthRateItem(HealthHeartRateItem healthHeartRateItem){
		// Plain insert, so re-saving a day's items without deleteHealthRateItem first leaves
		// duplicates in the table.
		daoSession.getHealthHeartRateItemDao().insert(healthHeartRateItem);
	}

	public List<HealthHeartRateItem> getHealthRateItem(long id, Date date){
		QueryBuilder<HealthHeartRateItem> qb = daoSession.getHealthHeartRateItemDao().queryBuilder();
		// Both the RateDataId and the exact Date must match, so only the items stored for that one
		// timestamp are returned.
		qb.where(qb.and(HealthHeartRateItemDao.Properties.RateDataId.eq(id), HealthHeartRateItemDao.Properties.Date.eq(date)));
		qb.orderAsc(HealthHeartRateItemDao.Properties.Date);
		return qb.list();
	}
}
