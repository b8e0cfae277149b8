/*
 * Formats log lines into fixed columns. A message is cut or left-padded to a byte width measured
 * in EUC-KR, where each Hangul character takes two bytes and ASCII one. This lets Korean and ASCII
 * labels line up. Elapsed milliseconds and counts are grouped with commas and right-aligned in
 * eight-character fields.
 */
package com.torvaren.vds.stat.server.utils;

import java.nio.charset.Charset;
import java.text.DecimalFormat;

public class LogUtils {

	private LogUtils() {
	
	}
	
    /**
     * A count of zero or less returns an empty string.
     */
    public static String repeatString(String str, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(str);
        }
        return sb.toString();
    }


    /**
     * Trims one character at a time from the end until the encoded length fits. This can leave the
     * result one byte short when the last character removed took two bytes, because no padding
     * follows a trim. A shorter message gets spaces on the left instead: a 30-byte message at
     * target 38 gets 8 leading spaces.
     */
    public static String adjustLogMsg(String logMsg, int targetBytes) {
        
    	byte[] bytes = logMsg.getBytes(Charset.forName("EUC-KR"));
        
        if (bytes.length > targetBytes) {
            while (logMsg.getBytes(Charset.forName("EUC-KR")).length > targetBytes) {
                logMsg = logMsg.substring(0, logMsg.length() - 1);
            }
        } else {
            int paddingSize = targetBytes - bytes.length;
            logMsg = repeatString(" ", paddingSize) + logMsg;
        }
        
        return logMsg;
        
    }
  
    public static String elapsedLog(String logMsg, int count, long elapsedTime) {
    	
    	String adjustedMsg = adjustLogMsg(logMsg, 38);

    	DecimalFormat df = new DecimalFormat("#,###");
		// %8s right-aligns but never truncates, so 1234567 ms formats as 1,234,567, which is nine
		// characters and widens the bracket by one.
		return String.format("%s: [%8s ms, %8s EA]", adjustedMsg, df.format(elapsedTime), df.format(count));
		
    }
    
    public static String elapsedLog(String logMsg) {
    	
    	String adjustedMsg = adjustLogMsg(logMsg, 38);

		return String.format("%s", adjustedMsg);
		
    }

    /**
     * The column narrows to 38 minus length, so length 6 gives 32 bytes. Length must stay at or
     * below 38: a negative target keeps trimming until substring fails on the empty string.
     */
    public static String elapsedLogLength(String logMsg, int length) {
    	
    	String adjustedMsg = adjustLogMsg(logMsg, 38 - length);

		return String.format("%s", adjustedMsg);
		
    }
    
    public static String elapsedLog(String logMsg, long elapsedTime) {
    	
    	String adjustedMsg = adjustLogMsg(logMsg, 38);

    	DecimalFormat df = new DecimalFormat("#,###");
		return String.format("%s: [%8s ms]", adjustedMsg, df.format(elapsedTime));
		
    }
    
    public static String elapsedLogLength(String logMsg, long elapsedTime, int length) {
    	
    	String adjustedMsg = adjustLogMsg(logMsg, 38 - length);

    	DecimalFormat df = new DecimalFormat("#,###");
		return String.format("%s: [%8s ms]", adjustedMsg, df.format(elapsedTime));
		
    }  
    
    /**
     * Same comma grouping and eight-character right alignment as the elapsed fields, without a
     * label.
     */
    public static String numberLog(long nmbr) {
    	DecimalFormat df = new DecimalFormat("#,###");
		return String.format("%8s", df.format(nmbr));
    }

    public static String numberLog(int nmbr) {
    	DecimalFormat df = new DecimalFormat("#,###");
		return String.format("%8s", df.format(nmbr));
    }

}
