/*
 * Declares account endpoints, all sent as POST: permission checks, account binding, verification
 * codes, password changes, user info, and game and role uploads. Each binding variant posts to the
 * same BINDING path and differs only in the form fields it sends alongside type. authentications
 * and the binding calls return a GoatUser, getUserInfo returns a GoatUserInfo, and the rest return
 * None.
 */
package com.nortevan.network.service;

import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.network.bean.Resp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * gameRole sends the short field names sId, sName, rId and rName, while cnChangePassword and
 * getUserInfo send no mode field.
 */
public interface UserService extends RetrofitService {
    // 权限查询
    String AUTHENTICATE = "/api/v1/authenticate";
    // 绑定账号
    String BINDING = "/api/v1/binding";

    /**
     * Lists exactly the paths here whose reply is a GoatUser, like AuthService.URLS does for that
     * interface.
     */
    String[] URLS = {
            BINDING // 绑定
            , AUTHENTICATE // 权限控制
    };

    // 权限验证
    @POST(AUTHENTICATE)
    @FormUrlEncoded
    Call<Resp<GoatUser>> authentications(@Field("authentication") String authentication, @Field("type") String type, @Field("mode") String mode);

    // 绑定手机号
    @POST(BINDING)
    @FormUrlEncoded
    Call<Resp<GoatUser>> bindPhone(@Field("region") String region, @Field("phone") String phone, @Field("captcha") String captcha, @Field("type") String type, @Field("mode") String mode);

    // 绑定邮箱
    @POST(BINDING)
    @FormUrlEncoded
    Call<Resp<GoatUser>> bindAccount(@Field("username") String username, @Field("password") String password, @Field("captcha") String captcha, @Field("type") String type, @Field("mode") String mode);

    // 绑定微信
    @POST(BINDING)
    @FormUrlEncoded
    Call<Resp<GoatUser>> bindWechat(@Field("code") String code, @Field("type") String type, @Field("mode") String mode);

    // 绑定社交
    @POST(BINDING)
    @FormUrlEncoded
    Call<Resp<GoatUser>> bindSocial(@Field("openId") String openId, @Field("openUserInfo") String openUserInfo, @Field("type") String type, @Field("mode") String mode);

    // 发送邮件验证码
    @POST("/api/v1/sendEmail")
    @FormUrlEncoded
    Call<Resp<None>> sendEmail(@Field("username") String username, @Field("mode") String mode);

    // 发送短信验证码
    @POST("/api/v1/sendSms")
    @FormUrlEncoded
    Call<Resp<None>> sendSms(@Field("region") String region, @Field("phone") String phone, @Field("mode") String mode, @Field("type") String type);

    // 重置密码
    @POST("/api/v1/resetPassword")
    @FormUrlEncoded
    Call<Resp<None>> resetPassword(@Field("username") String username, @Field("password") String password, @Field("captcha") String captcha, @Field("mode") String mode);

    // 获取用户信息
    @POST("/api/v1/getUserInfo")
    Call<Resp<GoatUserInfo>> getUserInfo();

    // CN 通过手机号修改密码
    @POST("/api/v1/cnChangePassword")
    @FormUrlEncoded
    Call<Resp<None>> cnChangePassword(@Field("phone") String phone, @Field("password") String password, @Field("captcha") String captcha);

    // 上传用户信息
    @POST("/api/v1/userInfo")
    @FormUrlEncoded
    Call<Resp<None>> gameInfo(@Field("info") String info, @Field("mode") String mode);

    // 上传角色信息
    @POST("/api/v1/userRole")
    @FormUrlEncoded
    Call<Resp<None>> gameRole(@Field("sId") String serverId, @Field("sName") String serverName, @Field("rId") String roleId, @Field("rName") String roleName, @Field("mode") String mode);

    // 修改密码
    @POST("/api/v1/changePassword")
    @FormUrlEncoded
    Call<Resp<None>> changePassword(@Field("password") String password, @Field("newPassword") String newPassword, @Field("mode") String mode);
}
