/*
 * Builds list rows for a file list: onCreateViewHolder inflates a LinearItemBinding and wraps it
 * in a ListViewHolder. Its accessor overrides give the base holder this layout's file-name,
 * page-count and thumbnail views. After the base binding runs, the date and details are merged
 * into one line.
 */
package ui.home.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavik.ui.home.HomeFragment;

import app.binding.LinearItemBinding;

import app.res.StringIds;

import com.evsavik.data.model.PdfFile;

public final class ListFileAdapter extends FileAdapter {
    public ListFileAdapter(HomeFragment frg) {
        super(frg);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the caller; the parent only resolves the
        // root's layout parameters.
        LinearItemBinding binding = LinearItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ListViewHolder(binding);
    }

    private final class ListViewHolder extends FileViewHolder {
        private final LinearItemBinding binding;

        public ListViewHolder(LinearItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void bind(PdfFile file) {
            super.bind(file);
            LinearItemBinding itemBinding = this.binding;
            // The formatted date and the details are passed as format arguments in that order, so
            // the placeholders of StringIds.fileDetails decide how they are joined. Unlike the
            // grid holder, both end up in titleView.
            itemBinding.titleView.setText(itemBinding.getRoot().getContext().getString(StringIds.fileDetails, getDateFormat().format(file.getDate()), file.getDetails()));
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
