/*
 * Keeps a single process-wide instance that locates the app's log file inside the context's
 * internal files directory and can delete it. The context must be set first. getFile then builds
 * the path lazily and caches it. deleteLog acts only on that cached path and clears it afterwards,
 * so the next getFile call builds it again.
 */
package de.zalbevio;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.io.File;
import java.text.DateFormat;

public final class LogFile {

    /**
     * Immutable record of one parsed log line, holding the date text, a type label and the
     * message, all required to be non-null.
     */
    public static final class LogEntry {

        private final String dateString;
        private final String type;
        private final String message;

        public LogEntry(String dateString, String type, String msg) {
            Intrinsics.checkParameterIsNotNull(dateString, "dateString");
            Intrinsics.checkParameterIsNotNull(type, "type");
            Intrinsics.checkParameterIsNotNull(msg, "msg");
            this.dateString = dateString;
            this.type = type;
            this.message = msg;
        }

        public final String getDateString() {
            return this.dateString;
        }

        public final String getType() {
            return this.type;
        }

        public final String getMessage() {
            return this.message;
        }

    }

    private static Context appContext;
    /**
     * Cached log path. It is null until getFile runs with a context set, and setAppContext and a
     * successful deleteLog reset it to null.
     */
    private static File file;
    public static final LogFile instance;

    /**
     * Set by the application when it starts; the cached path is rebuilt from the new context.
     */
    public final void setAppContext(Context context) {
        appContext = context;
        file = null;
    }

    public final File getFile() {
        // Returns null as long as no context has been set.
        if(file == null && appContext != null) {
            file = new File(appContext.getFilesDir(), "saytime.log");
        }

        return file;
    }

    /**
     * Returns true only when getFile has already cached the path and the file exists. In every
     * other case nothing is touched and the result is false.
     */
    public final boolean deleteLog() {
        if(file != null) {
            if(file.exists()) {
                file.delete();
                file = null;
                return true;
            }
        }

        return false;
    }

    private LogFile() {
    }

    private static final DateFormat dateFormat;

    static {
       instance = new LogFile();
       dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    }
}
