package com.zalteren.radar.Utils;

import com.zalteren.radar.Models.ResultList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The backend's list of apps that an account shows on one of its screens. */
public interface ApiList {
    @GET("apps")
    Call<ResultList> getData(@Query("account") String account, @Query("screen") String screen);
}
