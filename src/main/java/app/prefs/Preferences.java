/*
 * Each getter reads one key with a fixed default, and each setter writes it back through apply.
 * The trial is measured from a stored start time against a fixed seven days. The reminder counts
 * as shown once any non-zero time is stored for it.
 */
package app.prefs;

import android.content.SharedPreferences;

/**
 * The app's settings, over the SharedPreferences the App gives it.
 */
public final class Preferences {
    /**
     * One day is 86,400,000 ms; seven of them make 604,800,000.
     */
    private static final long TRIAL_DAYS_MS = 7L * 86400000L;

    private final SharedPreferences prefs;

    public Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Premium: the subscription PurchaseValidator found. */
    public boolean getAppOpenEnabled() {
        // Reads the "subscribed" key that setSubscribed writes, and stays false until something
        // stores true.
        return prefs.getBoolean("subscribed", false);
    }

    public void setSubscribed(boolean subscribed) {
        // apply updates the in-memory values at once and writes to disk in the background,
        // reporting no failure.
        prefs.edit().putBoolean("subscribed", subscribed).apply();
    }

    /** The home list's layout: true is the grid (the first one), false the list. */
    public boolean isGridMode() {
        return prefs.getBoolean("gridMode", true);
    }

    public void setGridMode(boolean gridMode) {
        prefs.edit().putBoolean("gridMode", gridMode).apply();
    }

    /** The user answered the rate dialog. */
    public boolean isRated() {
        return prefs.getBoolean("rated", false);
    }

    public void setRated(boolean rated) {
        prefs.edit().putBoolean("rated", rated).apply();
    }

    public boolean isRateDialogShown() {
        return prefs.getBoolean("rateDialogShown", false);
    }

    public void setRateDialogShown(boolean shown) {
        prefs.edit().putBoolean("rateDialogShown", shown).apply();
    }

    /**
     * Written here but not read back by any getter of this class.
     */
    public void setRateDialogTime(long time) {
        prefs.edit().putLong("rateDialogTime", time).apply();
    }

    /** True until the first launch clears it. */
    public boolean getLaunchFlag() {
        return prefs.getBoolean("launchFlag", true);
    }

    public void setLaunchFlag(boolean flag) {
        prefs.edit().putBoolean("launchFlag", flag).apply();
    }

    public boolean isTrialReminderEnabled() {
        // Reads the "trialEnabled" key that setTrialEnabled writes, and is on by default.
        return prefs.getBoolean("trialEnabled", true);
    }

    public void setTrialEnabled(boolean enabled) {
        prefs.edit().putBoolean("trialEnabled", enabled).apply();
    }

    /** The trial starts when the home screen first opens; until then it starts now. */
    public long getTrialStartTime() {
        return prefs.getLong("trialStartTime", System.currentTimeMillis());
    }

    public void setTrialStartTime(long time) {
        prefs.edit().putLong("trialStartTime", time).apply();
    }

    /** Seven days have passed since the trial start. */
    public boolean hasTrialEnded() {
        // With no stored start, getTrialStartTime returns the current time, so the difference is
        // about 0 and this is false. A start eight days back gives 691,200,000, which is at least
        // 604,800,000, so this is true.
        return System.currentTimeMillis() - getTrialStartTime() >= TRIAL_DAYS_MS;
    }

    /** The reminder is shown once: its time is stored when it shows. */
    public boolean isTrialReminderShown() {
        // Storing 0 through setTrialReminderTime makes the reminder count as not shown again.
        return prefs.getLong("trialReminderTime", 0L) != 0L;
    }

    public void setTrialReminderTime(long time) {
        prefs.edit().putLong("trialReminderTime", time).apply();
    }

    public boolean isHomeOpened() {
        return prefs.getBoolean("homeOpened", false);
    }

    public void setHomeOpened(boolean opened) {
        prefs.edit().putBoolean("homeOpened", opened).apply();
    }
}
