/*
 * Attaches emoji processing to a TextView by wrapping its transformation method and adding an
 * emoji input filter, and removes both when disabled. The public methods forward to one delegate
 * chosen at construction. EnabledDelegate changes the view directly. SdkAwareDelegate first checks
 * EmojiCompat.isConfigured; when it is not configured, it leaves filters alone, ignores setEnabled
 * and only records the enabled flag. The flag inside EnabledDelegate decides both wrapping and
 * unwrapping, so updateEnabledState must set it before reapplying the transformation and filters.
 */
package emoji.widget;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextViewHelper {
    /**
     * Fixed for the life of the helper; bypassConfigCheck picks which delegate it is.
     */
    private final HelperDelegate mHelper;

    private static class EnabledDelegate extends HelperDelegate {

        private final TextView mTextView;
        private boolean mEnabled;
        /**
         * One filter instance per delegate. addEmojiFilter finds it by identity, and reusing this
         * instance is what stops repeated calls from stacking copies.
         */
        private final EmojiInputFilter mEmojiInputFilter;

        /**
         * Returns the input array itself when this delegate's filter is already in it. Otherwise
         * it returns a copy one longer with the filter appended last, so [A, B] becomes [A, B, E]
         * and an empty array becomes [E].
         */
        private InputFilter[] addEmojiFilter(InputFilter[] filters) {
            int length = filters.length;
            for (int i = 0; i < length; i++) {
                if (filters[i] == this.mEmojiInputFilter) {
                    return filters;
                }
            }
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, length);
            newFilters[length] = this.mEmojiInputFilter;
            return newFilters;
        }

        /**
         * Maps each position that holds an EmojiInputFilter, of any instance, to that filter;
         * removeEmojiFilters tests positions against these keys.
         */
        private SparseArray findEmojiFilters(InputFilter[] filters) {
            SparseArray sparseArray = new SparseArray(1);
            for (int i = 0; i < filters.length; i++) {
                InputFilter inputFilter = filters[i];
                if ((inputFilter instanceof EmojiInputFilter)) {
                    sparseArray.put(i, inputFilter);
                }
            }
            return sparseArray;
        }

        /**
         * Drops every EmojiInputFilter, not only this delegate's, and keeps the rest in order. For
         * [A, E, B] the map is {1: E}, the new array has length 2 and becomes [A, B]. When none
         * are found, the same array is returned.
         */
        private InputFilter[] removeEmojiFilters(InputFilter[] filters) {
            SparseArray emojiFilters = findEmojiFilters(filters);
            if (emojiFilters.size() == 0) {
                return filters;
            }
            int length = filters.length;
            InputFilter[] newFilters = new InputFilter[filters.length - emojiFilters.size()];
            int i = 0;
            for (int index = 0; index < length; index++) {
                if (emojiFilters.indexOfKey(index) < 0) {
                    newFilters[i] = filters[index];
                    i++;
                }
            }
            return newFilters;
        }

        /**
         * Removes only the outermost EmojiTransformationMethod; any other method is returned
         * unchanged.
         */
        private TransformationMethod unwrapTransformation(TransformationMethod transformationMethod) {
            if ((transformationMethod instanceof EmojiTransformationMethod)) {
                return ((EmojiTransformationMethod) transformationMethod).getOriginal();
            }
            return transformationMethod;
        }

        /**
         * Goes through this delegate's own applyFilters, so it follows mEnabled even when reached
         * via SdkAwareDelegate.
         */
        private void updateFilters() {
            InputFilter[] filters = this.mTextView.getFilters();
            this.mTextView.setFilters(applyFilters(filters));
        }

        /**
         * Password transformations stay unwrapped, and a method that is already wrapped is
         * returned as is, so wrapping never nests.
         */
        private TransformationMethod wrapTransformation(TransformationMethod transformationMethod) {
            if ((transformationMethod instanceof EmojiTransformationMethod)) {
                return transformationMethod;
            }
            if ((transformationMethod instanceof PasswordTransformationMethod)) {
                return transformationMethod;
            }
            return new EmojiTransformationMethod(transformationMethod);
        }

        /**
         * Starts enabled, but nothing is applied to the view until one of the update methods runs.
         */
        EnabledDelegate(TextView textView) {
            this.mTextView = textView;
            this.mEnabled = true;
            this.mEmojiInputFilter = new EmojiInputFilter(textView);
        }

        @Override
        InputFilter[] applyFilters(InputFilter[] filters) {
            if (!this.mEnabled) {
                return removeEmojiFilters(filters);
            }
            return addEmojiFilter(filters);
        }

        @Override
        void setEnabled(boolean enabled) {
            // Only enabling reapplies the transformation; passing false changes neither mEnabled
            // nor the view.
            if (enabled) {
                updateTransformationMethod();
            }
        }

        @Override
        void updateEnabledState(boolean enabled) {
            // The flag is set first because both following calls read it to choose between
            // wrapping and unwrapping.
            this.mEnabled = enabled;
            updateTransformationMethod();
            updateFilters();
        }

        void updateTransformationMethod() {
            this.mTextView.setTransformationMethod(transformationMethodFor(this.mTextView.getTransformationMethod()));
        }

        /**
         * Wraps when enabled and unwraps when disabled, so calling it again with the same state
         * gives the same result.
         */
        TransformationMethod transformationMethodFor(TransformationMethod transformationMethod) {
            if (this.mEnabled) {
                return wrapTransformation(transformationMethod);
            }
            return unwrapTransformation(transformationMethod);
        }

        /**
         * Records the flag without touching the view, for use while EmojiCompat is not configured.
         */
        void setEnabledNoUpdate(boolean enabled) {
            this.mEnabled = enabled;
        }
    }

    private static class SdkAwareDelegate extends HelperDelegate {

        private final EnabledDelegate enabledDelegate;

        /**
         * Checked again on every call, so behaviour switches as soon as EmojiCompat becomes
         * configured.
         */
        private boolean shouldBypass() {
            return !EmojiCompat.isConfigured();
        }

        @Override
        InputFilter[] applyFilters(InputFilter[] filters) {
            if (shouldBypass()) {
                return filters;
            }
            return this.enabledDelegate.applyFilters(filters);
        }

        @Override
        void setEnabled(boolean enabled) {
            if (shouldBypass()) {
                return;
            }
            this.enabledDelegate.setEnabled(enabled);
        }

        @Override
        void updateEnabledState(boolean enabled) {
            // While bypassed, the flag is still stored so that calls made after configuration use
            // the latest requested state.
            if (shouldBypass()) {
                this.enabledDelegate.setEnabledNoUpdate(enabled);
            } else {
                this.enabledDelegate.updateEnabledState(enabled);
            }
        }

        SdkAwareDelegate(TextView textView) {
            this.enabledDelegate = new EnabledDelegate(textView);
        }
    }

    /**
     * Throws if textView is null. With bypassConfigCheck false, every call depends on EmojiCompat
     * being configured; with true, the view is changed without that check.
     */
    public EmojiTextViewHelper(TextView textView, boolean bypassConfigCheck) {
        Preconditions.checkNotNull(textView, "textView cannot be null");
        if (!bypassConfigCheck) {
            this.mHelper = new SdkAwareDelegate(textView);
        } else {
            this.mHelper = new EnabledDelegate(textView);
        }
    }

    public InputFilter[] applyFilters(InputFilter[] filters) {
        return this.mHelper.applyFilters(filters);
    }

    public void setEnabled(boolean enabled) {
        this.mHelper.setEnabled(enabled);
    }

    public void updateEnabledState(boolean enabled) {
        this.mHelper.updateEnabledState(enabled);
    }

    abstract static class HelperDelegate {
        abstract InputFilter[] applyFilters(InputFilter[] filters);

        abstract void setEnabled(boolean enabled);

        abstract void updateEnabledState(boolean enabled);

        HelperDelegate() {
        }
    }
}
