/*
 * Shows a full-width, bottom-anchored picker in which the user marks up to 100 videos. The videos
 * come either from a paged list fetched by nfollow for the current user or from a paged search
 * reached through keyword suggestions typed into etContent. Every pick or unpick goes through
 * notifyListChanged, which edits movieEntities, sets each entity's selected flag and refreshes
 * both list adapters and the count label. List loads mark fresh server entities as selected when
 * their vod_id is already held. The ViewSwitcher moves to index 0 while the field has focus, to 1
 * after cancel and to 2 for search results, and tapping tv_size hands movieEntities to the
 * callback and closes the dialog.
 */
package com.garleria.base.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleria.base.R;
import com.garleria.base.aar.base.BaseActivity;
import com.garleria.base.aar.base.http.HttpObserver;
import com.garleria.base.aar.base.http.HttpTransformer;
import com.garleria.base.aar.base.http.RetrofitManager;
import com.garleria.base.aar.base.http.Root;
import com.garleria.base.aar.base.manager.UserManager;
import com.garleria.base.aar.base.utils.DisplayUtil;
import com.garleria.base.aar.base.widget.swipe.OnSimpleLoadListener;
import com.garleria.base.aar.base.widget.swipe.SwipeRecyclerView;
import com.garleria.base.entity.ListRoot;
import com.garleria.base.entity.VideoEntity;
import com.garleria.base.http.HttpService;
import com.garleria.base.manager.CallBack;
import com.garleria.base.ui.adapter.MovieListAdapter;
import com.garleria.library.ViewSwitcher;

import view.switcher.helper.SwitcherHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * As OnCoverItem and OnItemClickListener it serves both MovieListAdapter instances, so a video
 * tapped in either list is toggled in the same selection.
 */
