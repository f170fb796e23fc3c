package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.ViewIds;
import r0.a_2;

public final class LinearItemBinding {
    private final LinearLayout root;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView iconView;
    public final TextView priceView;

    private LinearItemBinding(LinearLayout root, TextView titleView, TextView subtitleView, ImageView iconView, TextView priceView) {
        this.root = root;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.priceView = priceView;
    }

    public static LinearItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.layoutJ, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LinearItemBinding bind(View root) {
        int viewId = ViewIds.viewL;
        TextView titleView = (TextView) a_2.a(root, viewId);
        if (titleView != null) {
            viewId = ViewIds.viewO;
            TextView subtitleView = (TextView) a_2.a(root, viewId);
            if (subtitleView != null) {
                viewId = ViewIds.viewUpperK;
                ImageView iconView = (ImageView) a_2.a(root, viewId);
                if (iconView != null) {
                    viewId = ViewIds.viewUpperZ;
                    TextView priceView = (TextView) a_2.a(root, viewId);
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
