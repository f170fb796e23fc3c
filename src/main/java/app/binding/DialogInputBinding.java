/*
 * Gives typed access to the five required child views of the dialogInput layout. inflate builds
 * the layout and hands its root to bind, and bind may also be called on a root inflated elsewhere.
 * bind looks each child up by id in a fixed order and passes them to the private constructor only
 * when all are found, so any instance holds only non-null views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class DialogInputBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final EditText inputField;

  /**
   * Holds the view found under ViewIds.subText; hintText below holds the one under
   * ViewIds.mainText.
   */
  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView hintText;

  private DialogInputBinding(@NonNull ConstraintLayout rootView, @NonNull Button confirmButton,
      @NonNull ImageView iconImage, @NonNull EditText inputField, @NonNull TextView captionText,
      @NonNull TextView hintText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.iconImage = iconImage;
    this.inputField = inputField;
    this.captionText = captionText;
    this.hintText = hintText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so parent only supplies layout params for the root; when
    // attachToParent is true the addView below needs a non-null parent.
    View root = inflater.inflate(LayoutIds.dialogInput, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the view that was not found.
    int id;
    missingId: {
      id = ViewIds.confirmButton;
      Button confirmButton = (Button) rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      ImageView iconImage = (ImageView) rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.inputField;
      EditText inputField = (EditText) rootView.findViewById(id);
      if (inputField == null) {
        break missingId;
      }

      id = ViewIds.subText;
      TextView captionText = (TextView) rootView.findViewById(id);
      if (captionText == null) {
        break missingId;
      }

      id = ViewIds.mainText;
      TextView hintText = (TextView) rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new DialogInputBinding((ConstraintLayout) rootView, confirmButton, iconImage,
          inputField, captionText, hintText);
    }
    // getResourceName turns the numeric id into its full resource name for the message; only the
    // first missing view in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
