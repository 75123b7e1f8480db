/*
 * Fetches the game configuration as a raw JSON object, posting the game key and mode as form
 * fields.
 */
package com.nortevan.network.service;

import com.nortevan.network.bean.Resp;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ConfigService extends RetrofitService {
    @POST("/api/v1/game2")
    @FormUrlEncoded
    Call<Resp<JsonObject>> config(@Field("gameKey") String gameKey, @Field("mode") String mode);
}
