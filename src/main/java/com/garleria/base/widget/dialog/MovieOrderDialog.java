/*
 * Shows movies as numbered rows in a working copy; each tap swaps a row with the one above it, and
 * onClick passes a further copy of the final order to the caller before closing.
 */
package com.garleria.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleria.base.R;
import com.garleria.base.entity.VideoEntity;
import com.garleria.base.manager.CallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Orders a list of movies: a tap moves a row up one place; confirm hands the new order on. */
public class MovieOrderDialog extends Dialog {
    RecyclerView rvList;
    private final List<VideoEntity> movies;
    private final CallBack<List<VideoEntity>> callBack;

    public MovieOrderDialog(Context context, List<VideoEntity> movies, CallBack<List<VideoEntity>> callBack) {
        super(context, R.style.CustomStyle);
        // Copied so that reordering never changes the caller's list.
        this.movies = new ArrayList<>(movies);
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_movie_order);
        ButterKnife.bind(this);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter<VideoEntity, BaseViewHolder> adapter = new BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_movie_order) {
            @Override
            protected void convert(BaseViewHolder helper, VideoEntity item) {
                // Numbers are 1-based adapter positions, so rows must be redrawn whenever they
                // move.
                helper.setText(R.id.tv_title, (helper.getAdapterPosition() + 1) + ". " + item.getVod_name());
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            // The top row has nowhere to move.
            if (position == 0) return;
            Collections.swap(movies, position, position - 1);
            // Redraws both swapped rows so their titles and numbers update; e.g. a tap on position
            // 3 swaps positions 3 and 2 and refreshes rows 2 and 3.
            a.notifyItemRangeChanged(position - 1, 2);
        });
        adapter.setNewData(movies);
        rvList.setAdapter(adapter);
    }

    void onClick() {
        // A new list is handed on, separate from the working copy.
        callBack.onCallBack(new ArrayList<>(movies));
        dismiss();
    }
}
