/*
 * Gives typed access to the twelve required views of the tabsPager layout: a header frame, a
 * title, three images, a ViewPager2, a TabLayout, two ConstraintLayout panels, two plain views and
 * a counter text. inflate creates the layout and hands the root to bind. bind resolves each child
 * by id in a fixed order and constructs the instance only when all are found. A missing child ends
 * binding with a NullPointerException that names the first absent resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class TabsPagerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from ViewIds.frameContainer, the id PdfPageBinding also binds to its adViewContainer.
   */
  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * divider and shadowView are typed only as View, so bind accepts any widget under their ids
   * without a cast; only their absence fails.
   */
  @NonNull
  public final View divider;

  /**
   * viewContainer is the ConstraintLayout under ViewIds.tabsPanel, and searchEmptyState below is
   * the one under ViewIds.tabsFooter.
   */
  @NonNull
  public final ConstraintLayout viewContainer;

  @NonNull
  public final View shadowView;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Filled from the shared ViewIds.mainText id.
   */
  @NonNull
  public final TextView counterText;

  @NonNull
  public final ConstraintLayout searchEmptyState;

  /**
   * Parameter names follow the lookups; for example, headerFrame becomes adViewContainer and
   * bottomPanel becomes viewContainer.
   */
  private TabsPagerBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout headerFrame,
      @NonNull TextView titleText, @NonNull ImageView imageView1, @NonNull ImageView imageView2,
      @NonNull ImageView imageView3, @NonNull ViewPager2 viewPager, @NonNull View divider,
      @NonNull ConstraintLayout bottomPanel, @NonNull View shadowView,
      @NonNull TabLayout tabLayout, @NonNull TextView counterText,
      @NonNull ConstraintLayout footerPanel) {
    this.rootView = rootView;
    this.adViewContainer = headerFrame;
    this.titleText = titleText;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.viewPager = viewPager;
    this.divider = divider;
    this.viewContainer = bottomPanel;
    this.shadowView = shadowView;
    this.tabLayout = tabLayout;
    this.counterText = counterText;
    this.searchEmptyState = footerPanel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only lends layout params; addView attaches when asked and then
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.tabsPager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsPagerBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the view that was not found.
    int id;
    missingId: {
      id = ViewIds.frameContainer;
      FrameLayout headerFrame = (FrameLayout) rootView.findViewById(id);
      if (headerFrame == null) {
        break missingId;
      }

      id = ViewIds.tabsTitle;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.tabsImage;
      ImageView imageView1 = (ImageView) rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = ViewIds.tabsIcon;
      ImageView imageView2 = (ImageView) rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = ViewIds.tabsIconExtra;
      ImageView imageView3 = (ImageView) rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = ViewIds.viewPager;
      ViewPager2 viewPager = (ViewPager2) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = ViewIds.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.tabsPanel;
      ConstraintLayout bottomPanel = (ConstraintLayout) rootView.findViewById(id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = ViewIds.shadowView;
      View shadowView = rootView.findViewById(id);
      if (shadowView == null) {
        break missingId;
      }

      id = ViewIds.tabLayout;
      TabLayout tabLayout = (TabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ViewIds.mainText;
      TextView counterText = (TextView) rootView.findViewById(id);
      if (counterText == null) {
        break missingId;
      }

      id = ViewIds.tabsFooter;
      ConstraintLayout footerPanel = (ConstraintLayout) rootView.findViewById(id);
      if (footerPanel == null) {
        break missingId;
      }

      // Argument order must match the constructor, where the three ImageViews or the two
      // ConstraintLayouts could be swapped without a compile error.
      return new TabsPagerBinding((ConstraintLayout) rootView, headerFrame, titleText, imageView1,
          imageView2, imageView3, viewPager, divider, bottomPanel, shadowView, tabLayout,
          counterText, footerPanel);
    }
    // Only the first missing view in lookup order appears in the message; for example, with
    // viewPager and tabLayout both absent, the message names the resource for ViewIds.viewPager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
