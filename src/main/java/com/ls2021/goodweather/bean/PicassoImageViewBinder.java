/*
 * Shows a PicassoImageBean as a single image loaded by Glide with a cross-fade. Tapping the image
 * passes the whole bean as the "obj" extra to ImageDetailActivity.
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
import com.ls2021.goodweather.adapter.multitype.ItemViewBinder;
import com.ls2021.goodweather.ui.ImageDetailActivity;

public class PicassoImageViewBinder extends ItemViewBinder<PicassoImageBean, PicassoImageViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_image,parent,false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final PicassoImageBean item) {

        final Context context = holder.itemView.getContext();

        // Uses the application context, so the load is not tied to the hosting screen's lifecycle;
        // into() on a recycled ImageView replaces its earlier request.
        Glide.with(context.getApplicationContext()).load(item.getImg())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.iv_image);

        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ImageDetailActivity.class);
                // 直接添加一个对象 到这里就需要作对象的序列化 了
                intent.putExtra("obj",item);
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
}
