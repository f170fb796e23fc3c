/*
 * Hosts the app's main screen: a toolbar, a search field and a navigation drawer around fragments
 * swapped in by the base activity. onCreate builds the views, shows the home container and checks
 * the trial reminder. Search mode and the toolbar and status-bar styling are kept in step by
 * enterSearch, exitSearch, onBackPressed and updateSearchState, which all end in updateStatusBar.
 * Premium callbacks toggle the premium icon, the menu item, the trial flag and ads. Consent and
 * storage-permission requests are delegated to helper objects that are given this activity.
 */
package com.evsavik.ui;

import callbacks.ConsentCallback;

import consent.info.ConsentFormListener;
import consent.info.FormError;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.UserMessagingPlatform;
import com.evsavik.App;

import java.util.Calendar;
import java.util.Date;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.StringIds;
import app.res.ViewIds;

import com.evsavik.data.model.HomeState;

import app.binding.NavDrawerBinding;

import premium.PremiumFragment;

import app.storage.StoragePermission;
import app.ui.base.BaseActivity;
import app.ui.base.ListFragment;

import app.filelist.HomeContainerFragment;
import app.filelist.FileListViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import privacy.ConsentController;

public final class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private NavDrawerBinding binding;
    private StoragePermission storagePermission;
    /**
     * Built during field initialization, before onCreate runs, and handed this activity.
     */
    private final ConsentController consentController = new ConsentController(this);
    /**
     * Set in onCreate from a ViewModelProvider scoped to this activity, so fragments that read it
     * through getHomeViewModel share one instance.
     */
    public FileListViewModel vmHome;

    @Override
    public void onPremiumLost() {
        onPremiumDeactivated();
    }

    @Override
    public void onPremiumGained() {
        onPremiumActivated();
    }

    @Override
    public void onPremiumExpired() {
        onPremiumDeactivated();
    }

    public boolean isConsentRequired() {
        return consentController.isRequired();
    }

    public EditText getSearchEditText() {
        return binding.searchEt;
    }

    public FileListViewModel getHomeViewModel() {
        return vmHome;
    }

    /**
     * Turns the loading indicator on before the consent request starts.
     */
    public void requestConsent(ConsentCallback callback) {
        setLoading(true);
        consentController.request(callback);
    }

    /**
     * titleMargin is a dimension resource id, converted to pixels here rather than used as a raw
     * value.
     */
    public void setToolbarTitle(int title, int titleMargin) {
        binding.toolbar.setTitle(title);
        binding.toolbar.setTitleMarginStart(getResources().getDimensionPixelSize(titleMargin));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home menu item opens the consent form; onCreate hides this item when the app is not
        // premium.
        if (id == ViewIds.navHome) {
            openConsentForm();
        } else if (id == ViewIds.navPremium) {
            openPremiumScreen();
        } else if (id == ViewIds.navTrial) {
            showPremiumPrompt();
        }

        // Every selection closes the drawer and returns true, so the item is always reported as
        // handled.
        closeDrawer();
        return true;
    }

    public void setHomeViewModel(FileListViewModel vmHome) {
        this.vmHome = vmHome;
    }

    public void openPremiumScreen() {
        updateStatusBar(true);
        addFragment(new PremiumFragment(), null);
    }

    @Override
    public void onBackPressed() {
        // A back press that hides the keyboard is consumed, so leaving search takes a second
        // press.
        if (hideKeyboard()) {
            return;
        }

        if (binding.searchEt.getVisibility() == View.VISIBLE) {
            exitSearch();
        } else if (binding.drawerLayout.isDrawerOpen(binding.navigationView)) {
            closeDrawer();
        } else {
            // Only the default back path can pop a fragment, so the toolbar and status bar are
            // recomputed afterwards for whatever screen is now on top.
            super.onBackPressed();
            updateSearchState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is fetched before the binding exists, so it is ready by the time the home
        // fragment is attached.
        setHomeViewModel(new ViewModelProvider(this).get(FileListViewModel.class));
        binding = NavDrawerBinding.inflate(getLayoutInflater());
        storagePermission = new StoragePermission(this);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawerLayout,
                StringIds.drawerOpen, StringIds.drawerClose);
        binding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Hides the home item for non-premium users; nothing in this class makes it visible again.
        if (!getApp().isPremium()) {
            Menu menu = binding.navigationView.getMenu();
            menu.findItem(ViewIds.navHome).setVisible(false);
        }

        binding.navigationView.setNavigationItemSelectedListener(this);
        binding.navigationView.bringToFront();
        // Locking the drawer closed blocks swipe gestures; the only path here that calls
        // openDrawer is the toolbar navigation click set up in updateToolbar.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        binding.icPremium.setOnClickListener(v -> {
            closeDrawer();
            openPremiumScreen();
        });
        binding.icSearch.setOnClickListener(v -> {
            enterSearch();
            closeDrawer();
        });

        // The content view is set before initViews, showHomeFragment and updateStatusBar, which
        // all work on the inflated views and the window.
        setContentView(binding.getRoot());
        initViews();
        showHomeFragment();
        updateStatusBar(false);
        // Runs last, so a premium prompt it shows appears on top of the fully built home screen.
        checkTrialReminder();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSearchState();
    }

    // Shows the premium prompt once, when at least seven days have passed since the trial start.
    private void checkTrialReminder() {
        if (getPrefs().isTrialReminderEnabled() && !getPrefs().isTrialReminderShown()) {
            long startTime = getPrefs().getTrialStartTime();
            Date start = new Date(startTime);
            Date now = Calendar.getInstance().getTime();
            // Whole days only: a start 6 days and 23 hours ago gives 6, so the prompt waits until
            // the full seventh day has passed.
            int daysPassed = daysBetween(start, now);

            if (daysPassed >= 7) {
                showPremiumPrompt();
                getPrefs().setTrialReminderTime(Calendar.getInstance().getTimeInMillis());
            }
        }
    }

    public boolean hasStorageAccess() {
        return storagePermission.isGranted();
    }

    public void requestStoragePermission(Function1<? super Boolean, Unit> callback) {
        storagePermission.request(callback);
    }

    // The trial starts the first time the home screen opens.
    public void onFirstHomeOpen() {
        getPrefs().setTrialStartTime(System.currentTimeMillis());
    }

    public void updateToolbarTitle(int title) {
        binding.toolbar.setTitle(title);
    }

    private void initViews() {
        binding.searchEt.setVisibility(View.GONE);
    }

    private void closeDrawer() {
        binding.drawerLayout.closeDrawer(binding.navigationView);
    }

    /**
     * Returns true only when an input method manager exists and reports the keyboard hidden; with
     * no focused view it returns false without touching the keyboard.
     */
    private boolean hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            // Focus is cleared from the search field even when another view holds focus.
            binding.searchEt.clearFocus();
            Object service = getSystemService(INPUT_METHOD_SERVICE);
            InputMethodManager imm = service instanceof InputMethodManager ? (InputMethodManager) service : null;
            if (imm != null) {
                return imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
        return false;
    }

    private void exitSearch() {
        Fragment f = getCurrentFragment();
        // Other fragments are skipped; the toolbar and search field are still reset.
        HomeContainerFragment frag = f instanceof HomeContainerFragment ? (HomeContainerFragment) f : null;
        if (frag != null) {
            frag.setMode(HomeState.DEFAULT);
        }

        updateStatusBar(false);
        binding.searchEt.setVisibility(View.GONE);
        // Clearing the text drops the old query so the next search starts empty.
        binding.searchEt.setText("");
    }

    private void loadConsentForm() {
        // Success and failure go to separate method references: success shows the form at once,
        // failure only logs and shows a toast.
        UserMessagingPlatform.loadConsentForm(this,
                this::onConsentFormLoaded,
                this::onConsentFormLoadFailure);
    }

    private void onConsentFormLoaded(ConsentFormListener consentForm) {
        showConsentForm(consentForm);
    }

    private void onConsentFormLoadFailure(FormError formError) {
        App.logDebug("onConsentFormLoadFailure: " + formError.getMessage());
        getApp().showToast(getString(StringIds.consentLoadFailed));
    }


    private void openDrawer() {
        binding.drawerLayout.openDrawer(binding.navigationView);
    }

    private void showConsentForm(ConsentFormListener consentForm) {
        consentForm.showConsentForm(this, this::onConsentFormDismissed);
    }

    private void onConsentFormDismissed(FormError formError) {
        // A dismissal without an error shows nothing.
        if (formError != null) {
            getApp().showToast("Form was dismissed " + formError.getMessage() + formError.getErrorCode());
        }
    }

    private void updateToolbar(boolean searchMode) {
        // Search mode uses the primary color as background; default mode uses the surface color
        // with primary-colored title text.
        int bg = searchMode ? ColorIds.colorPrimary : ColorIds.colorSurface;
        binding.toolbar.setBackgroundResource(bg);

        if (searchMode) {
            int tint = getColor(ColorIds.colorOnPrimary);
            binding.toolbar.setTitleTextColor(tint);
            binding.toolbar.setNavigationIcon(DrawableIds.iconBack);
            binding.icSearch.setVisibility(View.INVISIBLE);
        } else {
            int tint = getColor(ColorIds.colorPrimary);
            binding.toolbar.setTitleTextColor(tint);
            binding.toolbar.setNavigationIcon(DrawableIds.iconMenu);
            binding.icSearch.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every call and captures searchMode, so the navigation button
        // acts as back in search mode and as a drawer toggle otherwise.
        binding.toolbar.setNavigationOnClickListener(v -> {
            if (searchMode) {
                onBackPressed();
            } else if (binding.drawerLayout.isDrawerOpen(binding.navigationView)) {
                closeDrawer();
            } else {
                openDrawer();
            }
        });
    }

    private void updateStatusBar(boolean searchMode) {
        updateToolbar(searchMode);

        Window window = getWindow();
        // This flag is needed for the status bar color set below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (searchMode) {
            window.setStatusBarColor(getColor(ColorIds.colorPrimary));
            // API 30 and later set the light-status-bar appearance through the insets controller;
            // older versions use the deprecated system UI flags, adding the light navigation-bar
            // flag from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController insetsController = window.getInsetsController();
                if (insetsController != null) {
                    insetsController.setSystemBarsAppearance(
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                }
            } else {
                window.getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= 26
                        ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            window.setStatusBarColor(getColor(ColorIds.colorStatusBar));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController insetsController = window.getInsetsController();
                if (insetsController != null) {
                    // A value of 0 with the light-status-bars mask clears only that appearance bit
                    // and leaves other bits unchanged.
                    insetsController.setSystemBarsAppearance(
                            0,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                }
            } else {
                // Resetting visibility to 0 clears both light flags set in search mode.
                window.getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    private void onPremiumActivated() {
        binding.icPremium.setVisibility(View.VISIBLE);
        Menu menu = binding.navigationView.getMenu();
        menu.findItem(ViewIds.navPremium).setVisible(true);

        // Becoming premium turns the trial off and disables ads.
        getPrefs().setTrialEnabled(false);
        getApp().setAdsEnabled(false);
    }

    private void onPremiumDeactivated() {
        binding.icPremium.setVisibility(View.INVISIBLE);
        Menu menu = binding.navigationView.getMenu();
        menu.findItem(ViewIds.navPremium).setVisible(false);

        // Leaves the premium screen through the normal back handling, so the toolbar state is
        // recomputed too.
        if (getCurrentFragment() instanceof PremiumFragment) {
            onBackPressed();
        }

        // The trial and ads return only while the trial has not ended; after it ends, losing
        // premium leaves both flags unchanged.
        if (!getPrefs().hasTrialEnded()) {
            getPrefs().setTrialEnabled(true);
            getApp().setAdsEnabled(true);
        }
    }

    private void openConsentForm() {
        loadConsentForm();
    }

    private void showHomeFragment() {
        // Replaces rather than adds, so the home container becomes the base of the fragment stack.
        replaceFragment(new HomeContainerFragment(), null);
    }

    private void enterSearch() {
        Fragment f = getCurrentFragment();
        HomeContainerFragment frag = f instanceof HomeContainerFragment ? (HomeContainerFragment) f : null;
        if (frag != null) {
            frag.setMode(HomeState.SEARCH);
        }

        updateStatusBar(true);
        binding.searchEt.setVisibility(View.VISIBLE);
        binding.searchEt.requestFocus();
        // Focus is requested before the keyboard is shown so input goes to the search field.
        showKeyboard(binding.searchEt);
    }

    private void updateSearchState() {
        Fragment f = getCurrentFragment();
        // The top fragment is refreshed on resume and after back navigation, not only when search
        // changes.
        if (f instanceof ListFragment) {
            ((ListFragment) f).refresh();
        }

        // Root means at most one back-stack entry; with two entries, as after openPremiumScreen,
        // searchMode is true and the toolbar shows the back icon and primary color.
        boolean isRoot = getSupportFragmentManager().getBackStackEntryCount() <= 1;
        boolean searchMode = !isRoot || binding.searchEt.getVisibility() == View.VISIBLE;
        updateStatusBar(searchMode);
    }

    private static int daysBetween(Date date1, Date date2) {
        return diffInDays(date1, date2);
    }

    private static int diffInDays(Date date1, Date date2) {
        // Integer division truncates: a gap of 172800000 ms minus one hour gives 1 day, a negative
        // gap rounds toward zero, and a null date gives 0.
        return date1 != null && date2 != null ? (int) ((date2.getTime() - date1.getTime()) / 86400000L) : 0;
    }
}
