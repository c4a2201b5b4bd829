/*
 * An application log with four levels. Each call formats its message and may echo it to the
 * Android system log, prefixed with the caller's file, method and line. Messages at or above the
 * user-chosen level are queued for a single background "Logger" thread. That thread appends
 * timestamped lines to a private log file, which it opens on its first message. It rotates the
 * file to one ".1" backup when it exceeds maxLogLength, and repeats this setup whenever a write
 * pushes the file past the limit. For export, a share file is rebuilt from a device and app
 * preamble followed by the backup and the current log.
 */
package com.altero.pugpigbolt.io;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.net.analytics.AnalyticsDispatcher;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.altero.pugpigbolt.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Log {
    /**
     * Each constant carries the matching android.util.Log number, so the levels are ordered
     * VERBOSE lowest to WARN highest.
     */
    public enum LogLevel {    // Mapped to android values.
        VERBOSE("Verbose", android.util.Log.VERBOSE),
        DEBUG("Debug", android.util.Log.DEBUG),
        INFO("Info", android.util.Log.INFO),
        WARN("Warning", android.util.Log.WARN);

        private final String name;
        private final int value;

        LogLevel(String s, int v) {
            name = s;
            value = v;
        }

        /**
         * Any other value, such as android.util.Log.ERROR or a corrupted stored setting, falls
         * back to DEBUG.
         */
        public static LogLevel fromValue(int val) {
            switch (val) {
                case android.util.Log.VERBOSE:
                    return VERBOSE;
                case android.util.Log.DEBUG:
                    return DEBUG;
                case android.util.Log.INFO:
                    return INFO;
                case android.util.Log.WARN:
                    return WARN;
            }

            return DEBUG;
        }

        /**
         * Compares the Android numbers directly: VERBOSE.atLeast(DEBUG) is true and
         * WARN.atLeast(DEBUG) is false.
         */
        public boolean atLeast(LogLevel minLevel) {
            return value <= minLevel.value;
        }

        /**
         * One-letter tag used in the file line prefix, for example "(w) ".
         */
        public String toShortString() {
            switch (value) {
                case android.util.Log.VERBOSE:
                    return "v";
                case android.util.Log.DEBUG:
                    return "d";
                case android.util.Log.INFO:
                    return "i";
                case android.util.Log.WARN:
                    return "w";
            }

            return "?";
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * SharedPreferences key under which the user's level is stored as its Android number.
     */
    private static final String USER_DEFAULT_LOG_LEVEL = "com.altero.pugpigbolt.io.Log.LogLevel";

    private final Context context;

    private static final byte[] spaceBytes = " ".getBytes();
    private static final byte[] newLineBytes = "\n".getBytes();
    /**
     * Shared by all instances and used only inside writeToFile. Its time zone is set to UTC on the
     * first setup, so file timestamps are UTC.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private final String logName;
    /**
     * Used both to decide rotation during setup and to force setup again once a write pushes the
     * file past this size.
     */
    private final int maxLogLength;                // bytes
    private final boolean echoToSysLogs;

    /**
     * Created without a capacity, so offer fails only if the queue holds Integer.MAX_VALUE
     * entries.
     */
    private final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();

    /**
     * Opened lazily by the logger thread; it stays null if opening fails, in which case lines are
     * dropped without notice.
     */
    private FileOutputStream logFileStream = null;
    /**
     * Reset to false when the file grows too large, which makes the next write rerun setup and
     * rotate.
     */
    private boolean initialised = false;

    /**
     * Path of the export file. It is set, and any old copy deleted, during the writer's first
     * setup.
     */
    private String shareFile = null;
    private LogLevel userLogLevel;

    public LogLevel getUserLogLevel() {
        return userLogLevel;
    }

    public void setUserLogLevel(LogLevel userLogLevel) {
        // Stored and announced only on an actual change, so setting the same level again writes
        // nothing.
        if (this.userLogLevel != userLogLevel) {
            this.userLogLevel = userLogLevel;

            UserDefaults.settings.edit().putInt(USER_DEFAULT_LOG_LEVEL, userLogLevel.value).apply();

            // Logged as WARN, the highest level here, so it always passes the file filter whatever
            // the new level.
            w("User log level set: %s", userLogLevel.name);
        }
    }

    public Log(Context ctx, String logName, int maxBytes, boolean toSysLog) {
        if (logName.isEmpty())
            throw new IllegalArgumentException("Log file name cannot be empty");

        this.logName = logName;
        context = ctx;

        maxLogLength = maxBytes;
        echoToSysLogs = toSysLog;

        // Must be set before the first log call below, because log compares against userLogLevel.
        // With nothing stored, it defaults to VERBOSE in debug mode and DEBUG otherwise.
        userLogLevel = LogLevel.fromValue(UserDefaults.settings.getInt(USER_DEFAULT_LOG_LEVEL, AppUtils.isDebugMode() ? android.util.Log.VERBOSE : android.util.Log.DEBUG));

        // These messages are queued before the logger thread starts; take() drains them once it
        // runs.
        i("starting %s %s", ctx.getString(R.string.app_name), AnalyticsDispatcher.getAppVersion(ctx));
        w("User log level: %s", userLogLevel.name);

        // Background logging thread
        new Thread("Logger") {
            @Override
            public void run() {
                // take() blocks while the queue is empty. The loop ends only on interrupt, so a
                // single thread owns logFileStream and all file writes.
                while (true) {
                    try {
                        String msg = messages.take();
                        writeToFile(msg);

                    } catch (InterruptedException e) {
                        // Written directly because the thread is about to exit and nothing will
                        // drain the queue again.
                        writeToFile("Logger thread interrupted!");
                        return;
                    }
                }
            }
        }.start();
    }

    private String logFileName() {
        return logName + ".log";
    }

    /**
     * Copies the whole named log file onto the end of the share file. A missing file, such as a
     * ".1" backup that was never created, throws FileNotFoundException, which is caught, so
     * nothing is appended.
     */
    private void appendLogFileToShareFile(String filename) {
        FileInputStream inFile = null;
        FileOutputStream appendFile = null;

        try {
            inFile = new FileInputStream(FileUtils.appendPath(context.getFilesDir().getAbsolutePath(), filename));
            FileChannel src = inFile.getChannel();

            appendFile = new FileOutputStream(shareFile, true);
            FileChannel dest = appendFile.getChannel();

            try {
                // Positions at the current end so the copy follows the preamble and any file
                // appended earlier.
                dest.position(dest.size());
                src.transferTo(0, src.size(), dest);
            } finally {
                try {
                    inFile.close();
                } catch (IOException e) {
                }

                try {
                    appendFile.close();
                } catch (IOException e) {
                }
            }

        } catch (IOException e) {
            // Roll to next one
        }
    }

    /**
     * Rebuilds the share file on every call, so the result reflects the logs as they are at that
     * moment.
     */
    public File getExportFile() {
        writeShareFile();
        return new File(shareFile);
    }

    public Uri getExportUri() {
        writeShareFile();
        // Turns the share path into a file URL and hands it to the share component for a Uri that
        // other apps can open.
        return App.getShare().externalUriForURL(FileUtils.fileURLWithPath(shareFile));
    }

    private String osDetails() {
        return String.format("OS: Android %s API %s (%s) %s %s", Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                Build.VERSION.INCREMENTAL,
                Build.VERSION.SECURITY_PATCH,
                Build.VERSION.BASE_OS);
    }

    public String preambleText() {
        String buildNo = context.getString(R.string.bitrise_build_number);
        // A build number of "57" gives "Build 57"; an empty one stays empty and leaves a blank
        // line in the preamble.
        String build = !buildNo.isEmpty() ? "Build " + buildNo : buildNo;

        return String.format("Bolt: %s (%s)\nApp: %s Version: %s (%s) (%s)\n%s\nTimeline version: %s\nDeviceUtils: %s %s %s (%s) [%s]\n%s%s%s\n\n",
                "4.2.4", "68bce080",
                App.getAppId(), context.getString(R.string.app_version_name), context.getResources().getInteger(R.integer.app_version_code), context.getString(R.string.app_build_type),
                build,
                App.getBoltTimelineOrStorefrontVersion(),
                Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.BOOTLOADER,
                WebViewHelper.getUserAgent(),
                !TextUtils.isEmpty(App.getAdminModeCode()) ? "(ADMIN MODE)\n" : "",
                App.getAuth().getLogAuthPreamble(),
                osDetails());
    }

    /**
     * Truncates the share file and writes the preamble, then appends the backup before the current
     * log so the text reads oldest first. If the preamble write fails, the file is deleted; the
     * appends below recreate it without a preamble.
     */
    private void writeShareFile() {
        try {
            String preamble = preambleText();
            FileOutputStream fos = new FileOutputStream(shareFile, false);
            FileChannel ch = fos.getChannel();
            ch.write(ByteBuffer.wrap(preamble.getBytes(StandardCharsets.UTF_8)));
            ch.close();
        } catch (IOException ignored) {
            FileUtils.removeItemAtPath(new File(shareFile));
        }

        appendLogFileToShareFile(logFileName() + ".1");
        appendLogFileToShareFile(logFileName());
    }

    /**
     * Runs only on the logger thread. On the first call, and again after the size check resets
     * initialised, it opens or rotates the file before writing.
     */
    private void writeToFile(String s) {
        if (!initialised) {
            // Set before the header write at the end of this block, so that nested call skips
            // setup and goes straight to writing.
            initialised = true;
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            String buildNo = context.getString(R.string.bitrise_build_number);
            String build = !buildNo.isEmpty() ? "-" + buildNo : buildNo;
            // The build number, when present, becomes part of the name with a "-" prefix. Any
            // export left over is deleted, so exports always start from a fresh rebuild.
            shareFile = FileUtils.appendPath(context.getFilesDir().getAbsolutePath(), "logs-com.altero.pugpigbolt" + build + ".txt");
            FileUtils.removeItemAtPath(new File(shareFile));

            // Rotate the log into a single backup file if it has grown too large
            File logFile = new File(context.getFilesDir(), logFileName());
            String logMessage = "(created)";

            if (logFile.exists()) {
                logMessage = "(" + logFile.length() + " bytes)";

                // For example, with maxLogLength 1000000 and an existing 1200000-byte file, the
                // file replaces any old ".1" backup. A new file is then opened, and the header
                // reads "(1200000 bytes) (rotated)".
                if (logFile.length() > maxLogLength) {
                    File prev = new File(context.getFilesDir(), logFileName() + ".1");
                    if (prev.exists())
                        prev.delete();

                    // The result of renameTo is not checked; if the rename fails, logging
                    // continues by appending to the oversized file.
                    logFile.renameTo(prev);
                    logMessage += " (rotated)";
                }

                try {
                    logFileStream = context.openFileOutput(logFileName(), Context.MODE_APPEND);

                } catch (FileNotFoundException ex) {
                    // ignore - worst case our log messaging is not going to be persisted
                }
            } else {
                try {
                    logFileStream = context.openFileOutput(logFileName(), Context.MODE_PRIVATE);

                } catch (FileNotFoundException ex) {
                    // ignore - worst case our log messaging is not going to be persisted
                }
            }

            // Write the Log Start header to mark where this log session begins
            writeToFile("=== Log started " + logMessage);
        }

        // When opening failed, the line is discarded, but the queue is still drained.
        if (logFileStream != null) {
            try {
                logFileStream.write(dateFormat.format(new Date()).getBytes());
                logFileStream.write(spaceBytes);
                logFileStream.write(s.getBytes());
                logFileStream.write(newLineBytes);

                // Checked after each line. Once the file exceeds the limit, the next message
                // reruns setup, which finds the file too large and rotates it.
                FileChannel chan = logFileStream.getChannel();
                long size = chan.size();
                if (size > maxLogLength)
                    initialised = false;

            } catch (Exception ex) {
                // ignore - worst case our log messaging is not going to be persisted
            }
        }
    }

    private void log(boolean syslog, LogLevel level, String format, Object... args) {
        for (int i = 0; i < args.length; i++) {
            Object x = args[i];
            // Non-numeric arguments become strings, with null shown as "(null)", so %s never fails
            // on them. Numbers stay numeric for %d. The caller's varargs array is changed in
            // place.
            if (!(x instanceof Number))
                args[i] = x == null ? "(null)" : x.toString();
        }

        String s = format;

        // Formatting is applied only when arguments are given, so a message containing "%" but no
        // arguments is kept verbatim. On a bad format, the raw format string is logged and a
        // non-fatal exception is reported.
        try {
            if (args.length > 0)
                s = String.format(format, args);
        } catch (Exception eek) {
            App.trackNonFatalException(new Exception("Malformed log format string " + format, eek));
        }

        if (syslog) {
            String stackTracePrefix = "";
            // Frame 4 is read as the code that called v, d, i or w, so the call depth from those
            // methods to here must stay unchanged for the prefix to name the right caller.
            if (Thread.currentThread().getStackTrace().length >= 5) {
                StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];

                String filename = stackTraceElement.getFileName();
                String lineNum = (filename != null && stackTraceElement.getLineNumber() >= 0) ? String.valueOf(stackTraceElement.getLineNumber()) : "???";
                String method = stackTraceElement.getMethodName();

                stackTracePrefix = String.format("%s.%s:%s - ",
                        (filename != null) ? filename.replace(".java", "") : "???",
                        method, lineNum);
            }

            switch (level.value) {
                case android.util.Log.VERBOSE:
                    android.util.Log.v("PugpigBolt", stackTracePrefix + s);
                    break;
                case android.util.Log.DEBUG:
                    android.util.Log.d("PugpigBolt", stackTracePrefix + s);
                    break;
                case android.util.Log.INFO:
                    android.util.Log.i("PugpigBolt", stackTracePrefix + s);
                    break;
                case android.util.Log.WARN:
                    android.util.Log.w("PugpigBolt", stackTracePrefix + s);
                    break;
            }
        }

        // Filters only what is queued for the file, not the syslog echo above. For example, with
        // the user level at INFO, VERBOSE and DEBUG messages are not queued but can still reach
        // the system log.
        if (level.value >= userLogLevel.value) {
            // If the queue rejects a message, it is reported at ERROR level in the system log,
            // since it will never reach the file.
            if (!messages.offer("(" + level.toShortString() + ") " + s)) {
                android.util.Log.e("PugpigBolt", "LOG MESSAGE LOST: " + s);
            }
        }
    }

    public void v(String s, Object... args) {
        log(echoToSysLogs, LogLevel.VERBOSE, s, args);
    }

    public void d(String s, Object... args) {
        log(echoToSysLogs, LogLevel.DEBUG, s, args);
    }

    public void i(String s, Object... args) {
        log(echoToSysLogs, LogLevel.INFO, s, args);
    }

    // Warnings are always echoed to the system log.
    public void w(String s, Object... args) {
        log(true, LogLevel.WARN, s, args);
    }

    /**
     * Reads only the current log file, without the ".1" backup or the export preamble.
     */
    public String getAsString() {
        TextStore logTextStore = new TextStore(new File(FileUtils.appendPath(context.getFilesDir().getAbsolutePath(), logFileName())));
        return logTextStore.read();
    }
}
