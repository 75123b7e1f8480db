/*
 * Posts a single integer duration form field to the report path and returns the reply as a raw
 * JSON object.
 */
package com.nortevan.network.service;

import com.nortevan.network.bean.Resp;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AddictionService extends RetrofitService {
    @POST("/api/v1/report")
    @FormUrlEncoded
    Call<Resp<JsonObject>> addictionReport(@Field("duration") int duration);
}
