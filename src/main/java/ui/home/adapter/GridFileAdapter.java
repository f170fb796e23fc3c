/*
 * Builds grid rows for a file list: onCreateViewHolder inflates a ScreenMainBinding and wraps it
 * in a GridViewHolder. Its bind lets the base holder run first, then writes the formatted date and
 * the file details into two separate text views. The three accessor overrides hand the base holder
 * this binding's file-name, page-count and thumbnail views.
 */
package ui.home.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.binding.ScreenMainBinding;

import com.evsavik.ui.home.HomeFragment;

import com.evsavik.data.model.PdfFile;

public final class GridFileAdapter extends FileAdapter {

    public GridFileAdapter(HomeFragment frg) {
        super(frg);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the inflated row to the caller; the parent is given only
        // so the root's layout parameters are resolved against it.
        ScreenMainBinding binding = ScreenMainBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new GridViewHolder(binding);
    }

    private final class GridViewHolder extends FileViewHolder {
        private final ScreenMainBinding binding;

        public GridViewHolder(ScreenMainBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void bind(PdfFile file) {
            super.bind(file);
            ScreenMainBinding itemBinding = this.binding;
            itemBinding.titleView.setText(getDateFormat().format(file.getDate()));
            itemBinding.priceView.setText(file.getDetails());
        }

        @Override
        protected TextView getFileNameView() {
            return this.binding.fileName;
        }

        @Override
        protected TextView getPageView() {
            return this.binding.pageCount;
        }

        @Override
        protected ImageView getThumbnailView() {
            return this.binding.icon;
        }
    }
}
