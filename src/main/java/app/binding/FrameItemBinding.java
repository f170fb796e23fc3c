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
import r0.a_2;

public final class FrameItemBinding {
    private final ConstraintLayout root;
    public final TextView titleView;
    public final ImageView iconView;
    public final FrameLayout container;

    private FrameItemBinding(ConstraintLayout root, TextView titleView, ImageView iconView, FrameLayout container) {
        this.root = root;
        this.titleView = titleView;
        this.iconView = iconView;
        this.container = container;
    }

    public static FrameItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.layoutK, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrameItemBinding bind(View root) {
        int viewId = ViewIds.viewN;
        TextView titleView = (TextView) a_2.a(root, viewId);
        if (titleView != null) {
            viewId = ViewIds.viewUpperM;
            ImageView iconView = (ImageView) a_2.a(root, viewId);
            if (iconView != null) {
                viewId = ViewIds.viewD0;
                FrameLayout container = (FrameLayout) a_2.a(root, viewId);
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
