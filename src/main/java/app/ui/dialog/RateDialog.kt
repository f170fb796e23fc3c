/*
 * Five-star rating dialog. Tapping star n tints stars up to n, enables the action button and
 * labels it feedback below the top star or rate on it. The action marks the app as rated, sends
 * feedback email or opens the store page, then dismisses. imageView2 only closes the dialog.
 */
package app.ui.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import app.binding.ToolsPanelBinding
import app.res.ColorIds
import app.res.DrawableIds
import app.res.StringIds
import app.ui.base.BaseActivity
import com.evsavik.App

class RateDialog : BaseBottomSheet() {
    private lateinit var binding: ToolsPanelBinding
    /**
     * Filled in onCreateView; the star listeners use each star's index in this list.
     */
    private var starViews = emptyList<ImageView>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Needs the dialog to exist already, since DialogFragment creates it before the view is
        // inflated.
        dialog!!.window?.setBackgroundDrawableResource(DrawableIds.dialogBackground)
        binding = ToolsPanelBinding.inflate(inflater, container, false)
        // Index of the selected star, -1 while none is selected
        var selStar = -1

        binding.apply {
            // selStar is a local captured by these listeners, so it starts again at -1 each time
            // the view is created.
            actionButton.setOnClickListener {
                val activity = requireActivity() as BaseActivity
                activity.settings.isRated = true

                // Indices 0 to 3 (one to four stars) go to feedback, and 4 (five stars) goes to
                // the store; the button stays disabled until a star is tapped.
                if (selStar < 4) {
                    sendFeedbackEmail()
                } else {
                    openPlayStore()
                }

                dismiss()
            }
            actionButton.isEnabled = false
            starViews = listOf(imageView3,
                imageView4, imageView5,
                imageView6, imageView7)
            imageView2.setOnClickListener {
                dismiss()
            }
            starViews.forEachIndexed { n, view->
                view.setOnClickListener {
                    selStar = n
                    binding.apply {
                        actionButton.isEnabled = true
                        starViews.forEachIndexed { nn, s->
                            val c = if (nn <= n) ColorIds.starSelected else ColorIds.starUnselected
                            s.imageTintList = requireContext().getColorStateList(c)
                        }
                        actionButton.setText(if (n < starViews.lastIndex) StringIds.feedback else StringIds.rate)
                    }
                }
            }
        }
        return binding.root
    }

    private fun openPlayStore() {
        val pkg = requireContext().packageName
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=$pkg")
            }
            startActivity(intent)
        } catch (ignored: Exception) {
            try {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://play.google.com/store/apps/details?id=$pkg")
                }
                startActivity(intent)
            } catch (e: Exception) {
                App.logDebug("open browser failed: $e")
            }
        }
    }

    private fun sendFeedbackEmail() {
        try {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "message/rfc822"
            }
            run {
                intent.setPackage("com.google.android.gm")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@support.example"))
            }

            // Shown through a chooser; any failure appears as a toast with the exception message.
            startActivity(Intent.createChooser(intent, ""))
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG).show()
        }
    }
}
