/*
 * Runs one scripted session of the app under Robolectric with native graphics at a 360x640 dp
 * xhdpi screen, saving screenshots and the app's log under target/start. It reuses an ad server
 * already listening on the configured port or starts its own, starts the movie server, grants
 * storage permissions, waits out the splash, loads a feed ad, and then opens and saves each
 * dialog, including the order and play flows through MovieListDialog into PlayerActivity. The log
 * is written in a finally block, so it is saved even when a step fails. The servers are static and
 * stopped after the class; await here is also used by AppAdsTest.
 */
package com.garleria.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.garleria.base.play.PlayDelegate;
import com.garleria.base.ui.MainActivity;
import com.garleria.base.ui.PlayerActivity;
import com.garleria.base.widget.dialog.MovieListDialog;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import adstandin.Placeholder;
import stub.movie.MovieServer;

/**
 * The app's start (README "Start"): the launcher MainActivity under Robolectric, with the ad-server
 * and movie-server stand-ins at the addresses the app's settings give. Saves the screen while the
 * splash ad shows and after it, with a feed ad loaded (target/start/splash.png, screen.png), and the
 * app's log (target/start/app.log); then opens each dialog from the screens as a user does and saves it
 * (target/start/dialog_*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    /**
     * Relative to the working directory of the test run.
     */
    private static final File OUT = new File("target/start");
    /**
     * Stays null when another sandbox's server already holds the port, so stopServers leaves that
     * server running.
     */
    private static AdServer adServer;
    private static MovieServer movieServer;

    @AfterClass
    public static void stopServers() {
        if (adServer != null) adServer.stop();
        if (movieServer != null) movieServer.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int adPort = URI.create(app.getResources().getStringArray(R.array.ad_server_urls)[0]).getPort();
        // A successful connection means something already serves the port; only a refused
        // connection starts a new server.
        try (Socket s = new Socket("127.0.0.1", adPort)) {
            // the same stand-in, started by the tests of another Robolectric sandbox in this run, serves there
        } catch (IOException e) {
            adServer = AdServer.start(adPort);
        }
        movieServer = MovieServer.start(Uri.parse(app.getString(R.string.movie_server_url)).getPort());
        // the user grants the storage permission that the app asks for
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        OUT.mkdirs();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup splash = activity.findViewById(R.id.splash_container);
            // Waits until the splash container holds an ad view that has content of its own, so
            // the screenshot shows the ad and not an empty frame.
            await(() -> splash.getChildCount() > 0 && ((ViewGroup) splash.getChildAt(0)).getChildCount() > 0);
            save(activity.getWindow(), "splash.png");
            // Placeholder.PLAY_MS of looper time is enough for the splash to finish and the
            // container to be hidden.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Placeholder.PLAY_MS));
            assertEquals(View.GONE, splash.getVisibility());
            assertEquals("开屏：onAdDismiss", activity.getStatus());
            activity.findViewById(R.id.btn_feed).performClick();
            ViewGroup feed = activity.findViewById(R.id.feed_container);
            await(() -> feed.getChildCount() > 0);
            save(activity.getWindow(), "screen.png");
            click(activity.findViewById(R.id.btn_comments));
            saveDialog("dialog_comments.png").dismiss();
            click(activity.findViewById(R.id.btn_kami));
            saveDialog("dialog_kami.png").dismiss();
            // 确定 with nothing picked: no order dialog, no player screen
            shadowOf(activity).clearNextStartedActivities();
            click(activity.findViewById(R.id.btn_order));
            MovieListDialog list = movieList();
            // Confirming with no row picked, both for the order list and the play list.
            click(list.tvSize);
            click(activity.findViewById(R.id.btn_play));
            click(movieList().tvSize);
            assertNull(shadowOf(activity).getNextStartedActivity());
            // All dialogs shown so far must be closed, including the two lists just confirmed.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            click(activity.findViewById(R.id.btn_order));
            list = movieList();
            // Picking rows 0 and 2 before confirming opens the order dialog that is saved next.
            tapRow(list.rvList.getRecyclerView(), 0);
            tapRow(list.rvList.getRecyclerView(), 2);
            click(list.tvSize);
            saveDialog("dialog_order.png").dismiss();
            click(activity.findViewById(R.id.btn_play));
            list = movieList();
            saveDialog("dialog_movie_list.png");
            tapRow(list.rvList.getRecyclerView(), 0);
            click(list.tvSize);
            // The intent from confirming row 0 of the play list; Robolectric only records it, so
            // the player screen is built from it by hand.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
            // Waits for the episode list from the movie server, so the download dialog has
            // episodes to show.
            await(() -> !PlayDelegate.getInstance().getEpisodesList().isEmpty());
            click(player.findViewById(R.id.btn_download));
            saveDialog("dialog_download.png").dismiss();
        } finally {
            try (PrintWriter log = new PrintWriter(new File(OUT, "app.log"), "UTF-8")) {
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    // item.type holds the android.util.Log priority, VERBOSE 2 to ASSERT 7, so
                    // subtracting 2 indexes the letter: a warning, priority 5, gives index 3, 'W'.
                    log.println("VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
                }
            }
        }
        System.out.println("Start: screens and log in " + OUT.getAbsolutePath());
    }

    /** Runs the main looper, its clock 100 ms a step, until condition holds (10 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Idling after the click runs what the click posted, such as a dialog opening.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRow(RecyclerView list, int position) {
        // Expects the row to be laid out already; findViewHolderForAdapterPosition returns null
        // for a row with no view.
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The MovieListDialog just opened, once the followed list has come from the movie server. */
    private static MovieListDialog movieList() throws InterruptedException {
        // Taken from the latest dialog, so this must be called right after the click that opens
        // the list.
        MovieListDialog dialog = (MovieListDialog) ShadowDialog.getLatestDialog();
        await(() -> dialog.zhuiListAdapter.getItemCount() > 0);
        return dialog;
    }

    /** Saves the window of the dialog that opened last. */
    private static Dialog saveDialog(String name) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the dialog is already gone, so no saved image can come from a closed window.
        assertTrue(dialog.isShowing());
        save(dialog.getWindow(), name);
        return dialog;
    }

    private static void save(Window window, String name) throws Exception {
        // Idling first lets pending layout finish, so the decor view has its size before the
        // bitmap is made.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name))) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
