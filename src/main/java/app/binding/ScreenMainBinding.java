/*
 * Binds five required child views of layoutI under a ConstraintLayout root. Like
 * LinearItemBinding, the fields fileName, icon and pageCount point to the views with ids viewO,
 * viewUpperK and viewUpperZ.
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

public final class ScreenMainBinding {
    private final ConstraintLayout root;
    public final TextView titleView;
    public final TextView fileName;
    public final TextView priceView;
    public final ImageView icon;
    public final TextView pageCount;

    /**
     * subtitleView is stored as fileName and statusView as pageCount; priceView keeps its name.
     */
    private ScreenMainBinding(ConstraintLayout root, TextView titleView, TextView subtitleView, TextView priceView, ImageView iconView, TextView statusView) {
        this.root = root;
        this.titleView = titleView;
        this.fileName = subtitleView;
        this.priceView = priceView;
        this.icon = iconView;
        this.pageCount = statusView;
    }

    /**
     * Attaches only after inflation, and only when asked, so parent must be non-null when
     * attachToParent is true.
     */
    public static ScreenMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.layoutI, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the order viewK, viewO, viewP, viewUpperK, viewUpperZ, and the id of the
     * first missing view goes into the NullPointerException message. A root that is not a
     * ConstraintLayout fails at the cast, even with every view present.
     */
    public static ScreenMainBinding bind(View root) {
        int viewId = ViewIds.viewK;
        TextView titleView = (TextView) root.findViewById(viewId);
        if (titleView != null) {
            viewId = ViewIds.viewO;
            TextView subtitleView = (TextView) root.findViewById(viewId);
            if (subtitleView != null) {
                viewId = ViewIds.viewP;
                TextView priceView = (TextView) root.findViewById(viewId);
                if (priceView != null) {
                    viewId = ViewIds.viewUpperK;
                    ImageView iconView = (ImageView) root.findViewById(viewId);
                    if (iconView != null) {
                        viewId = ViewIds.viewUpperZ;
                        TextView statusView = (TextView) root.findViewById(viewId);
                        if (statusView != null) {
                            return new ScreenMainBinding((ConstraintLayout) root, titleView, subtitleView, priceView, iconView, statusView);
                        }
                    }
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
