/*
 * Gives typed access to the recycler list and four supporting views of the recycler layout, whose
 * root is a FrameLayout rather than the ConstraintLayout the other bindings here use. inflate
 * creates the layout and passes the root to bind. bind finds the five children by id in order and
 * builds the instance only when all are present. The first missing child is reported through a
 * NullPointerException naming its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class RecyclerBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * filesRecycleView holds ViewIds.recyclerView, grantPermissionsBtn ViewIds.listButton,
   * noAccessContainer ViewIds.footerRow and emptyText ViewIds.mainText.
   */
  @NonNull
  public final RecyclerView filesRecycleView;

  @NonNull
  public final Button grantPermissionsBtn;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout noAccessContainer;

  @NonNull
  public final TextView emptyText;

  private RecyclerBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull Button actionButton, @NonNull ImageView iconImage, @NonNull LinearLayout footerRow,
      @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.filesRecycleView = recyclerView;
    this.grantPermissionsBtn = actionButton;
    this.iconImage = iconImage;
    this.noAccessContainer = footerRow;
    this.emptyText = emptyText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, so parent only supplies layout params and must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the view that was not found.
    int id;
    missingId: {
      id = ViewIds.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.listButton;
      Button actionButton = (Button) rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.listIcon;
      ImageView iconImage = (ImageView) rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.footerRow;
      LinearLayout footerRow = (LinearLayout) rootView.findViewById(id);
      if (footerRow == null) {
        break missingId;
      }

      id = ViewIds.mainText;
      TextView emptyText = (TextView) rootView.findViewById(id);
      if (emptyText == null) {
        break missingId;
      }

      // The root cast is to FrameLayout, so this binding rejects a ConstraintLayout root with
      // ClassCastException.
      return new RecyclerBinding((FrameLayout) rootView, recyclerView, actionButton, iconImage,
          footerRow, emptyText);
    }
    // Resolves the id left by the failed lookup to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
