/*
 * Tells whether os.name starts with "windows"; an unset property gives false.
 */
package com.torvaren.app.utils;

public class OS {

    private OS() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }
}
