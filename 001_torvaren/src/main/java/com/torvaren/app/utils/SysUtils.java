package com.torvaren.app.utils;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 시스템 시각, IP 주소, 바이트 배열 변환 유틸리티
 */
public class SysUtils {

    private SysUtils() {
    }

    /**
     * 현재 시각 yyyyMMddHHmmss
     */
    public static String getSysTime() {
        // A new formatter on each call, so threads never share a SimpleDateFormat; the default
        // time zone applies.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * 현재 시각 yyyy-MM-dd HH:mm:ss
     */
    public static String getSysTimeStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 현재 시각 MM-dd HH:mm:ss
     */
    public static String getSysTimeStrMMDD() {
        return new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Dotted IPv4 address to its 32-bit value, e.g. "192.168.0.1" gives 0xC0A80001. Parts that are
     * missing count as 0.
     */
    public static long ipToLong(String ipAddress) {
        long result = 0;
        // The whole string and each part are trimmed, so " 10. 0.0.1 " parses.
        String[] parts = ipAddress.trim().split("\\.");
        for (int ii = 0; ii < 4; ii++) {
            // A part that is not a number throws NumberFormatException; a part over 255 keeps only
            // its low 8 bits, so "256" counts as 0.
            long part = (ii < parts.length) ? Long.parseLong(parts[ii].trim()) : 0;
            result = (result << 8) | (part & 0xFF);
        }
        return result;
    }

    /**
     * Bytes as upper-case hex pairs separated by a space.
     */
    public static String byteArrayToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Three characters a byte: two hex digits and a space; trim drops the last space, so
        // {0x0A, 0xFF} gives "0A FF".
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString().trim();
    }

    /**
     * Text up to the first NUL byte, trimmed.
     */
    public static String byteArrayToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Bytes after the first NUL are ignored, so a zero-padded fixed-size field decodes to its
        // text.
        int len = 0;
        while (len < bytes.length && bytes[len] != 0) {
            len++;
        }
        return new String(bytes, 0, len, StandardCharsets.UTF_8).trim();
    }
}
