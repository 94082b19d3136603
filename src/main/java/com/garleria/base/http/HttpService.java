package com.garleria.base.http;

import com.garleria.base.aar.base.http.Root;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.entity.HistoryEntity;
import com.garleria.base.entity.ListRoot;
import com.garleria.base.entity.MovieSourceEntity;
import com.garleria.base.entity.VideoEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The movie server's calls. */
public interface HttpService {
    /** Episodes of one player group of a movie, paged; count is the group's total. */
    @GET("movie/episodes")
    Observable<Root<ListRoot<EpisodesEntity>>> getAllMoviesPlayersEpisodes(@Query("page") int page, @Query("limit") int limit,
                                                                           @Query("vod_id") int vodId, @Query("player") String player);

    /** Clarity streams of episode ji; an empty list comes with the single stream in url. */
    @GET("movie/index")
    Observable<Root<List<MovieSourceEntity>>> getIndex(@Query("vod_id") int vodId, @Query("user") String player, @Query("ji") int ji);

    @GET("movie/list")
    Observable<Root<ListRoot<VideoEntity>>> getMoviesList(@Query("page") int page, @Query("limit") int limit, @Query("wd") String wd,
                                                          @Query("class") String vodClass, @Query("area") String area,
                                                          @Query("year") String year, @Query("order") String order);

    /** The user's followed movies, paged. */
    @GET("follow/list")
    Observable<Root<List<VideoEntity>>> nfollow(@Query("page") int page, @Query("limit") int limit, @Query("user_id") int userId);

    @POST("history/add")
    Observable<Root<Object>> addHistory(@Query("user_id") int userId, @Body HistoryEntity history);
}
