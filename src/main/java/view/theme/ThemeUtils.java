/*
 * Wraps a view's Context in a ContextThemeWrapper for the theme overlay style found through the
 * attribute set, default style attribute and default style resource. If the view also sets a theme
 * attribute, that style is applied on top of the overlay.
 */
package view.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.resource_ids.ThemeAttrIds;

public abstract class ThemeUtils {
  private static final int[] themeAttrs = {android.R.attr.theme, ThemeAttrIds.theme};
  private static final int[] styleAttrs = {ThemeAttrIds.themeOverlay};

  private static int resolveThemeStyle(Context context, AttributeSet attributeSet) {
    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, themeAttrs);

    int themeAttrId = typedArray.getResourceId(0, 0);
    int mThemeId = typedArray.getResourceId(1, 0);

    typedArray.recycle();

    // The platform android:theme attribute takes precedence; the app theme attribute is used only
    // when it is unset.
    return themeAttrId == 0 ? mThemeId : themeAttrId;
  }

  private static int resolveStyleAttr(
    Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, styleAttrs, defStyleAttr, defStyleRes);

    int styleAttrId = typedArray.getResourceId(0, 0);

    typedArray.recycle();

    return styleAttrId;
  }

  public static Context wrapContext(
    Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    int styleId = resolveStyleAttr(context, attributeSet, defStyleAttr, defStyleRes);

    // Already wrapped with the same style: nothing to do
    boolean isSameWrapper = context instanceof ContextThemeWrapper contextThemeWrapper && contextThemeWrapper.getThemeResId() == styleId;

    // A zero style id means no overlay was found, so the original context is returned unchanged.
    if (styleId == 0 || isSameWrapper) return context;

    Context wrapperContext = new ContextThemeWrapper(context, styleId);

    int themeStyle = resolveThemeStyle(context, attributeSet);

    // Forcing the style lets the view's own theme attribute override values set by the overlay.
    if (themeStyle != 0) {
      wrapperContext.getTheme().applyStyle(themeStyle, true);
    }

    return wrapperContext;
  }
}
