/*
 * Lazily builds one Retrofit client under a lock; its services parse JSON with Gson and return
 * RxJava 2 types. The base address is read from resources on the first getInstance call, so
 * Utils.init must have run by then. Retrofit rejects a base URL that does not end in a slash.
 */
package com.garleria.base.aar.base.http;

import com.garleria.base.R;
import com.garleria.base.aar.base.utils.Utils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the movie server's API; the address is the setting R.string.movie_server_url. */
public class RetrofitManager {
    private static RetrofitManager instance;
    private final Retrofit retrofit;

    private RetrofitManager() {
        retrofit = new Retrofit.Builder()
                .baseUrl(Utils.getContext().getString(R.string.movie_server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) instance = new RetrofitManager();
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