public class MovieListDialog extends Dialog implements MovieListAdapter.OnCoverItem, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_list)
    public SwipeRecyclerView rvList;
    @BindView(R.id.rv_keyword)
    public RecyclerView rvKeyword;
    @BindView(R.id.rv_movies)
    public SwipeRecyclerView rvMovies;
    @BindView(R.id.et_content)
    public EditText etContent;
    @BindView(R.id.view_switcher)
    public ViewSwitcher viewSwitcher;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.tv_size)
    public TextView tvSize;
    public SwitcherHelper switcherHelper;
    public BaseActivity context;
    /**
     * The selection shared by both lists; new picks are refused once it holds 100 entries.
     */
    public List<VideoEntity> movieEntities;
    public boolean isOnlyOne = false;
    /**
     * Separate page counters for the followed list and the search list; each starts at 1 and is
     * reset to 1 on refresh, reload or a new search.
     */
    public int zhuiPage = 1;
    public int page = 1;
    /**
     * Term of the last submitted search, read by requestMoviesData for every page.
     */
    public String keyword = "";
    public CallBack<List<VideoEntity>> callBack;
    public MovieListAdapter zhuiListAdapter;
    public MovieListAdapter movieListAdapter;
    public BaseQuickAdapter<VideoEntity, BaseViewHolder> keywordsAdapter;

    public MovieListDialog(@NonNull BaseActivity context, boolean isOnlyOne) {
        super(context, R.style.CustomStyle);
        this.context = context;
        this.isOnlyOne = isOnlyOne;
        movieEntities = new ArrayList<VideoEntity>();
    }

    public MovieListDialog(@NonNull BaseActivity context, List<VideoEntity> selected) {
        super(context, R.style.CustomStyle);
        this.context = context;
        // The caller's list object is kept rather than copied, so picks and unpicks change that
        // list directly; isOnlyOne stays false with this constructor.
        movieEntities = selected == null ? new ArrayList<VideoEntity>() : selected;
    }

    public void setCallBack(CallBack<List<VideoEntity>> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_movie_list);
        // Binding must come before viewSwitcher is read, since the annotated fields are null until
        // then.
        ButterKnife.bind(this);
        switcherHelper = viewSwitcher.getSwitcherHelper();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = DisplayUtil.getScreenWidth(getContext());
        attributes.gravity = Gravity.BOTTOM;
        // Keeps the window size unchanged when the soft keyboard appears.
        attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        getWindow().setAttributes(attributes);
        setCanceledOnTouchOutside(true);
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus reveals the cancel button; onClick clears focus on cancel, so the
                // next tap on the field fires this again.
                if (hasFocus) {
                    switcherHelper.switchTo(0);
                    tvCancel.setVisibility(View.VISIBLE);
                }
            }
        });

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Search action with non-empty text starts a search; returning false
                // leaves the IME's own handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(etContent.getText().toString())) {
                    search(etContent.getText().toString());
                }
                return false;
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including one that empties the field and the setText from a
                // suggestion tap, and each run sends a new suggestion request.
                requestKeywords(s.toString());
            }
        });
        // initZhuiList already sends the first followed-list request, while the search list loads
        // nothing until search is called.
        initZhuiList();
        initMovieList();
        initKeywordList();
        // Runs after both adapters exist, since it refreshes them. With a null entity it only
        // refreshes the lists and the label; for example, a preselected list of 3 shows 确定(3/100).
        notifyListChanged(null);
    }

    private void initKeywordList() {
        rvKeyword.setLayoutManager(new LinearLayoutManager(getContext()));
        keywordsAdapter = new BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.layout_movie_list_keyword) {

            @Override
            public void convert(@NonNull BaseViewHolder helper, VideoEntity item) {
                helper.setText(R.id.tv_title, item.getVod_name());
            }
        };
        keywordsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoEntity entity = (VideoEntity) adapter.getItem(position);
                // Filling the field before clearing focus means afterTextChanged also fetches
                // suggestions for the chosen name.
                etContent.setText(entity.getVod_name());
                etContent.clearFocus();
                search(entity.getVod_name());
            }
        });
        rvKeyword.setAdapter(keywordsAdapter);
    }

    private void initMovieList() {
        rvMovies.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        movieListAdapter = new MovieListAdapter(context);
        movieListAdapter.setOnCoverItem(this);
        movieListAdapter.setOnItemClickListener(this);
        rvMovies.getRecyclerView().setAdapter(movieListAdapter);
        rvMovies.setOnLoadListener(new OnSimpleLoadListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestMoviesData(false);
            }

            @Override
            public void onLoadMore() {
                page++;
                requestMoviesData(false);
            }

            // Unlike onRefresh, this passes true, as a new search does on its first load.
            @Override
            public void onReRequest() {
                page = 1;
                requestMoviesData(true);
            }
        });
    }

    private void initZhuiList() {
        rvList.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        zhuiListAdapter = new MovieListAdapter(context);
        zhuiListAdapter.setOnCoverItem(this);
        zhuiListAdapter.setOnItemClickListener(this);
        rvList.getRecyclerView().setAdapter(zhuiListAdapter);
        rvList.setOnLoadListener(new OnSimpleLoadListener() {
            @Override
            public void onRefresh() {
                zhuiPage = 1;
                requestData(false);
            }

            @Override
            public void onLoadMore() {
                zhuiPage++;
                requestData(false);
            }

            @Override
            public void onReRequest() {
                // Uses the same page reset and first-load flag as the initial request.
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        zhuiPage = 1;
        requestData(true);
    }

    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel returns to index 1, hides itself, drops focus and closes the keyboard.
                switcherHelper.switchTo(1);
                tvCancel.setVisibility(View.GONE);
                etContent.clearFocus();
                DisplayUtil.hideKeyboard(etContent, context);
                break;
            case R.id.tv_size:
                if (callBack != null) {
                    // The callback receives the live selection list, not a copy; the dialog closes
                    // even when no callback is set.
                    callBack.onCallBack(movieEntities);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onConvert(BaseViewHolder helper, VideoEntity item) {
        // Hides the play-now control and shows the checkbox, checked from the entity's selected
        // flag, which notifyListChanged and the list loaders keep current.
        helper.setVisible(R.id.tv_play_now, false);
        helper.setVisible(R.id.rl_container, true);
        helper.setVisible(R.id.checkbox, true);
        ((CheckBox) helper.getView(R.id.checkbox)).setChecked(item.isSelected());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both lists route here, and the tapped entity is toggled in or out of the selection.
        notifyListChanged((VideoEntity) adapter.getItem(position));
    }

    private void notifyListChanged(VideoEntity entity) {
        // Once 100 entries are held, a new pick returns at once; a held one can still be removed.
        if (movieEntities.size() >= 100 && (entity == null || indexOf(entity) == -1)) {
            return;
        }
        // In single-pick mode every earlier pick is cleared before the toggle below, so tapping
        // the one held item adds it back instead of removing it: with [A] held, a tap on A empties
        // the list, indexOf(A) then returns -1 and A is added again.
        if (isOnlyOne && !movieEntities.isEmpty()) {
            for (VideoEntity videoEntity : movieEntities) {
                videoEntity.setSelected(false);
            }
            movieEntities.clear();
        }
        if (entity != null) {
            int index = indexOf(entity);
            if (index != -1) {
                // The held object and the tapped object may be different instances with the same
                // vod_id, such as one from the followed list and one from search, so both lose
                // their flag.
                movieEntities.remove(index).setSelected(false);
                entity.setSelected(false);
            } else {
                movieEntities.add(entity);
                entity.setSelected(true);
            }
        }
        // Both lists are refreshed because the same video can appear in each.
        movieListAdapter.notifyDataSetChanged();
        zhuiListAdapter.notifyDataSetChanged();
        tvSize.setText("确定(" + movieEntities.size() + "/100)");
    }

    /**
     * A linear scan that matches on getVod_id() rather than object identity, so entities reloaded
     * from the server match earlier picks.
     */
    public int indexOf(VideoEntity entity) {
        for (int i = 0; i < movieEntities.size(); i++) {
            VideoEntity videoEntity = movieEntities.get(i);
            if (videoEntity.getVod_id() == entity.getVod_id()) {
                return i;
            }
        }
        return -1;
    }

    //获取电影列表
    private void requestKeywords(String wd) {
        // Always asks for page 1 with 10 results for the typed text and replaces the whole
        // suggestion list.
        RetrofitManager.getInstance().create(HttpService.class)
                .getMoviesList(1, 10, wd, "", "", "", "up")
                .compose(new HttpTransformer<>(context))
                .subscribe(new HttpObserver<ListRoot<VideoEntity>>() {
                    @Override
                    public void onSuccess(Root<ListRoot<VideoEntity>> root) {
                        keywordsAdapter.setNewData(root.getData().getList());
                    }
                });
    }

    //收藏列表
    private void requestData(final boolean isFirst) {
        RetrofitManager.getInstance().create(HttpService.class)
                .nfollow(zhuiPage, 10, UserManager.get().getUserId())
                .compose(new HttpTransformer<>(context))
                .subscribe(new HttpObserver<List<VideoEntity>>(isFirst, zhuiPage, rvList, zhuiListAdapter) {

                    @Override
                    public List getList(Root<List<VideoEntity>> root) throws Exception {
                        // The server returns new objects on each load, so each one's selected flag
                        // is recomputed from movieEntities before the adapter shows it.
                        List<VideoEntity> videoList = root.getData();
                        for (VideoEntity entity : videoList) {
                            boolean contains = indexOf(entity) != -1;
                            entity.setSelected(contains);
                        }
                        return videoList;
                    }
                });
    }

    //获取电影列表
    private void requestMoviesData(final boolean isFirst) {
        RetrofitManager.getInstance().create(HttpService.class)
                .getMoviesList(page, 10, keyword, "", "", "", "up")
                .compose(new HttpTransformer<>(context))
                .subscribe(new HttpObserver<ListRoot<VideoEntity>>(isFirst, page, rvMovies, movieListAdapter) {

                    @Override
                    public List getList(Root<ListRoot<VideoEntity>> root) throws Exception {
                        // Pages through search results for the stored keyword, 10 per page,
                        // restoring selected flags the same way as the followed list.
                        List<VideoEntity> videoList = root.getData().getList();
                        for (VideoEntity entity : videoList) {
                            boolean contains = indexOf(entity) != -1;
                            entity.setSelected(contains);
                        }
                        return videoList;
                    }
                });
    }

    private void search(String keyword) {
        // A new search shows index 2 and restarts from page 1 with the first-load flag.
        switcherHelper.switchTo(2);
        this.keyword = keyword;
        page = 1;
        requestMoviesData(true);
    }
}
