/*
 * Lists PlayDelegate's current episodes with check boxes; picks are adapter positions kept sorted,
 * so addresses come back in list order. On confirm it asks the delegate for each picked episode's
 * address and fills one slot per pick. The list is handed on only when the last answer arrives,
 * which may be after the dialog has closed.
 */
package com.garleria.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleria.base.R;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.manager.CallBack;
import com.garleria.base.play.PlayDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Picks episodes of the current movie to download; confirm hands on their addresses in the current
 * clarity, in episode order, once all have come back from PlayDelegate.getDownloadUrl.
 */
public class DownloadDialog extends Dialog {
    RecyclerView rvList;
    TextView tvDesc;
    private final CallBack<List<String>> callBack;
    /**
     * Picked adapter positions; the TreeSet keeps them sorted and unique.
     */
    private final TreeSet<Integer> picks = new TreeSet<>();
    private BaseQuickAdapter<EpisodesEntity, BaseViewHolder> adapter;

    public DownloadDialog(Context context, CallBack<List<String>> callBack) {
        super(context, R.style.CustomStyle);
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        ButterKnife.bind(this);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<EpisodesEntity, BaseViewHolder>(R.layout.item_download_episode) {
            @Override
            protected void convert(BaseViewHolder helper, EpisodesEntity item) {
                // The box state comes from picks, so recycled rows show the right check.
                helper.setText(R.id.tv_title, getContext().getString(R.string.movie_episode, String.valueOf(item.getJu_id())));
                ((CheckBox) helper.getView(R.id.checkbox)).setChecked(picks.contains(helper.getAdapterPosition()));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            // remove returns false when the position was not picked, so one tap toggles it.
            if (!picks.remove(position)) picks.add(position);
            a.notifyItemChanged(position);
            showDesc();
        });
        adapter.setNewData(PlayDelegate.getInstance().getEpisodesList());
        rvList.setAdapter(adapter);
        showDesc();
    }

    private void showDesc() {
        tvDesc.setText(getContext().getString(R.string.movie_download_desc, picks.size(), adapter.getItemCount()));
    }

    void onClick(View v) {
        if (v.getId() == R.id.tv_confirm && !picks.isEmpty()) {
            String[] urls = new String[picks.size()];
            // A one-element array, so the lambdas can count down a shared value.
            int[] left = {urls.length};
            // A negative clarity position falls back to the first stream.
            int clarity = Math.max(PlayDelegate.getInstance().clarityPos, 0);
            int i = 0;
            for (int pos : picks) {
                // Each pick owns a fixed slot, e.g. picks {1, 4} give slot 0 to position 1 and
                // slot 1 to position 4, whatever order the answers come in.
                int slot = i++;
                PlayDelegate.getInstance().getDownloadUrl(pos, clarity, url -> {
                    urls[slot] = url;
                    // Only the answer that brings the count to zero hands the list on.
                    if (--left[0] == 0) callBack.onCallBack(new ArrayList<>(Arrays.asList(urls)));
                });
            }
        }
        // Any click closes the dialog, including confirm with no picks; after confirm the
        // addresses arrive later.
        dismiss();
    }
}
