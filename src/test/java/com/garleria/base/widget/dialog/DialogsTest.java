/*
 * Robolectric tests for four dialogs of this package. Each test builds a dialog on the activity
 * that MovieTestSupport.start gives and drives it through its views. It then checks what the
 * dialog passes to the callback given at construction, which stores it in the shared result field.
 * The click and tapRow helpers drain the main looper around each click, so posted layout and
 * callbacks have run before the test looks at views or result.
 */
package com.garleria.base.widget.dialog;

import static com.garleria.base.MovieTestSupport.await;
import static com.garleria.base.MovieTestSupport.movie;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garleria.base.MovieTestSupport;
import com.garleria.base.R;
import com.garleria.base.aar.base.BaseActivity;
import com.garleria.base.entity.VideoEntity;
import com.garleria.base.play.PlayDelegate;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private BaseActivity activity;
    /**
     * Written by each dialog's callback; JUnit makes a new instance for every test method, so this
     * starts null in each test, which the KamiDialog test relies on.
     */
    private Object result;

    @AfterClass
    public static void stopServer() {
        MovieTestSupport.stop();
    }

    @Before
    public void setUp() throws Exception {
        activity = MovieTestSupport.start();
    }

    /**
     * Idling first lets the dialog's pending layout run so the view can be found; idling after
     * runs the work that the click posts.
     */
    private static void click(Dialog dialog, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, which would fail
        // here with a NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commentsDialogAddsEmojiAndHandsOnTheComment() {
        CommentsDialog dialog = new CommentsDialog(activity, c -> result = c);
        dialog.show();
        click(dialog, R.id.iv_emoji);
        assertEquals(View.VISIBLE, dialog.llEmoji.getVisibility());
        dialog.etComments.setText("好看");
        // With the cursor after both characters, the emoji that tv_1 adds is expected at the end
        // of the text.
        dialog.etComments.setSelection(2);
        click(dialog, R.id.tv_1);
        click(dialog, R.id.tv_submit);
        assertEquals("好看😀", result);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void kamiDialogHandsOnTheCodeAndNotAnEmptyOne() {
        KamiDialog dialog = new KamiDialog(activity, c -> result = c);
        dialog.show();
        click(dialog, R.id.tv_confirm);
        // Confirming with an empty field must not call the callback, so result is still null.
        assertNull(result);
        ((EditText) dialog.findViewById(R.id.et_content)).setText(" ABCD-1234 ");
        click(dialog, R.id.tv_confirm);
        // The expected code has the surrounding spaces trimmed.
        assertEquals("ABCD-1234", result);
    }

    @Test
    public void downloadDialogHandsOnThePickedEpisodesAddresses() {
        PlayDelegate.INSTANCE.PLAY_MANAGER = new PlayDelegate();
        PlayDelegate.getInstance().prepare(movie("星河夜航"), 0);
        await(() -> PlayDelegate.getInstance().getEpisodesList().size() == 12);
        DownloadDialog dialog = new DownloadDialog(activity, urls -> result = urls);
        dialog.show();
        tapRow(dialog.rvList, 2);
        // Rows are tapped out of order, 2 and then 0, yet the addresses below come back in list
        // order: row 0 as episode 1 and row 2 as episode 3.
        tapRow(dialog.rvList, 0);
        assertEquals("已选 2 / 12 集", dialog.tvDesc.getText().toString());
        click(dialog, R.id.tv_confirm);
        await(() -> result != null);
        List<?> urls = (List<?>) result;
        assertEquals(2, urls.size());
        assertEquals(true, ((String) urls.get(0)).endsWith("/103/hd1/1/480P.mp4"));
        assertEquals(true, ((String) urls.get(1)).endsWith("/103/hd1/3/480P.mp4"));
    }

    @Test
    public void movieOrderDialogHandsOnTheNewOrder() {
        List<VideoEntity> movies = Arrays.asList(movie("山海行"), movie("星河夜航"), movie("城南旧事"));
        MovieOrderDialog dialog = new MovieOrderDialog(activity, movies, list -> result = list);
        dialog.show();
        // A tap on the last row is expected to move it up one place, so [A, B, C] becomes [A, C,
        // B].
        tapRow(dialog.rvList, 2);
        click(dialog, R.id.tv_dialog_confirm);
        List<?> ordered = (List<?>) result;
        assertEquals(Arrays.asList(movies.get(0), movies.get(2), movies.get(1)), ordered);
    }
}
