/*
 * Gives typed access to the toolbar, drawer, content frame, two icons, navigation view and search
 * field of the navDrawer layout. Either inflate overload creates the layout and passes the root to
 * bind. bind resolves each child by id in order and constructs the instance only when all seven
 * are present. A missing child ends binding with a NullPointerException naming its resource, and
 * the root must be a ConstraintLayout for the final cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class NavDrawerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * icPremium is filled from ViewIds.leftIcon and icSearch from ViewIds.rightIcon; searchEt below
   * comes from ViewIds.searchInput.
   */
  @NonNull
  public final ImageView icPremium;

  @NonNull
  public final ImageView icSearch;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final EditText searchEt;

  private NavDrawerBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar toolbar,
      @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout contentFrame,
      @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
      @NonNull NavigationView navigationView, @NonNull EditText searchInput) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.drawerLayout = drawerLayout;
    this.contentFrame = contentFrame;
    this.icPremium = leftIcon;
    this.icSearch = rightIcon;
    this.navigationView = navigationView;
    this.searchEt = searchInput;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means parent only supplies layout params; addView below attaches when asked
    // and then needs a non-null parent.
    View root = inflater.inflate(LayoutIds.navDrawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavDrawerBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the view that was not found.
    int id;
    missingId: {
      id = ViewIds.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.drawerLayout;
      // The root must be a ConstraintLayout and this view a DrawerLayout, so the drawer is always
      // a descendant of the root, never the root itself.
      DrawerLayout drawerLayout = (DrawerLayout) rootView.findViewById(id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = ViewIds.contentFrame;
      FrameLayout contentFrame = (FrameLayout) rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ViewIds.leftIcon;
      ImageView leftIcon = (ImageView) rootView.findViewById(id);
      if (leftIcon == null) {
        break missingId;
      }

      id = ViewIds.rightIcon;
      ImageView rightIcon = (ImageView) rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      id = ViewIds.navigationView;
      NavigationView navigationView = (NavigationView) rootView.findViewById(id);
      if (navigationView == null) {
        break missingId;
      }

      id = ViewIds.searchInput;
      EditText searchInput = (EditText) rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      return new NavDrawerBinding((ConstraintLayout) rootView, toolbar, drawerLayout, contentFrame,
          leftIcon, rightIcon, navigationView, searchInput);
    }
    // getResourceName converts the id left by the failed lookup into its resource name, so the
    // message points at the layout entry to fix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
