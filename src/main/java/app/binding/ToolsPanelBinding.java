/*
 * Gives typed access to the twelve required views of the toolsPanel layout: seven images, a title,
 * a button, a button row and two texts. inflate creates the layout and passes the root to bind.
 * bind finds each child by id in a fixed order and builds the instance only when every lookup
 * succeeds. The first missing child ends binding with a NullPointerException naming its resource,
 * and the root must be a ConstraintLayout for the final cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class ToolsPanelBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * imageView1 comes from ViewIds.panelImage, and imageView2 from ViewIds.iconImage, the id
   * DialogInputBinding binds to its iconImage.
   */
  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView imageView2;

  /**
   * imageView3 through imageView7 map in order to ViewIds.toolIconFirst through
   * ViewIds.toolIconFifth; for example, imageView5 holds toolIconThird.
   */
  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final LinearLayout buttonRow;

  /**
   * labelText holds ViewIds.subText and counterText holds ViewIds.mainText, shared ids that other
   * layouts here also use.
   */
  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView counterText;

  /**
   * Seven ImageView parameters sit side by side, so bind must pass them in this exact order; a
   * swap would compile and bind the wrong view to each field.
   */
  private ToolsPanelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView1,
      @NonNull TextView titleText, @NonNull ImageView imageView2, @NonNull ImageView imageView3,
      @NonNull ImageView imageView4, @NonNull ImageView imageView5, @NonNull ImageView imageView6,
      @NonNull ImageView imageView7, @NonNull Button actionButton,
      @NonNull LinearLayout buttonRow, @NonNull TextView labelText,
      @NonNull TextView counterText) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.titleText = titleText;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.actionButton = actionButton;
    this.buttonRow = buttonRow;
    this.labelText = labelText;
    this.counterText = counterText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done by addView, which needs parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.toolsPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolsPanelBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the view that was not found.
    int id;
    missingId: {
      id = ViewIds.panelImage;
      // Searches rootView and its descendants, so shared ids such as ViewIds.subText resolve
      // within this panel only.
      ImageView imageView1 = (ImageView) rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = ViewIds.panelTitle;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      ImageView imageView2 = (ImageView) rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = ViewIds.toolIconFirst;
      ImageView imageView3 = (ImageView) rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = ViewIds.toolIconSecond;
      ImageView imageView4 = (ImageView) rootView.findViewById(id);
      if (imageView4 == null) {
        break missingId;
      }

      id = ViewIds.toolIconThird;
      ImageView imageView5 = (ImageView) rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = ViewIds.toolIconFourth;
      ImageView imageView6 = (ImageView) rootView.findViewById(id);
      if (imageView6 == null) {
        break missingId;
      }

      id = ViewIds.toolIconFifth;
      ImageView imageView7 = (ImageView) rootView.findViewById(id);
      if (imageView7 == null) {
        break missingId;
      }

      id = ViewIds.panelButton;
      // A view under ViewIds.panelButton that is not a Button fails this cast with
      // ClassCastException rather than the missing-view error.
      Button actionButton = (Button) rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.buttonRow;
      LinearLayout buttonRow = (LinearLayout) rootView.findViewById(id);
      if (buttonRow == null) {
        break missingId;
      }

      id = ViewIds.subText;
      TextView labelText = (TextView) rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.mainText;
      TextView counterText = (TextView) rootView.findViewById(id);
      if (counterText == null) {
        break missingId;
      }

      return new ToolsPanelBinding((ConstraintLayout) rootView, imageView1, titleText, imageView2,
          imageView3, imageView4, imageView5, imageView6, imageView7, actionButton, buttonRow,
          labelText, counterText);
    }
    // getResourceName converts the id left by the failed lookup into its resource name; only the
    // first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
