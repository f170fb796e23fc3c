/*
 * Gives typed access to the nine required child views of the listItem layout, one of which,
 * contentLayout, is itself a ConstraintLayout nested under the root. inflate creates the layout
 * without attaching it and passes the root to bind. bind finds each child by id within the root's
 * subtree and builds the instance only when all of them exist. A missing child stops the lookups
 * with a NullPointerException naming that id, so a caller never receives a partly filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class ListItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView titleText;

  /**
   * imageView1, imageView2 and imageView3 come from ViewIds.itemImage, ViewIds.itemIcon and
   * ViewIds.itemIconExtra, in that order.
   */
  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView dateText;

  /**
   * sizeText holds the view under ViewIds.subText and pathText the view under ViewIds.mainText.
   */
  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView pathText;

  private ListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull Button actionButton,
      @NonNull TextView titleText, @NonNull ImageView imageView1, @NonNull ImageView imageView2,
      @NonNull ImageView imageView3, @NonNull TextView dateText, @NonNull TextView sizeText,
      @NonNull TextView pathText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.dateText = dateText;
    this.sizeText = sizeText;
    this.pathText = pathText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while parent still gives the root its
    // layout params; attaching happens through addView, which requires parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.listItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the view that was not found.
    int id;
    missingId: {
      id = ViewIds.contentLayout;
      // Each findViewById searches rootView and its descendants, so an id reused by other layouts,
      // such as ViewIds.mainText, resolves only within this row.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.itemButton;
      Button actionButton = (Button) rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.itemTitle;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.itemImage;
      ImageView imageView1 = (ImageView) rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = ViewIds.itemIcon;
      ImageView imageView2 = (ImageView) rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = ViewIds.itemIconExtra;
      ImageView imageView3 = (ImageView) rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = ViewIds.dateText;
      TextView dateText = (TextView) rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      id = ViewIds.subText;
      TextView sizeText = (TextView) rootView.findViewById(id);
      if (sizeText == null) {
        break missingId;
      }

      id = ViewIds.mainText;
      TextView pathText = (TextView) rootView.findViewById(id);
      if (pathText == null) {
        break missingId;
      }

      // Casting rootView requires the row's root to be a ConstraintLayout; a different root type
      // throws ClassCastException instead of the missing-view error.
      return new ListItemBinding((ConstraintLayout) rootView, contentLayout, actionButton, titleText,
          imageView1, imageView2, imageView3, dateText, sizeText, pathText);
    }
    // Only the first absent view in lookup order is named; for example, if both dateText and
    // pathText are missing, the message names the resource for ViewIds.dateText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
