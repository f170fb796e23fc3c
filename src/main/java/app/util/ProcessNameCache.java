/*
 * Finds the current process's name and keeps it in a static field. On API 28 and later it comes
 * from Application.getProcessName; earlier it is the first line of /proc/<pid>/cmdline. A null
 * result is not remembered, so a failed lookup runs again on the next call. The fields have no
 * locking, so racing threads may each compute the name.
 */
package app.util;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import java.util.Objects;

public abstract class ProcessNameCache {

    private static String processName;
    private static int cachedPid;

    public static String getProcessName() {
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
            } else {
                int pid = cachedPid;
                // Zero means the pid has not been fetched yet.
                if (pid == 0) {
                    pid = android.os.Process.myPid();
                    cachedPid = pid;
                }

                BufferedReader reader = null;

                String contents = null;

                if (pid > 0) {
                    try {
                        // Disk reads are allowed only while the file is opened, and the caller's
                        // thread policy is restored right after.
                        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
                        try {
                            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
                        } finally {
                            StrictMode.setThreadPolicy(policy);
                        }
                        String line = reader.readLine();
                        // An empty file makes readLine return null, and the NullPointerException
                        // thrown here is not caught by the IOException handler.
                        Objects.requireNonNull(line);
                        // Trimming drops leading and trailing characters up to U+0020, which
                        // include the NUL bytes that cmdline uses as separators.
                        contents = line.trim();
                    } catch (IOException e) { // ignored
                    } finally {
                        if (reader != null) try { reader.close(); } catch (IOException ignored) { }
                    }
                }

                processName = contents;
            }
        }
        return processName;
    }

}
