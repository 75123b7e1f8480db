/*
 * Uploads attribution and push identifiers for a user; both calls send mode and expect no data
 * back.
 */
package com.nortevan.network.service;

import com.nortevan.bean.None;
import com.nortevan.network.bean.Resp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PersonalService extends RetrofitService {
    /**
     * The Java parameter adId is sent under the field name adjustId.
     */
    @POST("/api/v1/adjust/upload")
    @FormUrlEncoded
    Call<Resp<None>> adjust(@Field("userId") String userId, @Field("adjustId") String adId, @Field("mode") String mode);

    /**
     * Sends the token in a form field, not as a header.
     */
    @POST("/api/v1/firebase/upload")
    @FormUrlEncoded
    Call<Resp<None>> firebase(@Field("userId") String userId, @Field("token") String token, @Field("mode") String mode);
}
