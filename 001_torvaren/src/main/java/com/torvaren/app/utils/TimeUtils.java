package com.torvaren.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <pre>
 * com.torvaren.app.utils
 *    |_ TimeUtils.java
 *
 * 현재시간 포멧팅 재사용 클래스
 * </pre>
 */
public class TimeUtils {

	/** 현재 5분 */
    public static final int TYPE_CURR_05MIN = 0;
    /** 5분 */
	public static final int TYPE_PRCS_05MIN = 1;	
	/** 15분 */
	public static final int TYPE_PRCS_15MIN = 2;
	/** 60분 */
	public static final int TYPE_PRCS_HOUR = 3;
	/** 일 */
	public static final int TYPE_PRCS_DAY = 4;
	/** 월 */
	public static final int TYPE_PRCS_MONTH = 5;
	/** 년 */
	public static final int TYPE_PRCS_YEAR = 6;
	
    /**
     * 현재시간 yyyyMMddHHmmss 포멧으로 
     * @return  현재시간 문자열
     */
    public static String getCurrentTimeString() {
        Calendar calendar = Calendar.getInstance();
        return new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());
    }
    
    /**
     * 입력한 포멧 형식으로 현재 시간 리턴
     * @param paramFmt 문자열 포멧 형식 String
     * @return  리턴 현재시간 문자열
     */
    public static String getCurrentTimeString(String paramFmt) {
        Calendar calendar = Calendar.getInstance();
        return new SimpleDateFormat(paramFmt).format(calendar.getTime());
    }
    
