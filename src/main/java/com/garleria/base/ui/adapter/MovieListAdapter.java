/*
 * Binds each movie's name and remarks into item_movie_list rows, then lets an optional OnCoverItem
 * hook add to the row.
 */
package com.garleria.base.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleria.base.R;
import com.garleria.base.aar.base.BaseActivity;
import com.garleria.base.entity.VideoEntity;

/** Rows of movies (name, remarks); a screen may decorate each row through OnCoverItem. */
public class MovieListAdapter extends BaseQuickAdapter<VideoEntity, BaseViewHolder> {
    /**
     * Hook supplied by a screen and called for every bound row, after the adapter's own text is
     * set.
     */
    public interface OnCoverItem {
        void onConvert(BaseViewHolder helper, VideoEntity item);
    }

    private OnCoverItem onCoverItem;

    public MovieListAdapter(BaseActivity activity) {
        super(R.layout.item_movie_list);
    }

    public void setOnCoverItem(OnCoverItem onCoverItem) {
        this.onCoverItem = onCoverItem;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoEntity item) {
        helper.setText(R.id.tv_title, item.getVod_name());
        helper.setText(R.id.tv_remarks, item.getVod_remarks());
        // Because the hook runs last, it may overwrite the title or remarks; with no hook the row
        // shows only those two.
        if (onCoverItem != null) onCoverItem.onConvert(helper, item);
    }
}
