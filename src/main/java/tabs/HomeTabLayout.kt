/*
 * Draws one home tab as a FrameLayout holding an icon and a title. The tab is filled from a
 * FileGroup and recoloured between its selected and unselected states.
 */
package tabs

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.binding.ImageTextBinding
import app.res.ColorIds
import com.evsavik.data.model.FileGroup

/** A home tab's view: the group's icon and title, tinted when selected. */
class HomeTabLayout(context: Context) : FrameLayout(context) {
    /**
     * attachToParent is true, so the inflated views become children of this FrameLayout.
     */
    private val binding = ImageTextBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Stays ALL until setData is called; setTabSelected returns this value.
     */
    private var group = FileGroup.ALL

    fun setData(group: FileGroup) {
        this.group = group
        binding.iconView.setImageResource(group.icon)
        binding.textView.setText(group.title)
        // A newly set group always starts unselected; the caller selects it afterwards.
        setTabSelected(false)
    }

    /** Tints the tab and returns its group. */
    fun setTabSelected(selected: Boolean): FileGroup {
        // The icon tint and the text colour take the same colour, so they always change together.
        val color = ContextCompat.getColor(context, if (selected) ColorIds.selectedIcon else ColorIds.unselectedIcon)
        binding.iconView.imageTintList = ColorStateList.valueOf(color)
        binding.textView.setTextColor(color)
        return group
    }
}
