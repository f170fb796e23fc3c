/*
 * Bottom sheet that asks for a document password and reports the outcome through two callbacks.
 * Confirm dismisses the sheet and passes the typed text to the submit callback. Cancelling by back
 * or by a tap outside runs the cancel callback.
 */
package dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.DialogInputBinding
import app.ui.dialog.BaseBottomSheet

/** Asks for a document's password: confirm hands it to onSubmit, cancelling calls onCancel. */
class PasswordDialog(
    onCancel: () -> Unit,
    onSubmit: (String) -> Unit,
) : BaseBottomSheet() {
    private val cancelAction = onCancel
    private val submitAction = onSubmit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogInputBinding.inflate(inflater, container, false)
        binding.confirmButton.setOnClickListener {
            // Dismissing does not go through onCancel, so confirming never also runs the cancel
            // callback.
            dismiss()
            // The text is passed as typed; an empty field gives an empty string.
            submitAction(binding.inputField.text.toString())
        }
        return binding.root
    }

    override fun onCancel(dialog: DialogInterface) {
        // The base handling runs first, then the caller is told.
        super.onCancel(dialog)
        cancelAction()
    }
}
