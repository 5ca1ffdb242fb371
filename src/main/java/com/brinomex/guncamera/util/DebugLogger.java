/*
 * Static logging helpers that send messages to logcat under the tag guncam and, when FILE_MODE is
 * true, also append them to guncam.txt at the external storage root. The Throwable and Error
 * variants log the message and toString, then print the stack trace; the Exception variant only
 * prints the stack trace.
 */
package com.brinomex.guncamera.util;

import android.os.Environment;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class DebugLogger {

    private static final String LOG_TAG = "guncam";
    private static boolean FILE_MODE = false;
    private static String FILE_NAME = "guncam.txt";

    public static void log(Error e) {
        log(e.getMessage());
        log(e.toString());
        e.printStackTrace();
    }

    /**
     * Because it is more specific, this overload is chosen over log(Throwable) for any Exception,
     * so no message reaches logcat through log(String).
     */
    public static void log(Exception e) {
        e.printStackTrace();
    }

    public static void log(String msg) {
        // Null messages are dropped, so a Throwable without a message still logs its toString.
        if (msg != null) {
            if (FILE_MODE) {
                try {
                    // The file is opened in append mode and closed again for every message.
                    PrintWriter pw = new PrintWriter(new FileWriter(Environment.getExternalStorageDirectory() + "/" + FILE_NAME, true));
                    pw.append(msg + " - \n ");
                    pw.flush();
                    pw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d(LOG_TAG, msg);
            } else {
                Log.d(LOG_TAG, msg);
            }
        }
    }


    public static void log(Throwable e) {
        log(e.getMessage());
        log(e.toString());
        e.printStackTrace();
    }
}
