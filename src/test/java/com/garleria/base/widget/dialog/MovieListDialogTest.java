/*
 * Robolectric tests for MovieListDialog in its followed-list mode, its search mode and with a
 * preset list of picks. open sets the callback before showing the dialog, then waits until the
 * followed list holds its three movies, so each test starts from a loaded list. tapRow drains the
 * main looper around a row click. The tests reach into the dialog's adapters, lists and pick list
 * directly, and they read a list's status text through status.
 */
package com.garleria.base.widget.dialog;

import static com.garleria.base.MovieTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleria.base.MovieTestSupport;
import com.garleria.base.aar.base.BaseActivity;
import com.garleria.base.entity.VideoEntity;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MovieListDialogTest {
    private BaseActivity activity;
    /**
     * Set by the dialog's callback when the picks are confirmed, and null until then.
     */
    private List<VideoEntity> chosen;

    @AfterClass
    public static void stopServer() {
        MovieTestSupport.stop();
    }

    @Before
    public void setUp() throws Exception {
        activity = MovieTestSupport.start();
    }

    private MovieListDialog open(MovieListDialog dialog) {
        dialog.setCallBack(list -> chosen = list);
        dialog.show();
        await(() -> dialog.zhuiListAdapter.getItemCount() == 3);
        return dialog;
    }

    private static void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFollowedMoviesAndHandsOnThePicks() {
        MovieListDialog dialog = open(new MovieListDialog(activity, false));
        assertEquals("山海行", dialog.zhuiListAdapter.getItem(0).getVod_name());
        tapRow(dialog.rvList.getRecyclerView(), 0);
        tapRow(dialog.rvList.getRecyclerView(), 2);
        // The label shows the picks against the limit of 100: here 2, after rows 0 and 2.
        assertEquals("确定(2/100)", dialog.tvSize.getText().toString());
        // Clicking the label confirms: the test expects it to hand on the picks and close the
        // dialog.
        dialog.tvSize.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chosen.size());
        // The second pick, from row 2, is expected to have id 104.
        assertEquals(104, chosen.get(1).getVod_id());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void suggestsAndSearchesByKeyword() {
        MovieListDialog dialog = open(new MovieListDialog(activity, true));
        dialog.etContent.setText("山海");
        await(() -> dialog.keywordsAdapter.getItemCount() == 2);
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key, which is
        // expected to switch from the followed list to the search results.
        dialog.etContent.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> dialog.movieListAdapter.getItemCount() == 2);
        assertEquals(View.VISIBLE, dialog.rvMovies.getVisibility());
        assertEquals(View.GONE, dialog.rvList.getVisibility());
        tapRow(dialog.rvMovies.getRecyclerView(), 0);
        tapRow(dialog.rvMovies.getRecyclerView(), 1);
        // Two rows were tapped, but only one pick is expected to remain: row 1's movie, with id
        // 102.
        assertEquals(1, dialog.movieEntities.size());
        assertEquals(102, dialog.movieEntities.get(0).getVod_id());
        // A search that finds nothing shows its empty state on the search list.
        dialog.etContent.setText("无此片");
        dialog.etContent.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> status(dialog.rvMovies).getText().toString().equals("暂无数据"));
        assertEquals(View.VISIBLE, status(dialog.rvMovies).getVisibility());
        assertEquals(View.GONE, status(dialog.rvList).getVisibility());
    }

    /**
     * Child 1 of the list container is taken as its status text; a container with fewer children
     * gives null, and a child of another type throws ClassCastException.
     */
    private static TextView status(ViewGroup list) {
        return (TextView) list.getChildAt(1);
    }

    @Test
    public void aHundredAndFirstPickIsRefusedButAPickCanStillBeRemoved() {
        List<VideoEntity> picks = new ArrayList<>();
        // Ninety-nine picks with ids 1000 to 1098, plus the one with id 103 below, fill the limit
        // of 100.
        for (int i = 0; i < 99; i++) picks.add(new Gson().fromJson("{\"vod_id\":" + (1000 + i) + "}", VideoEntity.class));
        picks.add(new Gson().fromJson("{\"vod_id\":103}", VideoEntity.class));
        MovieListDialog dialog = open(new MovieListDialog(activity, picks));
        // Row 0's movie is not among the picks, so this tap would be the 101st and must be
        // refused: the list stays at 100 and the row stays unselected.
        tapRow(dialog.rvList.getRecyclerView(), 0);
        assertEquals(100, picks.size());
        assertFalse(dialog.zhuiListAdapter.getItem(0).isSelected());
        assertTrue(dialog.indexOf(dialog.zhuiListAdapter.getItem(0)) == -1);
        // Row 1's movie is expected to match the pick built from id 103, even though that is a
        // separate object, so this tap removes it even at the limit.
        tapRow(dialog.rvList.getRecyclerView(), 1);
        // The dialog is expected to edit the very list passed in, which is why picks shrinks here.
        assertEquals(99, picks.size());
        assertEquals(-1, dialog.indexOf(dialog.zhuiListAdapter.getItem(1)));
        assertEquals("确定(99/100)", dialog.tvSize.getText().toString());
    }
}
