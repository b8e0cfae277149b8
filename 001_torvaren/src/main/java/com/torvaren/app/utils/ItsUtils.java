/*
 * Builds folder paths under the process working directory and writes byte arrays to files. Both
 * methods log failures instead of throwing them.
 */
package com.torvaren.app.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItsUtils {
    private static final Logger log = LoggerFactory.getLogger(ItsUtils.class);

    private ItsUtils() {
    }

    /**
     * Makes the folder under the working directory, e.g. "/images/" gives "[user.dir]/images/",
     * and returns that path ending with a separator.
     */
    public static String createUserDir(String dirName) {
        // The regex strips leading and trailing slashes and backslashes before one separator is
        // added on each side, so "\\data\\" and "/data/" both give "[user.dir]/data/".
        String path = System.getProperty("user.dir") + File.separator + dirName.replaceAll("^[/\\\\]+|[/\\\\]+$", "") + File.separator;
        File dir = new File(path);
        // A failed mkdirs is only logged, and the path is still returned.
        if (!dir.exists() && !dir.mkdirs()) {
            log.error("createUserDir: failed, {}", path);
        }
        return path;
    }

    /**
     * Any existing file is overwritten. An IOException is logged and gives false.
     */
    public static boolean saveByteArrayToFile(String fileName, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            log.error("saveByteArrayToFile: {}, {}", fileName, e.getMessage());
            return false;
        }
    }
}
