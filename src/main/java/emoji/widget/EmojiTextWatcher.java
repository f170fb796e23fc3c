/*
 * Runs EmojiCompat over text typed into an EditText. onTextChanged processes just the inserted
 * range once EmojiCompat has loaded. While loading is pending, it registers a callback that later
 * processes the whole editable text and restores the selection. setEnabled drops any registered
 * callback and, when turning on, processes the existing text right away.
 */
package emoji.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiTextWatcher implements TextWatcher {

    /**
     * Created lazily by getSpanWatcher and then reused, so each watcher has at most one callback
     * object.
     */
    private EmojiCompat.InitCallback mSpanWatcher;
    private final boolean mBypassWhenDetached;
    private final EditText mEditText;
    private int mEmojiReplaceStrategy;
    private boolean mEnabled;
    private int mMaxEmojiCount;

    /**
     * Holds the EditText weakly so the callback registered with EmojiCompat does not keep the view
     * reachable. If the view is gone, get returns null and processExistingText does nothing.
     */
    private static class WeakSpanWatcher extends EmojiCompat.InitCallback {

        private final Reference mEditTextRef;

        WeakSpanWatcher(EditText editText) {
            this.mEditTextRef = new WeakReference(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // Passes load state 1, the same state onTextChanged requires before it processes text.
            EmojiTextWatcher.processExistingText((EditText) this.mEditTextRef.get(), 1);
        }
    }

    EmojiTextWatcher(EditText editText, boolean bypassWhenDetached) {
        // These defaults, no emoji cap and replace strategy 0, are passed to every process call.
        this.mMaxEmojiCount = Integer.MAX_VALUE;
        this.mEmojiReplaceStrategy = 0;
        this.mEditText = editText;
        this.mBypassWhenDetached = bypassWhenDetached;
        this.mEnabled = true;
    }

    private EmojiCompat.InitCallback getSpanWatcher() {
        if (this.mSpanWatcher == null) {
            this.mSpanWatcher = new WeakSpanWatcher(this.mEditText);
        }
        return this.mSpanWatcher;
    }

    /**
     * Does nothing unless loadState is 1, the view is non-null and the view is attached to a
     * window. The selection is read before processing the whole editable and handed back
     * afterwards.
     */
    static void processExistingText(EditText editText, int loadState) {
        if (loadState == 1 && editText != null && editText.isAttachedToWindow()) {
            Editable editableText = editText.getEditableText();
            int selectionStart = Selection.getSelectionStart(editableText);
            int selectionEnd = Selection.getSelectionEnd(editableText);
            EmojiCompat.get().process(editableText);
            EmojiInputFilter.restoreSelection(editableText, selectionStart, selectionEnd);
        }
    }

    private boolean shouldSkip() {
        // Skips when disabled, or when EmojiCompat is not configured and mBypassWhenDetached is
        // false.
        return !this.mEnabled || (!this.mBypassWhenDetached && !EmojiCompat.isConfigured());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void setEnabled(boolean enabled) {
        // The callback is unregistered on any change of state, so a load that is still pending no
        // longer triggers processing.
        if (this.mEnabled != enabled) {
            if (this.mSpanWatcher != null) {
                EmojiCompat.get().unregisterInitCallback(this.mSpanWatcher);
            }
            this.mEnabled = enabled;
            if (enabled) {
                processExistingText(this.mEditText, EmojiCompat.get().getLoadState());
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (this.mEditText.isInEditMode()) {
            return;
        }
        if (shouldSkip()) {
            return;
        }
        // Only edits where before <= count, and only Spannable text, are processed, over start to
        // start + count; inserting 3 chars at 5 processes 5 to 8.
        if (before <= count && (charSequence instanceof Spannable)) {
            int loadState = EmojiCompat.get().getLoadState();
            // For states 0 and 3 the text is left for the callback to process when loading
            // finishes.
            if (loadState == 0 || loadState == 3) {
                EmojiCompat.get().registerInitCallback(getSpanWatcher());
            } else if (loadState == 1) {
                Spannable spannable = (Spannable) charSequence;
                EmojiCompat.get().process(spannable, start, start + count, this.mMaxEmojiCount, this.mEmojiReplaceStrategy);
            }
        }
    }
}
