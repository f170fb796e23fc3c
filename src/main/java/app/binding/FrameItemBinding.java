/*
 * Binds the three required child views of layoutK to public fields and fails at once if any is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class FrameItemBinding {
    private final ConstraintLayout root;
    public final TextView errorMessage;
    public final ImageView image;
    public final FrameLayout progress;

    private FrameItemBinding(ConstraintLayout root, TextView titleView, ImageView iconView, FrameLayout container) {
        this.root = root;
        this.errorMessage = titleView;
        this.image = iconView;
        this.progress = container;
    }

    public static FrameItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with parent for layout params but without attaching, then adds the view by hand
        // when asked; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(LayoutIds.layoutK, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * viewId is updated before each lookup, so the exception names the first missing view. The
     * root must be a ConstraintLayout or the cast fails.
     */
    public static FrameItemBinding bind(View root) {
        int viewId = ViewIds.viewN;
        TextView titleView = (TextView) root.findViewById(viewId);
        if (titleView != null) {
            viewId = ViewIds.viewUpperM;
            ImageView iconView = (ImageView) root.findViewById(viewId);
            if (iconView != null) {
                viewId = ViewIds.viewD0;
                FrameLayout container = (FrameLayout) root.findViewById(viewId);
                if (container != null) {
                    return new FrameItemBinding((ConstraintLayout) root, titleView, iconView, container);
                }
            }
        }
        String viewName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(viewName));
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
