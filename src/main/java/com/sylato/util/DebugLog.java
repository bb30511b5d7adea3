/*
 * Static logging helpers that write to Android logcat or, for some calls, to a text file on
 * external storage, all gated by the public static switches. The three-argument methods build the
 * logcat tag by formatting "LogHelper", tag and name with spaces between them. The shorter
 * overloads first prefix the message with the caller's location via describeCaller and then
 * delegate. Every int-returning method returns -1 when logging is disabled.
 */
package com.sylato.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLog {

    /**
     * Master switch that every method checks first; while it is false nothing is written anywhere.
     */
    public static boolean enabled = false;
    public static boolean traceEnabled = false;
    /**
     * Consulted only by the three logDebug overloads and the two-argument logError, which then
     * write to the file instead of logcat; every other method logs to logcat regardless.
     */
    public static boolean fileOutput = false;
    private static DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss  ");

    /**
     * Appends to logcat/myLog.txt under external storage and creates the directory if needed. Each
     * entry ends with two CRLFs. All errors are swallowed, so logging never throws to the caller.
     * Synchronized, as the shared date format is not thread-safe.
     */
    private static synchronized void writeToFile(String toWrite)
    {
        String strlog = toWrite + "\r\n";
        String time = fmt.format( new Date() );

        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/logcat/";

            File  destDir  =   new File(path);
            if  (!destDir.exists()){
                destDir.mkdirs();
            }
            // Opened in append mode and closed in the finally block, so each entry goes to the end
            // of the file and the stream is released even if the write fails.
            FileOutputStream out = new FileOutputStream(path + "myLog.txt", true);
            try {
                out.write((time + " --- " + strlog + "\r\n").getBytes());
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
        }
    }

    public static final int logDebug(String tag, String name, String message)
    {
        int result = -1;
        if (enabled)
        {
            if (fileOutput)
            {
                // Tag and message are joined with no separator: tag "Cam", name "open" and message
                // "ok" give an entry starting "LogHelper Cam openok". This path returns -1 even
                // though the entry was written.
                writeToFile( String.format("%s %s %s", new Object[] { "LogHelper", tag, name }) + message + "     " + Thread.currentThread());
            }
            else
            {
                // With an empty name the tag ends in a space, e.g. "LogHelper Cam ". The result is
                // set to 0 rather than taken from Log.d.
                Log.d(String.format("%s %s %s", new Object[] { "LogHelper", tag, name }), message + "     " + Thread.currentThread());
                result = 0;
            }
        }

        return result;
    }

    public static final int logDebug(String tag, String message)
    {
        int result = -1;
        if (enabled)
        {
            if (fileOutput)
            {
                writeToFile(tag + describeCaller(message) + "      " + Thread.currentThread());
            }
            else
            {
                // Passes an empty name, so the return value is whatever the three-argument
                // overload gives on its logcat path.
                result = logDebug(tag, "", describeCaller(message) + "      " + Thread.currentThread());
            }
        }

        return result;
    }

    public static final int logDebug(String message)
    {
        int result = -1;
        if (enabled)
        {
            if (fileOutput)
            {
                writeToFile(describeCaller(message) + "      " + Thread.currentThread());
            }
            else
            {
                result = logDebug("LogHelper", "LogHelper", describeCaller(message) + "      " + Thread.currentThread());
            }
        }

        return result;
    }

    public static final int logDebugLine(String tag, String name, String message)
    {
        // Starts at 0 and drops to -1 only when disabled; unlike logDebug this method ignores
        // fileOutput.
        int result = 0;
        if (enabled)
        {
            Log.d(String.format("%s %s %s", new Object[] { "LogHelper", tag, name }), message + "     " + Thread.currentThread());
        }
        else{
            result = -1;
        }

        return result;
    }


    public static final int logDebugLine(String tag, String name)
    {
        int result = -1;

        if (enabled)
        {
            // The name argument becomes the message text after describeCaller adds the caller
            // location, and the name slot is left empty.
            result = logDebugLine(tag, "", DebugLog.describeCaller(name));
        }

        return result;
    }

    public static final int logError(String tag, String name, String message)
    {
        int result = 0;

        if (enabled)
        {
            Log.e(String.format("%s %s %s", new Object[] { "LogHelper", tag, name }), message + "     " + Thread.currentThread());
        }
        else{
            result = -1;
        }

        return result;
    }

    public static final int logError(String tag, String message)
    {
        int result = -1;

        if (enabled)
        {
            if (fileOutput)
            {
                writeToFile(describeCaller(message) + "      " + Thread.currentThread());
            }
            else
            {
                result = logError(tag, "", describeCaller(message) + "     " + Thread.currentThread());
            }
        }

        return result;
    }

    public static final int logVerbose(String tag, String name, String message)
    {
        int result = -1;

        if (enabled)
        {
            // Returns what Log.v reports for the write instead of a fixed 0, and does not append
            // the thread.
            result = Log.v(String.format("%s %s %s", new Object[] { "LogHelper", tag, name }), message);
        }

        return result;
    }

    public static final int logVerbose(String tag, String message)
    {
        int result = -1;

        if (enabled)
        {
            result = logVerbose(tag, "", describeCaller(message));
        }

        return result;
    }

    // 取调用日志方法的位置（调用栈第3层）
    public static final String describeCaller(String message)
    {
        // Index 0 is this method and index 1 the logging method that called it, so index 2 is that
        // method's caller; calling describeCaller from any other depth reports a different frame.
        StackTraceElement caller = new Exception().getStackTrace()[2];

        Object[] args = new Object[5];
        args[0] = caller.getFileName();
        args[1] = caller.getMethodName();
        args[2] = Integer.valueOf(caller.getLineNumber());
        args[3] = Long.valueOf(Thread.currentThread().getId());
        args[4] = message;

        return String.format("com.example.camviewer  File:%s, Function:%s, Line:%d, ThreadId:%d, %s", args);
    }


    /**
     * These category loggers write at info level as "tag ------ message" under a fixed logcat tag,
     * ignoring fileOutput and describeCaller.
     */
    public static final void logTip(String tag, String message)
    {
        if (enabled) {
            Log.i("Tip", tag + " ------ " + message);
        }
    }

    public static final void logAudio(String tag, String message)
    {
        if (enabled) {
            Log.i("Audio", tag + " ------ " + message);
        }
    }

    public static final void logTalk(String tag, String message)
    {
        if (enabled) {
            Log.i("Talk", tag + " ------ " + message);
        }
    }

    public static final void logFrameChange(String tag, String message)
    {
        if (enabled) {
            Log.i("FrameChange", tag + " ------ " + message);
        }
    }

    public static final void logFrameReceive(String tag, String message)
    {
        if (enabled) {
            Log.i("FrameRevice", tag + " ------ " + message);
        }
    }

    public static final void logTraffic(String tag, String message)
    {
        if (enabled) {
            Log.i("NWTraffic", tag + " ------ " + message);
        }
    }
}
