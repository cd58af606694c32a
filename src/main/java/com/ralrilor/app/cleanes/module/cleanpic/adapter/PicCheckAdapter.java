/*
 * Lists text labels, one row per string, in list order. onCreateViewHolder inflates item_pic_check
 * through createItemViewHolder, and onBindViewHolder calls bindLabelViewHolder, which writes the
 * label at that position into the row's sizeText.
 */
package com.ralrilor.app.cleanes.module.cleanpic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;

import java.util.List;

public class PicCheckAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> labels;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLabelViewHolder((PicCheckViewHolder) holder, position);
    }

    public PicCheckAdapter(Context context, List<String> labels) {
        this.context = context;
        this.labels = labels;
    }

    public PicCheckViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PicCheckViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pic_check, parent, false));
    }

    public void bindLabelViewHolder(PicCheckViewHolder holder, int position) {
        // The string is shown as given; no formatting is applied.
        holder.sizeText.setText(labels.get(position));
    }

    @Override
    public int getItemCount() {
        // labels must be non-null, because the count is read directly from the list each time the
        // RecyclerView lays out.
        return labels.size();
    }

    /**
     * Being a non-static inner class, each holder keeps a reference to its enclosing adapter.
     */
    class PicCheckViewHolder extends RecyclerView.ViewHolder {
        TextView sizeText;

        public PicCheckViewHolder(View itemView) {
            super(itemView);
            sizeText = (TextView) itemView.findViewById(R.id.txt_size);
        }
    }
}
