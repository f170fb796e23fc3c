/*
 * Binds the ImageView under viewUpperJ and the TextView under viewM0 in layoutL, whose root must
 * be a ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class ImageTextBinding {
    private final ConstraintLayout root;
    public final ImageView iconView;
    public final TextView textView;

    private ImageTextBinding(ConstraintLayout root, ImageView iconView, TextView textView) {
        this.root = root;
        this.iconView = iconView;
        this.textView = textView;
    }

    /**
     * Never attaches during inflation; when attachToParent is true the view is added afterwards,
     * which needs a non-null parent.
     */
    public static ImageTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.layoutL, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * viewUpperJ is checked before viewM0, and viewId is reassigned before each lookup, so the
     * exception message names the view that was not found.
     */
    public static ImageTextBinding bind(View root) {
        int viewId = ViewIds.viewUpperJ;
        ImageView iconView = (ImageView) root.findViewById(viewId);
        if (iconView != null) {
            viewId = ViewIds.viewM0;
            TextView textView = (TextView) root.findViewById(viewId);
            if (textView != null) {
                return new ImageTextBinding((ConstraintLayout) root, iconView, textView);
            }
        }
        String viewName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(viewName));
    }
}
