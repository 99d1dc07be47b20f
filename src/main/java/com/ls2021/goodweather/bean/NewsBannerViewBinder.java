/*
 * Inflates the ad-banner row for NewsBannerBean items, and its holder keeps a handle on the ad
 * container frame found once per inflated row. Binding only records the row's context.
 */
package com.ls2021.goodweather.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.goodweather.R;
import com.ls2021.goodweather.adapter.multitype.ItemViewBinder;

public class NewsBannerViewBinder extends ItemViewBinder<NewsBannerBean, NewsBannerViewBinder.ViewHolder> {
    /**
     * Overwritten on every bind, so with several banner rows it refers to whichever row was bound
     * last.
     */
    private Context mContext;

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot false: RecyclerView attaches the row, the parent only supplies layout
        // params.
        View view = inflater.inflate(R.layout.item_banner_ad,parent,false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewsBannerBean item) {
        mContext = holder.itemView.getContext();

    }
    class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adContainer;

        ViewHolder(View itemView) {
            super(itemView);

            adContainer = itemView.findViewById(R.id.adContainer); // 广告容器
        }
    }



}
