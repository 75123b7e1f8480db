/*
 * Declares the login, token-refresh and logout endpoints, all sent as POST, most with form fields
 * that include a mode value. Every login variant and the token refresh return a GoatUser inside
 * Resp, while logout returns None. The path constants are shared by the annotations and the URLS
 * array, so each path is written only once.
 */
package com.nortevan.network.service;

import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.network.bean.Resp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Extends RetrofitService so that RetrofitApi can cache it and return it from getService.
 */
public interface AuthService extends RetrofitService {
    // 刷新token
    String TOKEN_REFRESH = "/api/v1/tokenRefresh";
    // 登录
    String LOGIN = "/api/v1/login";
    // 第三方登录
    String PARTNER_LOGIN = "/api/v1/partnerLogin";
    // 社交账号登录
    String SOCIALITE_LOGIN = "/api/v1/socialiteLogin";
    // 游客登录
    String VISITOR_LOGIN = "/api/v1/visitorLogin";
    // 验证码登录
    String SMS_LOGIN = "/api/v1/smsLogin";
    // 退出
    String LOGOUT = "/api/v1/logOut";
    // CN 第三方登录
    String THIRD_LOGIN = "/api/v1/third/login";

    /**
     * Holds every path here except LOGOUT, which is exactly the set of endpoints whose reply is a
     * GoatUser.
     */
    String[] URLS = {
            TOKEN_REFRESH   // 刷新token
            , LOGIN         // 登录
            , PARTNER_LOGIN // 第三方登录
            , SOCIALITE_LOGIN   // 社交账号登录
            , VISITOR_LOGIN // 游客登录
            , SMS_LOGIN     // 验证码登录
            , THIRD_LOGIN   // CN 第三方登录
    };

    // 刷新token
    @POST(TOKEN_REFRESH)
    Call<Resp<GoatUser>> accessToken();

    // 登录，获取 token
    @POST(LOGIN)
    @FormUrlEncoded
    Call<Resp<GoatUser>> login(@Field("username") String username, @Field("password") String password, @Field("mode") String mode);

    // 第三方登录，获取 token
    @POST(PARTNER_LOGIN)
    @FormUrlEncoded
    Call<Resp<GoatUser>> partner(@Field("login_type") String login_type, @Field("parameters") String parameters, @Field("mode") String mode);

    // 社交账号登录, 获取 token
    @POST(SOCIALITE_LOGIN)
    @FormUrlEncoded
    Call<Resp<GoatUser>> social(@Field("openId") String openId, @Field("openUserInfo") String openUserInfo, @Field("type") String type, @Field("mode") String mode);

    // 游客登录
    @POST(VISITOR_LOGIN)
    @FormUrlEncoded
    Call<Resp<GoatUser>> visitor(@Field("mode") String mode);

    // 验证码登录
    @POST(SMS_LOGIN)
    @FormUrlEncoded
    Call<Resp<GoatUser>> sms(@Field("region") String region, @Field("phone") String phone, @Field("captcha") String captcha, @Field("mode") String mode);

    // 退出
    @POST(LOGOUT)
    @FormUrlEncoded
    Call<Resp<None>> logout(@Field("mode") String mode);

    // CN 第三方登录
    @POST(THIRD_LOGIN)
    @FormUrlEncoded
    Call<Resp<GoatUser>> thirdLogin(@Field("type") String type, @Field("open_user_info") String open_user_info);
}
