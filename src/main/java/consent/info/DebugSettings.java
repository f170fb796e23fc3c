/*
 * Builds a debug configuration whose flag is settled once, at build time. Debug is on when
 * DebugChecks.isForcedDebug(true) reports it, when this device's id for the context is among the
 * builder's test device ids, or when the builder's force flag is set.
 */
package consent.info;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import consentcore.DebugChecks;
import consentcore.DeviceIds;

public class DebugSettings {
    private final boolean debugEnabled;
    private final int testDeviceCount;

    DebugSettings(boolean debugEnabled, DebugSettingsBuilder debugSettingsBuilder, DebugSettingsAccess access) {
        this.debugEnabled = debugEnabled;
        // The count is copied at build time, and the access argument is not stored.
        this.testDeviceCount = DebugSettingsBuilder.getCount(debugSettingsBuilder);
    }

    public int getTestDeviceCount() {
        return this.testDeviceCount;
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public static class DebugSettingsBuilder {
        private final Context context;
        private boolean forceDebug;
        private final List testDeviceIds = new ArrayList();
        private int count = 0;

        public DebugSettingsBuilder(Context context) {
            // Only the application context is kept, so an Activity passed in is not retained by
            // the builder.
            this.context = context.getApplicationContext();
        }

        static int getCount(DebugSettingsBuilder debugSettingsBuilder) {
            return debugSettingsBuilder.count;
        }

        public DebugSettings build() {
            return new DebugSettings(DebugChecks.isForcedDebug(true) || this.testDeviceIds.contains(DeviceIds.of(this.context)) || this.forceDebug, this, null);
        }
    }
}
