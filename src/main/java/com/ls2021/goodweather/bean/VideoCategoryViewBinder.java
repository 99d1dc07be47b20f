/*
 * Shows a VideoCategoryBean in the same item_image_category layout the image categories use: Glide
 * loads the cover with a cross-fade and the name fills the title. Tapping the image opens
 * VideowpCategoryListActivity with the id as "type" and the name as "typeName", the same extra
 * keys the image category row sends.
 */
package com.ls2021.goodweather.bean;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.adapter.multitype.ItemViewBinder;
import com.ls2021.goodweather.ui.VideowpCategoryListActivity;

public class VideoCategoryViewBinder extends ItemViewBinder<VideoCategoryBean, VideoCategoryViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_image_category,parent,false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final VideoCategoryBean item) {
        final Context context = holder.itemView.getContext();
        // Application context keeps the request off the hosting screen's lifecycle; into() on a
        // recycled ImageView cancels the request made for the item it showed before.
        Glide.with(context.getApplicationContext()).load(item.getCover())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.iv_image);
        holder.tv_title.setText(item.getName());
        // Set again on every bind so the click always carries the item now shown by this recycled
        // holder.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,VideowpCategoryListActivity.class);
                intent.putExtra("type",item.getId());
                intent.putExtra("typeName",item.getName());
                context.startActivity(intent);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private TextView tv_title;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