/**
     * 현재 시간 Date 타입 리턴
     * @return 현재 시간
     */
    public static Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * yyyyMMddHHmmss 포멧 문자열을 Date 타입으로
     * @param paramTime param time string
     * @return 변환된 시간, 변환 실패시 null
     */
    public static Date stringToDate(String paramTime) {
        SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date to = null;

        try {
            // A new SimpleDateFormat is created on each call because the class is not thread-safe.
            // Parsing is lenient by default, so out-of-range fields roll over rather than fail.
            to = transFormat.parse(paramTime);
        }
        catch (ParseException e) {
            // On failure the stack trace is printed and null is returned; callers must handle the
            // null.
            e.printStackTrace();
        }

        return to;
    }
    
    /**
     * Date 타입을 입력한 포멧 형식 문자열로 변환
     * @param paramDt 입력 시간
     * @param paramFmt 문자열 포멧 형식
     * @return 시간 문자열
     */
    public static String dateToString(Date paramDt, String paramFmt) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(paramDt);
        return new SimpleDateFormat(paramFmt).format(calendar.getTime());
    }

    /**
     * Date 타입을 yyyyMMddHHmmss 포멧 문자열로 변환
     * @param paramDt 입력 시간
     * @return 시간 문자열
     */
    public static String dateToString(Date paramDt) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(paramDt);
        return new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());
    }


    /**
     * 현재시간(TimeStamp) 구함
     * @return 현재 시간
     */
    public static long getCurrentTimeSeconds() {
        Calendar calendar = Calendar.getInstance();
        // Rounds to the nearest second instead of truncating, so 1500 ms or more past a second
        // counts as the next second.
        return Math.round(calendar.getTimeInMillis() / 1000.0);
    }

    /**
     * 현재시간(TimeStamp) Milli seconds 구함
     * @return 현재 시간
     */
    public static long getCurrentTimeMilliSeconds() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }
    
    /**
     * 입력한 Date 타입 시간을 5분단위 시간 yyyyMMddHHmmss 포멧으로 리턴
     * @return 입력시간의 5분 단위 문자열
     */
    public static String getFiveMinString(Date paramDt){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(paramDt);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int min = calendar.get(Calendar.MINUTE);

        // Drops minutes back to a multiple of 5 after clearing seconds. Example: 10:37:42 becomes
        // 10:35:00.
        calendar.add(Calendar.MINUTE, -(min % 5));
        return new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());
    }

    /**
     * 현재시간의 5분 단위 시간 yyyyMMddHHmmss 포멧으로 리턴
     * @return 현재시간의 5분 단위 문자열
     */
    public static String getFiveMinString(){
        Calendar calendar = Calendar.getInstance();
        return getFiveMinString(calendar.getTime());
    }

    /**
     * 입력 시간을 N분(5, 15, 60분...) 단위로 끊은 뒤 N분 x time 이전 시간을 yyyyMMddHHmmss 포멧으로 생성
     * @param paramDt 입력 시간
     * @param minute 5,15,60분
     * @param time 이전 주기 수
     * @return 시간 문자열
     */
    private static String getItsTimeString(Date paramDt, int minute, int time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(paramDt);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int min = calendar.get(Calendar.MINUTE);

        // Truncates to the start of the current N-minute slot, then steps back time whole slots.
        // Example: 10:37 with minute 15, time 1 gives 10:30 - 15 = 10:15:00. The modulo uses only
        // the minute field, so N above 60 does not align to hours. With 1440 it just subtracts a
        // day and keeps hour and minute, which is why the day, month and year callers cut the
        // string afterwards.
        calendar.add(Calendar.MINUTE, -(min % minute) - (minute * time));
        return new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());
    }
        
    /**
     * 입력시간으로부터 타입에 맞는 집계될 마지막 시간(날짜) 리턴
     * @param paramDate 입력 시간
     * @param type 시간 타입
     * @return 집계 마지막 시간 문자열
     */
    private static String getItsTimeToString(Date paramDate, int type) {
        Calendar calendar = Calendar.getInstance();
    	calendar.setTime(paramDate);
    			
    	// An unknown type adds nothing, so the result is simply the input minus one second.
    	switch (type) {
		case TYPE_CURR_05MIN:
		case TYPE_PRCS_05MIN: calendar.add(Calendar.MINUTE, 5);  break;
		case TYPE_PRCS_15MIN: calendar.add(Calendar.MINUTE, 15); break;
		case TYPE_PRCS_HOUR: calendar.add(Calendar.HOUR_OF_DAY, 1); break;
		case TYPE_PRCS_DAY: calendar.add(Calendar.DAY_OF_MONTH, 1); break;
		case TYPE_PRCS_MONTH: calendar.add(Calendar.MONTH, 1); break;
		case TYPE_PRCS_YEAR: calendar.add(Calendar.YEAR, 1); break;
		}
		
        // Subtracting one second turns the exclusive end of the period into an inclusive last
        // second. Example: 10:15:00 with TYPE_PRCS_15MIN gives 10:29:59.
        calendar.add(Calendar.SECOND, -1);
        return new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());
    }
    
    /**
     * 현재 시간으로부터 입력한 타입에 맞는 집계 시작 시간(날짜) 리턴
     * @param type 시간 타입
     * @return 시간 문자열
     */
    public static String getTime(int type){
    	return getTime(getCurrentDate(), type);
    }
    
    /**
     * 입력한 시간으로부터 집계 시작 시간 리턴
     * @param param 입력 시간
     * @param type 시간 타입
     * @return 집계 시작 시간 문자열
     */
    public static String getTime(String param, int type){
    	Calendar calendar = Calendar.getInstance();
    	// stringToDate returns null on a parse failure, and Calendar.setTime then throws instead
    	// of returning an empty result.
    	calendar.setTime(stringToDate(param));
        return getTime(calendar.getTime(), type);
    }    
    
    /**
     * 입력한 Date 타입으로부터 집계 시작 시간 리턴
     * @param date 입력 시간
     * @param type 시간 타입
     * @return 집계 시작 시간 문자열
     */
    public static String getTime(Date date, int type){
    	
    	switch (type) {
    	case TYPE_CURR_05MIN: return getItsTimeString(date, 5, 0);	
		case TYPE_PRCS_05MIN: return getItsTimeString(date, 5, 1);	
		case TYPE_PRCS_15MIN: return getItsTimeString(date, 15, 1);
		case TYPE_PRCS_HOUR: return getItsTimeString(date, 60, 1);
		// The 1440-minute step moves back one day. Keeping yyyyMMdd and appending zeros gives
		// midnight of the previous day, for example 20240301 10:37 becomes 20240229000000.
		case TYPE_PRCS_DAY: return getItsTimeString(date, 1440, 1).substring(0, 8) + "000000";
		// Month and year take their prefix from the date one day back. So on the first day of a
		// month the result is the previous month, and on January 1 the result is the previous
		// year.
		case TYPE_PRCS_MONTH: return getItsTimeString(date, 1440, 1).substring(0, 6) + "01000000"; 
		case TYPE_PRCS_YEAR: return getItsTimeString(date, 1440, 1).substring(0, 4) + "0101000000";
		// An unknown type yields an empty string, not null, so callers get no exception here.
		default: return "";
    	}        
    }
        
    /**
     * 입력한 타입에 맞는 데이터의 집계될 시작시간으로부터 마지막 집계되는 시간 리턴
     * 예 TYPE_CURR_05MIN: 입력시간에 05분 집계된 데이터의  집계될 마지막시간 
     * @param type 시간 타입
     * @return 시간 문자열
     */
    public static String getToTime(int type){
    	// The start of the period is computed first, and the end is derived from it, so both come
    	// from the same clock reading.
    	String prcsTime = getTime(type);
    	return getToTime(prcsTime, type);
    } 
    
    /**
     * 입력한 타입에 맞는 데이터의 집계될 시작시간으로부터 마지막 집계되는 시간 리턴
     * 예 TYPE_CURR_05MIN: 입력시간에 05분 집계된 데이터의  집계될 마지막시간 
     * @param param 입력 시간
     * @param type 시간 타입
     * @return 집계 마지막 시간 문자열
     */
    public static String getToTime(String param, int type) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(stringToDate(param));
        return getToTime(calendar.getTime(), type);
    }
    
    /**
     * 입력한 타입에 맞는 Date 데이터의 집계될 시작시간으로부터 마지막 집계되는 시간 리턴
     * 예 TYPE_CURR_05MIN: 입력시간에 05분 집계된 데이터의  집계될 마지막시간 
     * @param date 입력 시간
     * @param type 시간 타입
     * @return 집계 마지막 시간 문자열
     */
    public static String getToTime(Date date, int type) {
    	return getItsTimeToString(date, type);
    }
    
    /**
     * 현재 시각의 5분 단위 시간을 yyyyMMddHHmmss 포멧으로 생성
     * @return 현재시간의 5분 단위 문자열
     */
    public static String getCurrMin() {
        Calendar calendar = Calendar.getInstance();
    	return getItsTimeString(calendar.getTime(), 5, 0);
    }
    
    /**
     * 입력한 시간의 5분 단위 시간을 yyyyMMddHHmmss 포멧으로 생성
     * @param param 입력 시간
     * @return 입력시간의 5분 단위 문자열
     */
    public static String getCurrMin(String param) {
    	return getItsTimeString(stringToDate(param), 5, 0);
    }
    
    /**
     * 입력한 Date 타입의 5분 단위 시간을 yyyyMMddHHmmss 포멧으로 생성
     * @param date 입력 시간
     * @return 입력시간의 5분 단위 문자열
     */
    public static String getCurrMin(Date date){
    	return getItsTimeString(date, 5, 0);
    }   
    
    /**
     * 현재 시각의 05분전으로부터 현재일을 yyyyMMddHHmmss 포멧으로 생성
     * @return 현재 시간의 05분 단위 문자열
     */
    public static String get05Min() {
        Calendar calendar = Calendar.getInstance();
    	return getItsTimeString(calendar.getTime(), 5, 1);
    }
    
    /**
     * 입력한 시간으로부터 현재 시각의 05분전으로부터 현재일을 yyyyMMddHHmmss 포멧으로 생성
     * @param param 입력 시간
     * @return 현재시간의 05분 단위 문자열
     */
    public static String get05Min(String param) {
    	return getItsTimeString(stringToDate(param), 5, 1);
    }
    
    /**
     * 입력한 Date 타입으로부터 현재 시각의 05분전으로부터 현재일을 yyyyMMddHHmmss 포멧으로 생성
     * @param date 입력 시간
     * @return 현재시간의 05분 단위 문자열
     */
    public static String get05Min(Date date){
    	return getItsTimeString(date, 5, 1);
    }    
    
    /**
     * 현재 시각의 15분전으로부터 현재일을 yyyyMMddHHmmss 포멧으로 생성
     * @return 현재 시간의 15분 단위 문자열
     */
    public static String get15Min() {
        Calendar calendar = Calendar.getInstance();
    	return getItsTimeString(calendar.getTime(), 15, 1);
    }
    
    /**
     * 입력한 시간으로부터 현재 시각의 15분전으로부터 현재일을 yyyyMMddHHmmss 포멧으로 생성
     * @param param 입력 시간
     * @return 현재시간의 15분 단위 문자열
     */
    public static String get15Min(String param) {
    	return getItsTimeString(stringToDate(param), 15, 1);
    }
    
    /**
     * 입력한 Date 타입으로부터 현재 시각의 15분전으로부터 현재일을 yyyyMMddHHmmss 포멧으로 생성
     * @param date 입력 시간
     * @return 현재시간의 15분 단위 문자열
     */
    public static String get15Min(Date date){
    	return getItsTimeString(date, 15, 1);
    }
    
    /**
     * 현재 시각의 1시간 전으로부터 현재일을 yyyyMMddHHmmss 포멧으로 생성
     * @return 현재 시간의 1시간 단위 문자열
     */
    public static String getHour() {
        Calendar calendar = Calendar.getInstance();
    	return getItsTimeString(calendar.getTime(), 60, 1);
    }
    
    /**
     * 입력한 시간으로부터 현재 시각 1시간 전으로부터 현재일을 yyyyMMddHHmmss 포멧으로 생성
     * @param param 입력 시간
     * @return 현재시간의 1시간 단위 문자열
     */
    public static String getHour(String param) {
    	return getItsTimeString(stringToDate(param), 60, 1);
    }
    
    /**
     * 입력한 Date 타입으로부터 현재 시각 1시간전으로부터 현재일을 yyyyMMddHHmmss 포멧으로 생성
     * @param date 입력 시간
     * @return 현재시간의 시간 단위 문자열
     */
    public static String getHour(Date date){
    	return getItsTimeString(date, 60, 1);
    }
    
    /**
     * 현재 시각의 1일 전으로부터 현재일을 yyyyMMddHHmmss 포멧으로 생성
     * @return 현재 시간의 1일 단위 문자열
     */
    public static String getDay() {
        Calendar calendar = Calendar.getInstance();
    	return getItsTimeString(calendar.getTime(), 1440, 1).substring(0, 8) + "000000";
    }
    
    /**
     * 입력한 시간으로부터 현재 시각 1일전으로부터 현재일을 yyyyMMddHHmmss 포멧으로 생성
     * @param param 입력 시간
     * @return 현재시간의 1일 단위 문자열
     */
    public static String getDay(String param) {
    	return getItsTimeString(stringToDate(param), 1440, 1).substring(0, 8) + "000000";
    }
    
    /**
     * 입력한 Date 타입으로부터 현재 시각 1일전으로부터 현재일을 yyyyMMddHHmmss 포멧으로 생성
     * @param date 입력 시간
     * @return 현재시간의 1일 단위 문자열
     */
    public static String getDay(Date date) {
    	return getItsTimeString(date, 1440, 1).substring(0, 8) + "000000";
    }
    
    /**
     * 입력 시간의 1초 전 시간을 yyyyMMddHHmmss 문자열로 생성
     * @param paramDt 입력 시간
     * @return 유효시간
     */
    public static String getToString(Date paramDt) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(paramDt);
    	calendar.add(Calendar.SECOND, -1);
        return new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());
    }  
    
    /**
     * 입력 시간으로부터 5분단위로 끊어진 거시된 시간을 yyyyMMddHHmmss 포멧으로 생성
     * @param paramDt 입력 시간
     * @return 유효시간
     */
    public static String getFiveMinToString(Date paramDt) {
        // Round-trips through a string so the boundary has zero seconds and milliseconds. The
        // result is one second before the current 5-minute slot, for example 10:37 gives 10:34:59.
        String strFiveMin = getFiveMinString(paramDt);
    	Date dtFiveMin = stringToDate(strFiveMin);
    	return getToString(dtFiveMin);
    }
    
    /**
     * 현재 시간의 5분 단위로 끊어진 거시된 시간을 yyyyMMddHHmmss 포멧으로 생성
     * @return 유효시간
     */
    public static String getFiveMinToString() {
    	Calendar calendar = Calendar.getInstance();
    	return getFiveMinToString(calendar.getTime());
    }
}
