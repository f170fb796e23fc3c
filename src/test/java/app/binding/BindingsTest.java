/*
 * Runs under Robolectric with a plain Application and the app theme. The first test inflates each
 * generated binding, which fails if a binding's lookup misses a view. The second reads every
 * public int field of the app.res id tables by reflection and checks that each one names a
 * resource of the expected type.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.evsavik.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.IntegerIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingsTest {
  /**
   * Wrapped in AppTheme so that attributes the layouts take from the theme resolve during
   * inflation.
   */
  private final Context context =
      new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

  /** Each layout holds every view its binding looks up (bind throws on a missing one). */
  @Test
  public void layoutsInflateThroughTheirBindings() {
    LayoutInflater inflater = LayoutInflater.from(context);
    // With a parent, inflate can build the root's layout params; false leaves it detached, and
    // only ImageTextBinding is attached, with true.
    FrameLayout parent = new FrameLayout(context);
    // Inflated without a parent; its navigation menu must still contain the navTrial item.
    NavDrawerBinding main = NavDrawerBinding.inflate(inflater);
    assertNotNull(main.navigationView.getMenu().findItem(ViewIds.navTrial));
    assertNotNull(PdfPageBinding.inflate(inflater).loadingView);
    assertNotNull(ProgressBinding.inflate(inflater).loadingText);
    assertNotNull(RecyclerBinding.inflate(inflater, parent, false).grantPermissionsBtn);
    assertNotNull(TabsPagerBinding.inflate(inflater, parent, false).searchEmptyState);
    assertNotNull(ToolsPanelBinding.inflate(inflater, parent, false).imageView7);
    assertNotNull(DialogInputBinding.inflate(inflater, parent, false).inputField);
    assertNotNull(ListItemBinding.inflate(inflater, parent, false).actionButton);
    assertNotNull(ScreenMainBinding.inflate(inflater, parent, false).pageCount);
    assertNotNull(LinearItemBinding.inflate(inflater, parent, false).pageCount);
    assertNotNull(FrameItemBinding.inflate(inflater, parent, false).progress);
    assertNotNull(ImageTextBinding.inflate(inflater, parent, true).textView);
  }

  /** Every named id of the table stands for a resource of its own type (public.xml pins them). */
  @Test
  public void namedIdsResolveToResourcesOfTheirType() throws IllegalAccessException {
    Resources res = context.getResources();
    // tables[i] is checked against types[i], so the two arrays must stay in the same order;
    // ViewIds pairs with the resource type "id".
    Class<?>[] tables = {ColorIds.class, DrawableIds.class, IntegerIds.class, LayoutIds.class,
        StringIds.class, ViewIds.class};
    String[] types = {"color", "drawable", "integer", "layout", "string", "id"};
    for (int i = 0; i < tables.length; i++) {
      // getFields lists only public fields; each one is static and is read with getInt(null).
      for (Field field : tables[i].getFields()) {
        // the numbered fields without a name may stand for resources of no layout or code here
        if (!field.getName().matches("[a-z]+7f[0-9a-f]{6}")) {
          int id = field.getInt(null);
          // The field name is the failure message, so a mismatch names the id at fault.
          assertEquals(field.getName(), types[i], res.getResourceTypeName(id));
        }
      }
    }
    // Spot checks: the entry name of the loading string, and a grid span count of 2.
    assertEquals("loading", res.getResourceEntryName(StringIds.loading));
    assertEquals(2, res.getInteger(IntegerIds.gridSpanCount));
  }
}
