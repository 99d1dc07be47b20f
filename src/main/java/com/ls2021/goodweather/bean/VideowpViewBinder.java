/*
 * Shows a VideowpBean as a thumbnail row. A click first notifies the optional OnItemClick
 * listener, then stores the bean in the static WeatherApplication.VideowpBean field and starts
 * VideowpDetailActivity with no extras, passing the item through that shared field instead of the
 * Intent. The payload overload only delegates to the base class.
 */
package com.ls2021.goodweather.bean;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.adapter.multitype.ItemViewBinder;
import com.ls2021.goodweather.ui.VideowpDetailActivity;

import java.util.List;

public class VideowpViewBinder extends ItemViewBinder<VideowpBean, VideowpViewBinder.ViewHolder> {

    /**
     * Optional; while null, clicks skip the callback but still open the detail screen.
     */
    private OnItemClick mOnItemClick;
    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }


    @Override
    protected VideowpViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_video,parent,false);
        return new VideowpViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull VideowpViewBinder.ViewHolder holder, @NonNull VideowpBean item, @NonNull List<Object> payloads) {
        // Adds nothing to the base behaviour; whatever ItemViewBinder does with payloads applies
        // unchanged.
        super.onBindViewHolder(holder, item, payloads);
    }

    @Override
    protected void onBindViewHolder(@NonNull VideowpViewBinder.ViewHolder holder, @NonNull final VideowpBean item) {
        final Context context = holder.itemView.getContext();
        View itemView = holder.itemView;
        Glide.with(context.getApplicationContext()).load(item.getImg())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.iv_image);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the field is written and the activity started, so a
                // listener still sees the previous value of WeatherApplication.VideowpBean.
                if (mOnItemClick !=null) {
                    // 通知外部的点击回调
                    mOnItemClick.onItemClick();
                }

                // 将当前条目存为全局对象，供详情页使用
                WeatherApplication.VideowpBean = item;
                Intent intent = new Intent(context,VideowpDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;
        ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * Carries no arguments, so a listener learns that a row was tapped but not which one.
     */
    public   interface OnItemClick {
        void onItemClick();
    }

}
