/*
 * Reports that a message was opened, posting the token, message id, date and OS name with mode;
 * the reply carries no data.
 */
package com.nortevan.network.service;

import com.nortevan.bean.None;
import com.nortevan.network.bean.Resp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MessageService extends RetrofitService {
    // message
    @POST("/tpApi/openMessages")
    @FormUrlEncoded
    Call<Resp<None>> trackOpenMessages(@Field("token") String token, @Field("message_id") String messageId, @Field("date") String date, @Field("os_name") String osName, @Field("mode") String mode);
}
