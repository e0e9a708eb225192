/*
 * Lists the entries of one folder in a RecyclerView with a checkbox, size and file count per row,
 * filters them by name, and keeps a stack of visited folder paths. The host activity fills it
 * through setListContent. The adapter calls the activity's populateRecyclerViewValues when a
 * folder row is tapped, when forMoveNotifyView replaces the current folder and when goBack steps
 * back. Checkbox taps keep a running byte total in filesize and the ticked paths in
 * AdConstants.absolutepath, and pass the total and the tap's direction to RecycleItemClick;
 * setListContent resets both for each new listing.
 */
package com.obdevia.filestosd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obdevia.filestosd.R;
import com.obdevia.filestosd.activities.Main_Activity;
import com.obdevia.filestosd.models.FolderModel;
import com.obdevia.filestosd.models.FoldersHistory;
import com.obdevia.filestosd.utils.AdConstants;
import com.obdevia.filestosd.utils.File_Size_Info;
import com.obdevia.filestosd.utils.RecycleItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public class DirFilesAdapter extends RecyclerView.Adapter<DirFilesAdapter.MyviewHolder> implements Filterable {

    Context context;
    FoldersHistory fh;
    /**
     * Static, so every instance of this adapter shares the list on screen; it holds either the
     * full list or the result of the last filter.
     */
    public static ArrayList<FolderModel> folderModelsArrayListFiltered;
    ArrayList<FolderModel> folderModelsArrayList;
    /**
     * Stack of folder paths taken from FoldersHistory, with the current folder on top.
     */
    public Stack<String> folderHistory;
    Main_Activity activ;
    RecycleItemClick recycleItemClick;
    /**
     * Running sum of getTotalSize over the rows ticked since the last setListContent.
     */
    long filesize = 0;

    public DirFilesAdapter(Context context, Main_Activity activ, RecycleItemClick recycleItemClick) {
        this.context = context;
        fh = new FoldersHistory();
        folderHistory = fh.getHistory();
        this.activ = activ;
        this.recycleItemClick = recycleItemClick;
    }

    /**
     * Must run before the adapter is counted or bound, since getItemCount reads the filtered list.
     * Both lists point at the same list until a filter runs, and the selection total and recorded
     * paths start over for the new listing.
     */
    public void setListContent(ArrayList<FolderModel> folderModels) {
        this.folderModelsArrayList = folderModels;
        folderModelsArrayListFiltered = folderModels;
        filesize = 0;
        AdConstants.absolutepath = new ArrayList<>();

    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, int position) {
        FolderModel mi = folderModelsArrayListFiltered.get(position);
        holder.filetext.setText(mi.getFilename());
        // A file count of -1 shows only the progress bar. The size and count views are set only
        // once a count is known, and a recycled holder's are cleared until then.
        if (mi.getHowManyFiles() == -1) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.countfile.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);
            holder.size.setText("");
        } else {
            // Only folders show a file count; a folder with 0 files hides it just as a file row
            // does.
            if (new File(mi.getPath()).isDirectory()) {
                if (mi.getHowManyFiles() != 0) {
                    holder.countfile.setVisibility(View.VISIBLE);
                    holder.countfile.setText(mi.getHowManyFiles() + "Files");
                    holder.text.setVisibility(View.VISIBLE);
                } else {
                    holder.countfile.setVisibility(View.GONE);
                    holder.text.setVisibility(View.GONE);
                }
            } else {
                holder.countfile.setVisibility(View.GONE);
                holder.text.setVisibility(View.GONE);
            }
            holder.size.setText(File_Size_Info.getFileSize(mi.getTotalSize()));
            holder.progressBar.setVisibility(View.GONE);
        }

        // Every text color is set in both branches, so a recycled holder does not keep the
        // previous row's selected look.
        if (mi.isChecked()) {
            Glide.with(context).load(R.drawable.checkbox_checked).into(holder.filecheckbox);
            holder.filetext.setTextColor(context.getResources().getColor(R.color.selectedtext));
            holder.size.setTextColor(context.getResources().getColor(R.color.selectedtext));
            holder.countfile.setTextColor(context.getResources().getColor(R.color.selectedtext));
            holder.text.setTextColor(context.getResources().getColor(R.color.selectedtext));
        } else {
            Glide.with(context).load(R.drawable.checkbox_unchecked).into(holder.filecheckbox);
            holder.filetext.setTextColor(context.getResources().getColor(R.color.black));
            holder.size.setTextColor(context.getResources().getColor(R.color.emptyprogress));
            holder.countfile.setTextColor(context.getResources().getColor(R.color.emptyprogress));
            holder.text.setTextColor(context.getResources().getColor(R.color.emptyprogress));
        }
        if (new File(mi.getPath()).isDirectory()) {
            Glide.with(context).load(R.drawable.folder_new).into(holder.imagetype);
        } else {
            Glide.with(context).load(R.drawable.file).into(holder.imagetype);
        }

    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.directory_adapter_item, parent, false);
        return new MyviewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so a narrowing query shrinks the visible rows while
        // folderModelsArrayList still holds them all.
        return folderModelsArrayListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list. Otherwise the match is a case-insensitive
                // substring, so "img" keeps "IMG_01.jpg". This runs on the filter's own thread, so
                // the shown list is only replaced in publishResults.
                ArrayList<FolderModel> results;
                if (charString.isEmpty()) {
                    results = folderModelsArrayList;
                } else {
                    ArrayList<FolderModel> filteredList = new ArrayList<>();
                    for (FolderModel row : folderModelsArrayList) {
                        if (row.getFilename().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    results = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the new list and redraws all rows; the full list is left as it was, so
                // clearing the query brings every row back.
                folderModelsArrayListFiltered = (ArrayList<FolderModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {
        TextView filetext, size, countfile, text;
        ProgressBar progressBar;
        ImageView filecheckbox, imagetype;

        public MyviewHolder(@NonNull View itemView) {
            super(itemView);
            filetext = itemView.findViewById(R.id.filename);
            size = itemView.findViewById(R.id.size);
            countfile = itemView.findViewById(R.id.countfile);
            progressBar = itemView.findViewById(R.id.progress);
            filecheckbox = itemView.findViewById(R.id.checkbox);
            imagetype = itemView.findViewById(R.id.imagetype);
            text = itemView.findViewById(R.id.text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty stack is fetched again from fh before the tapped folder is pushed.
                    if (folderHistory.isEmpty()) {
                        folderHistory = fh.getHistory();
                    }
                    File file = new File(folderModelsArrayListFiltered.get(getAdapterPosition()).getPath());
                    // A tap on a file row does nothing; a folder is pushed as the new current
                    // folder and then listed.
                    if (file.isDirectory()) {
                        folderHistory.push(file.toString());
                        activ.populateRecyclerViewValues(file.toString());
                    }
                }
            });

            filecheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter does not flip isChecked itself; the last argument tells the
                    // listener which way the tap went, false for a row being ticked and true for
                    // one being unticked. Example: ticking rows of 2000 and 500 bytes reports
                    // 2000, then 2500, and unticking the first then reports 500.
                    if (!folderModelsArrayListFiltered.get(getAdapterPosition()).isChecked()) {
                        filesize = filesize + folderModelsArrayListFiltered.get(getAdapterPosition()).getTotalSize();
                        AdConstants.absolutepath.add(folderModelsArrayListFiltered.get(getAdapterPosition()).getPath());
                        recycleItemClick.onClick(filesize, getAdapterPosition(), false);
                    } else {
                        // Unticking changes the total and reports only when the shared path list
                        // exists.
                        if (AdConstants.absolutepath != null) {
                            filesize = filesize - folderModelsArrayListFiltered.get(getAdapterPosition()).getTotalSize();
                            if (AdConstants.absolutepath.contains(folderModelsArrayListFiltered.get
                                    (getAdapterPosition()).getPath())) {
                                AdConstants.absolutepath.remove(folderModelsArrayListFiltered
                                        .get(getAdapterPosition()).getPath());
                            }

                            recycleItemClick.onClick(filesize, getAdapterPosition(), true);
                        }

                    }

                }
            });
        }
    }

    /**
     * Replaces the folder on top of the stack with path instead of pushing it, so Back skips the
     * replaced folder. A null path does nothing. The stack must not be empty here, as Stack.pop
     * throws EmptyStackException on an empty stack.
     */
    public void forMoveNotifyView(String path) {
        if (path != null) {
            folderHistory.pop();
            folderHistory.push(path);
            activ.populateRecyclerViewValues(path);
        }
    }

    /**
     * Returns true when only the starting folder remains, telling the caller to handle Back
     * itself; otherwise pops the current folder, lists the one under it and returns false. For a
     * stack [root, A, B], one call shows A, a second shows root and a third returns true.
     */
    public boolean goBack() {
        if (folderHistory != null) {
            if (folderHistory.size() == 1) {
                return true;
            } else {
                folderHistory.pop();
                activ.populateRecyclerViewValues(folderHistory.peek());
                return false;
            }
        }
        // A null stack also returns false, and nothing is listed.
        return false;
    }

}
