/*
 * Fetches client announcements as a JSON array, posting only the mode form field.
 */
package com.nortevan.network.service;

import com.nortevan.network.bean.Resp;
import com.google.gson.JsonArray;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GameService extends RetrofitService {
    @POST("/api/loadPost/client")
    @FormUrlEncoded
    Call<Resp<JsonArray>> announcement(@Field("mode") String mode);
}
