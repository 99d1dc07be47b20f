/*
 * Inflates the loading-footer row for LoadingBean items; the holder looks up the progress bar
 * once, and binding leaves the row as inflated because the bean carries no data.
 */
package com.ls2021.goodweather.bean;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.goodweather.R;
import com.ls2021.goodweather.adapter.multitype.ItemViewBinder;

public class LoadingViewBinder extends ItemViewBinder<LoadingBean, LoadingViewBinder.ViewHolder> {


    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching; RecyclerView attaches the view itself when it lays out the
        // holder.
        View view = inflater.inflate(R.layout.item_loading,parent,false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LoadingBean item) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progress_footer);
        }
    }


}
