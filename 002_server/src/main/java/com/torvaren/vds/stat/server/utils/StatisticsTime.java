/*
 * Computes, once per run, the processing times and period ranges for the statistics jobs, all as
 * yyyyMMddHHmmss strings. init clears state, reads the current time and converts it to a
 * five-minute mark through TimeUtils. From that mark it derives the previous five-minute slot and
 * the 15-minute, hour, day, month and year ranges, and sets flags for the periods that are due at
 * this clock minute. Getters that depend on analysisTime return the range start when it is 0, and
 * the following slot otherwise. setProcessing stamps start and end dates around a run.
 */
package com.torvaren.vds.stat.server.utils;

import com.torvaren.app.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StatisticsTime {
	
	/**
	 * The analysisTime value that makes the time getters return range starts; it is also
	 * analysisTime's default.
	 */
	private final int processingTime_BEFORE = 0;
	private String prcsDayWeek;
	private String prcsDayQuater;
	private String prcsCurrTime;
	private String prcsCurrFiveMin;
	private String prcsCurrFiveMinTo;
	private String prcsPrevFiveMin;

	private String stat15MinTime;
	private String stat15MinFrom;
	private String stat15MinTo;
	private String statHourTime;
	private String statHourFrom;
	private String statHourTo;
	private String statDayFrom;
	private String statDayTo;
	private String statMonFrom;
	private String statMonTo;
	private String statYearFrom;
	private String statYearTo;
	private boolean isStat15Min = false;
	private boolean isStatHour = false;
	private boolean isStatDay = false;
	private boolean isStatMon = false;
	private boolean isStatYear = false;
	private boolean isPatternUpdate = false;
	private int analysisTime = 0; 
	private int month, hour, min;

	private boolean isProcessing = false;
	private Date startDate = new Date();
	private Date endDate = new Date();

	/**
	 * Turning processing on stamps only startDate, and turning it off stamps only endDate; the
	 * other date keeps its last value.
	 */
	public void setProcessing(boolean isProcessing) {
		
		this.isProcessing = isProcessing ;
		if(isProcessing) {
			startDate = new Date();
		}else {
			endDate = new Date();
		}
	}
	
    public boolean IsProcessing(){
    	return isProcessing;
    }
    
	public Date getStartDate() {
		return startDate;
	}
	
	public Date getEndDate() {
		return endDate;
	}

	public int getAnalysisTime() {
		return analysisTime;
	}

	public void setAnalysisTime(int analysisTime) {
		this.analysisTime = analysisTime;
	}

	public boolean isStat15Min() {
		return isStat15Min;
	}

	public boolean isStatHour() {
		return isStatHour;
	}

	public boolean isStatDay() {
		return isStatDay;
	}

	public boolean isStatMon() {
		return isStatMon;
	}

	public boolean isStatYear() {
		return isStatYear;
	}

	public boolean isPatternUpdate() {
		return isPatternUpdate;
	}
	/**
	 * With analysisTime 0 this returns the start of the finished 15-minute range. Otherwise it
	 * returns 900 seconds after that start, which is the current five-minute mark.
	 */
	public String getStat15MinTime() {
		if (analysisTime == processingTime_BEFORE) {
			return stat15MinFrom;
		} else {
			return stat15MinTime;
		}
	}

	public String getStat15MinFrom() {
		return stat15MinFrom;
	}

	public String getStat15MinTo() {
		return stat15MinTo;
	}

	public String getStatHourTime() {
		if (analysisTime == processingTime_BEFORE) {
			return statHourFrom;
		} else {
			return statHourTime;
		}
	}

	public String getStatHourFrom() {
		return statHourFrom;
	}

	public String getStatHourTo() {
		return statHourTo;
	}

	public String getStatDayFrom() {
		return statDayFrom;
	}

	public String getStatDayTo() {
		return statDayTo;
	}

	public String getStatMonFrom() {
		return statMonFrom;
	}

	public String getStatMonTo() {
		return statMonTo;
	}

	public String getStatYearFrom() {
		return statYearFrom;
	}

	public String getStatYearTo() {
		return statYearTo;
	}

	public String getPrcsDayWeek() {
		return prcsDayWeek;
	}

	public String getPrcsDayQuater() {
		return prcsDayQuater;
	}

	public String getCurrTime() {
		return prcsCurrTime;
	}
	/**
	 * With analysisTime 0 this returns the previous slot's start; otherwise it returns the current
	 * mark. setPrcsTimeInfo reads the day of week through this method.
	 */
	public String getPrcsFiveMin() {
		if (analysisTime == processingTime_BEFORE) {
			return prcsPrevFiveMin;
		} else {
			return prcsCurrFiveMin;
		}
	}
	public String getCurrFiveMin() {
		return prcsCurrFiveMin;
	}
	
	public String getPrcsFiveMinFrom() {
		return prcsPrevFiveMin;
	}

	public String getPrcsFiveMinTo() {
		return prcsCurrFiveMinTo;
	}

	/**
	 * Shifts a yyyyMMddHHmmss string by addSec seconds, so a time ending 100000 with -1 ends
	 * 095959. If parsing fails, the stack trace is printed and the input comes back unchanged.
	 */
	public String calDate(String paramTm, int addSec) {
		String result = paramTm;
		SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date to = new Date();
			addSec = addSec * 1000;
			to.setTime(transFormat.parse(paramTm).getTime() + addSec);

			result = TimeUtils.dateToString(to, "yyyyMMddHHmmss");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	public String calDateFormat(String paramFmt, String paramTm, int addSec) {
		String result = paramTm;
		SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date to = new Date();
			addSec = addSec * 1000;
			to.setTime(transFormat.parse(paramTm).getTime() + addSec);
			result = TimeUtils.dateToString(to, paramFmt);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Moves the parsed date to its month's actual last day, so February gives 28 or 29. paramFmt
	 * decides which fields are output; with yyyy, only the year remains.
	 */
	public String calLastDayFormat(String paramFmt, String paramTm) {
		String result = paramTm;
		SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date to = new Date();
			to.setTime(transFormat.parse(paramTm).getTime());

			Calendar cal = Calendar.getInstance();
			cal.setTime(to);
			int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH); // 이번달 마지막 날

			cal.set(Calendar.DAY_OF_MONTH, day);
			return new SimpleDateFormat(paramFmt).format(cal.getTime());

		} catch (ParseException e) {

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * month, hour and min come from the current time, while the day of week (Calendar numbering, 1
	 * is Sunday) comes from the processing slot. Quarter is (month-1)/3+1, so month 11 gives 4. If
	 * the slot fails to parse, the calendar keeps the current time.
	 */
	public void setPrcsTimeInfo() {
		Calendar cal = Calendar.getInstance();

		try {
			cal.setTime(TimeUtils.stringToDate(prcsCurrTime));
		} catch (Exception e1) {
			e1.printStackTrace();
		} // 현재 시간

		month = cal.get(Calendar.MONTH) + 1; // +1 함
		hour = cal.get(Calendar.HOUR_OF_DAY);
		min = cal.get(Calendar.MINUTE);

		try {
			cal.setTime(TimeUtils.stringToDate(getPrcsFiveMin()));
		} catch (Exception e1) {
			e1.printStackTrace();
		} // 처리 대상 5분 시각

		prcsDayWeek = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
		prcsDayQuater = String.valueOf(((month - 1) / 3) + 1);

	}

	/**
	 * analysisTime, the processing dates and the two year-range fields are not reset here; init
	 * reassigns the year fields right after.
	 */
	public void initValue() {
		prcsDayWeek = "";
		prcsDayQuater = "";
		prcsCurrTime = "";
		prcsCurrFiveMin = "";
		prcsCurrFiveMinTo = "";
		prcsPrevFiveMin = "";

		stat15MinTime = "";
		stat15MinFrom = "";
		stat15MinTo = "";
		statHourTime = "";
		statHourFrom = "";
		statHourTo = "";
		statDayFrom = "";
		statDayTo = "";
		statMonFrom = "";
		statMonTo = "";

		isStat15Min = false;
		isStatHour = false;
		isStatDay = false;
		isStatMon = false;
		isStatYear = false;
		isPatternUpdate = false;
	}

	public void init() {
		
		initValue();

		prcsCurrTime = TimeUtils.getCurrentTimeString();
		Date dt = null;
		try {
			dt = TimeUtils.stringToDate(prcsCurrTime);
		} catch (Exception e) {
			e.printStackTrace();
		} // 현재 시간

		prcsCurrFiveMin = TimeUtils.getFiveMinString(dt);
		// The current slot ends one second before the mark. With mark 10:05:00, the previous slot
		// runs from 10:00:00 to 10:04:59.
		prcsCurrFiveMinTo = calDate(prcsCurrFiveMin, -1);
		prcsPrevFiveMin = calDate(prcsCurrFiveMin, -300); // 300 초-> 5분  

		// 요일 , 분기 구하기
		setPrcsTimeInfo();

		// Flags test the clock's minute and hour, not the mark's, so a run at 10:15:40 sets the
		// 15-minute flag.
		if (min % 15 == 0) {
			isStat15Min = true;
		}

		// With mark 10:15:00, the range is 10:00:00 to 10:14:59, and stat15MinTime is 10:15:00.
		stat15MinFrom = calDate(prcsCurrFiveMin, -900); // 900	초 -> 15분
		stat15MinTo = calDate(stat15MinFrom, 899);
		stat15MinTime = calDate(stat15MinFrom, 900);

		if (min == 5) {
			isStatHour = true;
		}
		// Subtracting an hour before truncating to the hour selects the previous hour. With mark
		// 10:05:00, the range is 09:00:00 to 09:59:59, and statHourTime is 10:00:00.
		String statHour = calDateFormat("yyyyMMddHH", prcsCurrFiveMin, -3600);
		statHourFrom = statHour + "0000";
		statHourTo = statHour + "5959";
		statHourTime = calDateFormat("yyyyMMddHH", prcsCurrFiveMin, 0) + "0000";

		if (hour == 0 && min == 10) {
			isStatDay = true;
		}
		// The day range covers the full calendar day before the mark's day.
		String statDay = calDateFormat("yyyyMMdd", prcsCurrFiveMin, -86400);
		statDayFrom = statDay + "000000";
		statDayTo = statDay + "235959";

		if (hour == 2 &&  min == 10) {
			isStatMon = true;
		}
		// Month and year are taken from one day before the mark, so the 02:10 run on the first of
		// a month covers the previous month.
		statMonFrom = calDateFormat("yyyyMM", prcsCurrFiveMin, -86400) + "01000000";
		statMonTo = calLastDayFormat("yyyyMMdd", statMonFrom) + "235959";

		if (hour == 2 &&  min == 35) {
			isStatYear = true;
		}
		statYearFrom = calDateFormat("yyyy", prcsCurrFiveMin, -86400) + "0101000000";
		// The year end joins statMonFrom's year with a fixed 1231235959, because calLastDayFormat
		// with yyyy keeps only the year.
		statYearTo = calLastDayFormat("yyyy", statMonFrom) + "1231235959";
		
		if (hour == 3 && min == 20) {
			isPatternUpdate = true;
		}
	}

}
