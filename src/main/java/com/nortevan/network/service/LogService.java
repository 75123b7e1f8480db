/*
 * Uploads log text in the logs form field together with mode, and expects no data back.
 */
package com.nortevan.network.service;

import com.nortevan.bean.None;
import com.nortevan.network.bean.Resp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LogService extends RetrofitService {
    @POST("/api/v1/sdkLog")
    @FormUrlEncoded
    Call<Resp<None>> commonLog(@Field("logs") String logs, @Field("mode") String mode);
}
