/*
 * Gives typed access to the fifteen required child views of the pdfPage layout, including a
 * PinchRecyclerView list, a CardView and three nested ConstraintLayout panels. Either inflate
 * overload creates the layout and passes the root to bind. bind finds each child by id in a fixed
 * order and builds the instance only when every lookup succeeds. The first missing child ends
 * binding with a NullPointerException naming its resource. A child of the wrong type, or a root
 * that is not a ConstraintLayout, fails its cast instead.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evsavik.ui.widget.PinchRecyclerView;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class PdfPageBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from ViewIds.frameContainer, the same id TabsPagerBinding reads for its own
   * adViewContainer.
   */
  @NonNull
  public final FrameLayout adViewContainer;

  /**
   * imageView1 and imageView2 come from ViewIds.pageImage and ViewIds.pageIcon.
   */
  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView pageText;

  @NonNull
  public final TextView infoText;

  /**
   * pageControl comes from ViewIds.cardView and list from ViewIds.pageList.
   */
  @NonNull
  public final CardView pageControl;

  @NonNull
  public final PinchRecyclerView list;

  /**
   * toolbar is the ConstraintLayout under ViewIds.topPanel and loadingView the one under
   * ViewIds.bottomPanel.
   */
  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final ConstraintLayout loadingView;

  /**
   * errorMessage is found under ViewIds.statusText, and backButton, an ImageView, under
   * ViewIds.actionIcon.
   */
  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ConstraintLayout footerPanel;

  private PdfPageBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull ImageView imageView1, @NonNull ImageView imageView2, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView pageText, @NonNull TextView infoText,
      @NonNull CardView cardView, @NonNull PinchRecyclerView pageList,
      @NonNull ConstraintLayout topPanel, @NonNull ConstraintLayout bottomPanel,
      @NonNull TextView statusText, @NonNull ImageView actionIcon, @NonNull TextView actionText,
      @NonNull ConstraintLayout footerPanel) {
    this.rootView = rootView;
    this.adViewContainer = frameLayout;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.pageText = pageText;
    this.infoText = infoText;
    this.pageControl = cardView;
    this.list = pageList;
    this.toolbar = topPanel;
    this.loadingView = bottomPanel;
    this.errorMessage = statusText;
    this.backButton = actionIcon;
    this.actionText = actionText;
    this.footerPanel = footerPanel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfPageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout params are not set from any container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false and attaching through addView keeps parent's layout params on the root;
    // a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(LayoutIds.pdfPage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfPageBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the view that was not found.
    int id;
    missingId: {
      id = ViewIds.frameContainer;
      FrameLayout frameLayout = (FrameLayout) rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = ViewIds.pageImage;
      ImageView imageView1 = (ImageView) rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = ViewIds.pageIcon;
      ImageView imageView2 = (ImageView) rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = ViewIds.pageTitle;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.pageSubtitle;
      TextView subtitleText = (TextView) rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.pageText;
      TextView pageText = (TextView) rootView.findViewById(id);
      if (pageText == null) {
        break missingId;
      }

      id = ViewIds.pageInfo;
      TextView infoText = (TextView) rootView.findViewById(id);
      if (infoText == null) {
        break missingId;
      }

      id = ViewIds.cardView;
      CardView cardView = (CardView) rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = ViewIds.pageList;
      // The cast requires the layout to declare a PinchRecyclerView, or a subclass of it, under
      // this id.
      PinchRecyclerView pageList = (PinchRecyclerView) rootView.findViewById(id);
      if (pageList == null) {
        break missingId;
      }

      id = ViewIds.topPanel;
      ConstraintLayout topPanel = (ConstraintLayout) rootView.findViewById(id);
      if (topPanel == null) {
        break missingId;
      }

      id = ViewIds.bottomPanel;
      ConstraintLayout bottomPanel = (ConstraintLayout) rootView.findViewById(id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      TextView statusText = (TextView) rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      id = ViewIds.actionIcon;
      ImageView actionIcon = (ImageView) rootView.findViewById(id);
      if (actionIcon == null) {
        break missingId;
      }

      // actionText reads the shared ViewIds.mainText id; only this root's subtree is searched.
      id = ViewIds.mainText;
      TextView actionText = (TextView) rootView.findViewById(id);
      if (actionText == null) {
        break missingId;
      }

      id = ViewIds.footerPanel;
      ConstraintLayout footerPanel = (ConstraintLayout) rootView.findViewById(id);
      if (footerPanel == null) {
        break missingId;
      }

      // Arguments go in constructor order, where adjacent TextViews or ConstraintLayouts could be
      // swapped without a compile error.
      return new PdfPageBinding((ConstraintLayout) rootView, frameLayout, imageView1, imageView2,
          titleText, subtitleText, pageText, infoText, cardView, pageList, topPanel, bottomPanel,
          statusText, actionIcon, actionText, footerPanel);
    }
    // Only the first absent view is reported; for example, with both pageList and footerPanel
    // missing, the message names the resource for ViewIds.pageList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
