/*
 * Binds the four required child views of layoutJ, whose root must be a LinearLayout, to titleView,
 * fileName, icon and pageCount.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class LinearItemBinding {
    private final LinearLayout root;
    public final TextView titleView;
    public final TextView fileName;
    public final ImageView icon;
    public final TextView pageCount;

    /**
     * Parameter names differ from the fields: subtitleView is stored as fileName and priceView as
     * pageCount.
     */
    private LinearItemBinding(LinearLayout root, TextView titleView, TextView subtitleView, ImageView iconView, TextView priceView) {
        this.root = root;
        this.titleView = titleView;
        this.fileName = subtitleView;
        this.icon = iconView;
        this.pageCount = priceView;
    }

    /**
     * Inflation never attaches; when attachToParent is true the root is added to parent
     * afterwards, so parent must then be non-null.
     */
    public static LinearItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.layoutJ, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the order viewL, viewO, viewUpperK, viewUpperZ, and the first null stops the
     * chain. If viewO is absent, the message names viewO even when later views are absent too.
     */
    public static LinearItemBinding bind(View root) {
        int viewId = ViewIds.viewL;
        TextView titleView = (TextView) root.findViewById(viewId);
        if (titleView != null) {
            viewId = ViewIds.viewO;
            TextView subtitleView = (TextView) root.findViewById(viewId);
            if (subtitleView != null) {
                viewId = ViewIds.viewUpperK;
                ImageView iconView = (ImageView) root.findViewById(viewId);
                if (iconView != null) {
                    viewId = ViewIds.viewUpperZ;
                    TextView priceView = (TextView) root.findViewById(viewId);
                    if (priceView != null) {
                        return new LinearItemBinding((LinearLayout) root, titleView, subtitleView, iconView, priceView);
                    }
                }
            }
        }
        String viewName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(viewName));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
