/*
 * Shared setup for the movie tests: start initializes the app's Utils with the Robolectric
 * application, starts the movie server once on the port of R.string.movie_server_url, and returns
 * a new BaseActivity. The server is static, so it is kept across tests until stop clears it. movie
 * fetches one entry by name from the server through the app's own HttpService, and await polls a
 * condition while running main-looper tasks.
 */
package com.garleria.base;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.garleria.base.aar.base.BaseActivity;
import com.garleria.base.aar.base.http.RetrofitManager;
import com.garleria.base.aar.base.utils.Utils;
import com.garleria.base.entity.VideoEntity;
import com.garleria.base.http.HttpService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stub.movie.MovieServer;

/** Starts the app's utilities and the movie-server stand-in at the configured address; waits on the main looper. */
public class MovieTestSupport {
    /**
     * Null until the first start and again after stop; tests read it for the server's saved
     * history.
     */
    public static MovieServer server;

    public static BaseActivity start() throws IOException {
        Utils.init(RuntimeEnvironment.getApplication());
        // Started only once, so later tests do not bind the same port a second time.
        if (server == null) {
            server = MovieServer.start(Uri.parse(Utils.getContext().getString(R.string.movie_server_url)).getPort());
        }
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    public static void stop() {
        server.stop();
        server = null;
    }

    public static VideoEntity movie(String name) {
        // Asks for page 1 with 10 entries filtered by name and blocks for the answer; an empty
        // result list ends in an IndexOutOfBoundsException from get(0).
        return RetrofitManager.getInstance().create(HttpService.class)
                .getMoviesList(1, 10, name, "", "", "", "up").blockingFirst().getData().getList().get(0);
    }

    /**
     * Unlike AppStartTest.await, this runs only tasks already due and never advances the looper
     * clock, so delayed tasks wait until a test moves the clock itself.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
