package com.welsarex.zen.framework.utils;

import java.io.File;

public class IOUtils {

    /**
     * The folder that shared files are written to; made when this class loads.
     */
    public static final String TEMP_DIR = makeDir(new File(System.getProperty("java.io.tmpdir"), "share"));

    private static String makeDir(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
