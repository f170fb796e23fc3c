/*
 * Asks for the storage access the running Android version needs and reports the outcome once to a
 * caller's function. The constructor picks one handler by SDK level: up to P it requests
 * READ_EXTERNAL_STORAGE, on Q it requests read and write together, and from R on it opens the
 * all-files-access settings screen. request answers true at once when access is already held;
 * otherwise it parks the callback in the handler and launches, and the handler's result callback
 * later hands the outcome to deliverResult. Each handler registers its launcher in its
 * constructor, and AndroidX requires registerForActivityResult before the activity is started, so
 * this object must be built early in the activity's life.
 */
package app.storage;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import app.ui.base.BaseActivity;

import java.util.Map;

/**
 * Uses a Strategy pattern, delegating tasks related to permission. The actual implementation
 * depends on Android version at runtime.
 */
public final class StoragePermission {
  private final PermissionHandler handler;

  public StoragePermission(BaseActivity activity) {
    Intrinsics.checkNotNullParameter(activity, "act");

    PermissionHandler permissionHandler;
    int sdkVersion = android.os.Build.VERSION.SDK_INT;

    // P is API 28 and Q is API 29, so 29 gets the multi-permission handler and 30 and above the
    // settings-screen handler.
    if (sdkVersion <= android.os.Build.VERSION_CODES.P) {
      permissionHandler = new LegacyPermissionHandler(activity);
    } else if (sdkVersion <= android.os.Build.VERSION_CODES.Q) {
      permissionHandler = new MultiPermissionHandler(activity);
    } else {
      permissionHandler = new ManageStorageHandler(activity);
    }

    handler = permissionHandler;
  }

  public final boolean isGranted() {
    return handler.isGranted();
  }

  public final void request(Function1<? super Boolean, Unit> callback) {
    Intrinsics.checkNotNullParameter(callback, "callback");
    if (isGranted()) {
      callback.invoke(true);
    } else {
      // A second request while one is pending replaces the stored callback, so only the latest
      // caller hears the result.
      handler.setCallback(callback);
      handler.launch();
    }
  }

  abstract static class PermissionHandler {

    private Function1<? super Boolean, Unit> callback;

    public PermissionHandler(BaseActivity activity) {
      Intrinsics.checkNotNullParameter(activity, "act");

      this.activity = activity;
    }

    private final BaseActivity activity;

    public abstract void launch();

    /**
     * The default check looks only at READ_EXTERNAL_STORAGE; ManageStorageHandler overrides it.
     */
    public boolean isGranted() {
      return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
          == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The callback is cleared before it is invoked, so each stored callback runs at most once, and
     * a result arriving with nothing stored is dropped.
     */
    protected final void deliverResult(boolean granted) {
      if (callback != null) {
        Function1<? super Boolean, Unit> pending = callback;
        callback = null;
        pending.invoke(granted);
      }
    }

    public final void setCallback(Function1<? super Boolean, Unit> callback) {
      this.callback = callback;
    }
  }

  /** Handler for Pie and older. */
  public static final class LegacyPermissionHandler extends PermissionHandler {

    private final ActivityResultLauncher launcher;

    /**
     * Adapts the Boolean result of the single-permission contract to deliverResult; equals and
     * hashCode go through a function reference bound to the handler, so callbacks are compared by
     * that delegate rather than by identity.
     */
    static final class GrantCallback implements ActivityResultCallback, FunctionAdapter {
      private final LegacyPermissionHandler handler;

      GrantCallback(LegacyPermissionHandler handler) {
        this.handler = handler;
      }

      @Override
      public final Function<?> getFunctionDelegate() {
        return new FunctionReferenceImpl(
            1, this.handler, LegacyPermissionHandler.class, "onGranted", "onGranted(Z)V", 0);
      }

      @Override
      public void onActivityResult(Object result) {
        // RequestPermission delivers a Boolean, so the cast holds for this launcher.
        onGranted(((Boolean) result).booleanValue());
      }

      public final void onGranted(boolean granted) {
        this.handler.deliverResult(granted);
      }

      @Override
      public final boolean equals(Object other) {
        if (!(other instanceof ActivityResultCallback) || !(other instanceof FunctionAdapter)) {
          return false;
        }
        return Intrinsics.areEqual(
            getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
      }

      @Override
      public final int hashCode() {
        return getFunctionDelegate().hashCode();
      }
    }

    LegacyPermissionHandler(BaseActivity activity) {
      super(activity);

      ActivityResultLauncher launcher =
          activity.registerForActivityResult(
              new ActivityResultContracts.RequestPermission(), new GrantCallback(this));
      Intrinsics.checkNotNullExpressionValue(
          launcher, "registerForActivityResult(...)");
      this.launcher = launcher;
    }

    @Override
    public void launch() {
      launcher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
    }
  }

  /** Handler for Q. */
  public static final class MultiPermissionHandler extends PermissionHandler {

    private final ActivityResultLauncher launcher;

    MultiPermissionHandler(BaseActivity activity) {
      super(activity);

      ActivityResultLauncher launcher =
          activity.registerForActivityResult(
              new ActivityResultContracts.RequestMultiplePermissions(), new GrantCallback(this));
      Intrinsics.checkNotNullExpressionValue(
          launcher, "registerForActivityResult(...)");
      this.launcher = launcher;
    }

    @Override
    public void launch() {
      // Both permissions are asked for here, though the inherited isGranted later checks only the
      // read permission.
      launcher.launch(
          new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
          });
    }

    /** Reports a grant only when every requested permission was granted. */
    static final class GrantCallback implements ActivityResultCallback<Map<String, Boolean>> {
      private final MultiPermissionHandler handler;

      GrantCallback(MultiPermissionHandler handler) {
        this.handler = handler;
      }

      @Override
      public final void onActivityResult(Map<String, Boolean> result) {
        // Starts true, so an empty result map counts as granted; a map such as read true, write
        // false stops at the false entry and reports false.
        boolean granted = true;
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
          if (!entry.getValue()) {
            granted = false;
            break;
          }
        }
        handler.deliverResult(granted);
      }
    }
  }

  /** Handler for R+. The permission check is actually a special access check. */
  public static final class ManageStorageHandler extends PermissionHandler {

    /**
     * Kept here because the base class holds its own activity reference privately, and launch
     * needs the package name.
     */
    final BaseActivity activity;
    private final ActivityResultLauncher launcher;

    ManageStorageHandler(BaseActivity activity) {
      super(activity);
      this.activity = activity;

      ActivityResultLauncher launcher =
          activity.registerForActivityResult(
              new ActivityResultContracts.StartActivityForResult(), new GrantCallback(this));
      Intrinsics.checkNotNullExpressionValue(
          launcher, "registerForActivityResult(...)");
      this.launcher = launcher;
    }

    @Override
    public boolean isGranted() {
      return android.os.Environment.isExternalStorageManager();
    }

    @Override
    public void launch() {
      // The Uri names this app's package so the settings screen opens on its own entry.
      launcher.launch(
          new Intent(
              android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
              Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** [ActivityResultCallback] for [ManageStorageHandler]. */
    static final class GrantCallback implements ActivityResultCallback<ActivityResult> {
      private final ManageStorageHandler handler;

      GrantCallback(ManageStorageHandler handler) {
        this.handler = handler;
      }

      @Override
      public final void onActivityResult(ActivityResult result) {
        // The ActivityResult is not read; access is rechecked with isExternalStorageManager after
        // the settings screen returns.
        handler.deliverResult(handler.isGranted());
      }
    }
  }
}
