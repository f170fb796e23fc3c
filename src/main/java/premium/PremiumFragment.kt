/*
 * Shows the premium offer in a ListItemBinding layout and passes a tap on its action button to the
 * purchase manager with the trial subscription's product id.
 */
package premium

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ListItemBinding
import app.ui.base.BaseActivity
import app.ui.base.BaseFragment

/** The premium offer: its button starts the purchase of the subscription with the trial. */
class PremiumFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ListItemBinding.inflate(inflater, container, false)
        binding.actionButton.setOnClickListener {
            // The cast needs the host activity to be a BaseActivity; in any other activity a tap
            // throws ClassCastException.
            app.getPurchaseManager().launchPurchaseFlow(requireActivity() as BaseActivity, "monthly_2.99_3d_trial")
        }
        return binding.root
    }
}
