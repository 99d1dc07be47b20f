/*
 * A ViewHolder with nothing added, the base type BaseRecAdapter requires of its holders.
 */
package com.ls2021.goodweather.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecViewHolder extends RecyclerView.ViewHolder {

    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
