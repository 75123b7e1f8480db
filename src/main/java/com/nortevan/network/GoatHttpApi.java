/*
 * Static entry point for the SDK's HTTP calls. Each method gets a Retrofit service interface from
 * RetrofitApi, builds the request from its arguments, and enqueues it asynchronously. The call is
 * wrapped in a ResponseCallback holding the context and the caller's dispatcher, so results arrive
 * through that dispatcher rather than a return value. Most requests also carry the account mode.
 * The mode is shared process-wide in a static field and defaults to user until setTargetUnion
 * switches it to union.
 */
package com.nortevan.network;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.network.callback.ResponseCallback;
import com.nortevan.network.service.AddictionService;
import com.nortevan.network.service.AuthService;
import com.nortevan.network.service.ConfigService;
import com.nortevan.network.service.CsService;
import com.nortevan.network.service.GameService;
import com.nortevan.network.service.LogService;
import com.nortevan.network.service.OrderService;
import com.nortevan.network.service.PersonalService;
import com.nortevan.network.service.UserService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class GoatHttpApi {

    /**
     * Null until first read or set; being private, only getMode and setTargetUnion write it.
     */
    private static String mode;

    public static String getMode() {
        // isEmpty covers both null and "", so without setTargetUnion the first read fixes the mode
        // to "user".
        if (TextUtils.isEmpty(mode)) {
            mode = Mode.USER;
        }
        return mode;
    }

    /**
     * Source-only constants; nothing checks at runtime that mode holds one of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Mode {
        String USER = "user";//用户级登录账号体系
        String UNION = "union";//联运账号体系
    }

    /**
     * The annotation on the type parameters below only marks expected values; any string still
     * compiles and is sent as is.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SocialType {
        String FACEBOOK = "facebook";
        String GOOGLE = "google";
        String WECHAT = "wechat";
    }

    /**
     * Values sent as the user-type argument of the bind calls; Wechat has the same text as
     * SocialType.WECHAT.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface UserType {
        String COMMON = "common";
        String PHONE = "phone";
        String Wechat = "wechat";
    }

    /**
     * Nothing in this class sets the mode back to user, so every later request that carries the
     * mode sends union.
     */
    public static void setTargetUnion() {
        mode = Mode.UNION;
    }

    /**
     * Hands the context and environment name to RetrofitApi; this class keeps neither.
     */
    public static void init(Context context, String env) {
        RetrofitApi.init(context, env);
    }

    //region config 服务

    public static void config(Context context, String key, GoatIDispatcher<JsonObject> dispatcher) {
        // Fetches config for one key with the mode; the dispatcher receives a raw JsonObject, not
        // a typed bean.
        RetrofitApi.getService(ConfigService.class).config(key, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }
//endregion

    //region auth 服务

    public static void accessToken(Context context, GoatIDispatcher<GoatUser> dispatcher) {
        // Unlike most calls here, no mode is sent; the request takes no arguments at all.
        RetrofitApi.getService(AuthService.class).accessToken().enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void login(Context context, String account, String password, GoatIDispatcher<GoatUser> dispatcher) {
        // Account and password go to the service as given, with no checks or encoding in this
        // method.
        RetrofitApi.getService(AuthService.class).login(account, password, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void partner(Context context, String partnerId, String token, GoatIDispatcher<GoatUser> dispatcher) {
        RetrofitApi.getService(AuthService.class).partner(partnerId, token, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void thirdLogin(Context context, String type, String openUserInfo, GoatIDispatcher<GoatUser> dispatcher) {
        // Sends no mode, unlike social below, which also takes provider user info.
        RetrofitApi.getService(AuthService.class).thirdLogin(type, openUserInfo).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void social(Context context, String openId, String openUserInfo, @SocialType String type, GoatIDispatcher<GoatUser> dispatcher) {
        // Open id and provider user info come from the caller; type names the provider, such as
        // google.
        RetrofitApi.getService(AuthService.class).social(openId, openUserInfo, type, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void visitor(Context context, GoatIDispatcher<GoatUser> dispatcher) {
        // Guest login sends only the mode.
        RetrofitApi.getService(AuthService.class).visitor(getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void logout(Context context, GoatIDispatcher<None> dispatcher) {
        RetrofitApi.getService(AuthService.class).logout(getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void sms(Context context, String region, String phone, String captcha, GoatIDispatcher<GoatUser> dispatcher) {
        // Logs in with a phone captcha; region and phone are sent as separate fields.
        RetrofitApi.getService(AuthService.class).sms(region, phone, captcha, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }
//endregion

    //region user 服务

    public static void sendEmail(Context context, String email, GoatIDispatcher<None> dispatcher) {
        RetrofitApi.getService(UserService.class).sendEmail(email, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void sendSms(Context context, String region, String phone, String type, GoatIDispatcher<None> dispatcher) {
        // The service takes mode before type, the reverse of this method's own parameter order.
        RetrofitApi.getService(UserService.class).sendSms(region, phone, getMode(), type).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void realName(Context context, String realName, String idNumber, GoatIDispatcher<GoatUser> dispatcher) {
        // Both fields go as one JSON string, e.g. {"realName":"A","idCard":"1"}, whose key order
        // follows HashMap iteration rather than put order. The literal "idCard" is passed
        // separately as its own argument.
        HashMap<String, String> map = new HashMap<>(2);
        map.put("realName", realName);
        map.put("idCard", idNumber);
        RetrofitApi.getService(UserService.class).authentications(new Gson().toJson(map), "idCard", getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void bindAccount(Context context, String account, String password, GoatIDispatcher<GoatUser> dispatcher) {
        // Without an invite code, this overload sends an empty string rather than null.
        RetrofitApi.getService(UserService.class).bindAccount(account, password, "", UserType.COMMON, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void bindAccount(Context context, String account, String password, String inviteCode, GoatIDispatcher<GoatUser> dispatcher) {
        RetrofitApi.getService(UserService.class).bindAccount(account, password, inviteCode, UserType.COMMON, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void bindPhone(Context context, String region, String phone, String captcha, GoatIDispatcher<GoatUser> dispatcher) {
        // Binds a phone with its captcha, tagged with UserType.PHONE.
        RetrofitApi.getService(UserService.class).bindPhone(region, phone, captcha, UserType.PHONE, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void bindWechat(Context context, String vfcode, GoatIDispatcher<GoatUser> dispatcher) {
        // vfcode is sent unchanged, tagged with UserType.Wechat.
        RetrofitApi.getService(UserService.class).bindWechat(vfcode, UserType.Wechat, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void bindSocial(Context context, String openId, String openUserInfo, @SocialType String type, GoatIDispatcher<GoatUser> dispatcher) {
        // Same arguments as social login, but binds the provider to the current account instead of
        // logging in.
        RetrofitApi.getService(UserService.class).bindSocial(openId, openUserInfo, type, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void changePassword(Context context, String oldPassword, String newPassword, GoatIDispatcher<None> dispatcher) {
        RetrofitApi.getService(UserService.class).changePassword(oldPassword, newPassword, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void resetPassword(Context context, String phone, String vfcode, String newPassword, GoatIDispatcher<None> dispatcher) {
        // Resets by phone and verification code; no old password is sent.
        RetrofitApi.getService(UserService.class).resetPassword(phone, vfcode, newPassword, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void gameInfo(Context context, String gameName, GoatIDispatcher<None> dispatcher) {
        // The dispatcher is typed None, so it learns only success or failure, not game data.
        RetrofitApi.getService(UserService.class).gameInfo(gameName, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void gameRole(Context context, String serverId, String serverName, String roleId, String roleName, GoatIDispatcher<None> dispatcher) {
        // Reports the current server and role ids and names; like gameInfo, the dispatcher
        // receives None.
        RetrofitApi.getService(UserService.class).gameRole(serverId, serverName, roleId, roleName, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void getUserInfo(Context context, GoatIDispatcher<GoatUserInfo> dispatcher) {
        // Sends no mode; the response is mapped to GoatUserInfo rather than GoatUser.
        RetrofitApi.getService(UserService.class).getUserInfo().enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void cnChangePassword(Context context, String phone, String vfcode, String mdpassword, GoatIDispatcher<None> dispatcher) {
        // Sends no mode, unlike changePassword; phone and vfcode are sent in place of an old
        // password.
        RetrofitApi.getService(UserService.class).cnChangePassword(phone, vfcode, mdpassword).enqueue(new ResponseCallback<>(context, dispatcher));
    }
//endregion

    //region log 服务

    public static void commonLog(Context context, String logs, GoatIDispatcher<None> dispatcher) {
        // In LogManager, logs is the JSON array string built by LogUtils, sent here unchanged with
        // the mode.
        RetrofitApi.getService(LogService.class).commonLog(logs, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }
//endregion

    //region cs 服务

    public static void redDots(Context context, GoatIDispatcher<JsonObject> dispatcher) {
        // Sends only the mode to CsService; the data comes back as a raw JsonObject.
        RetrofitApi.getService(CsService.class).redDots(getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }
//endregion

    //region order 服务

    public static <T> void createOrder(Context context, String skuId, double amount, final String currency, final String serverId, final String serverName,
                                       String roleId, String roleName, String cpOrderId, final String ext, final String payWay, String customData, GoatIDispatcher<JsonObject> dispatcher) {
        // "" + amount turns the double into text with Double.toString: 9.99 gives "9.99", 10 gives
        // "10.0", and 12345678 gives "1.2345678E7".
        RetrofitApi.getService(OrderService.class)
                .create(skuId, "" + amount, currency, serverId, serverName, roleId, roleName, cpOrderId, ext, payWay, customData, getMode())
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static <T> void createOrder(Context context, String skuId, double amount, final String currency, final String serverId, final String serverName,
                                       String roleId, String roleName, String cpOrderId, final String ext, final String payWay, GoatIDispatcher<JsonObject> dispatcher) {
        // customData defaults to an empty string, not null.
        createOrder(context, skuId, amount, currency, serverId, serverName, roleId, roleName, cpOrderId, ext, payWay, "", dispatcher);
    }

    public static void verifyOrder(Context context, String orderId, String verifyData, String type, GoatIDispatcher<JsonObject> dispatcher) {
        // The short form sends only order id, verify data, type and mode; the long form below
        // sends the full order details.
        RetrofitApi.getService(OrderService.class).verify(orderId, verifyData, type, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void verifyOrder(Context context, String orderId, double amount, String productId, String item, String roleId, String server, String clientId, String cpOrderId,
                                   String type, String status, String verifyData, String currency, GoatIDispatcher<JsonObject> dispatcher) {
        // amount is turned into text the same way as in createOrder, so 5 becomes "5.0".
        RetrofitApi.getService(OrderService.class).verify(orderId, "" + amount, productId, item, roleId, server, clientId, cpOrderId, type, status, verifyData, currency, getMode())
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }
//endregion

    //region promotion 服务

    public static void adjust(Context context, String userId, String uAdid, GoatIDispatcher<None> dispatcher) {
        // Sends userId and uAdid with the mode; the dispatcher learns only success or failure.
        RetrofitApi.getService(PersonalService.class).adjust(userId, uAdid, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }

    public static void firebase(Context context, String userId, String appInstanceId, GoatIDispatcher<None> dispatcher) {
        // Same shape as adjust, with appInstanceId in place of uAdid.
        RetrofitApi.getService(PersonalService.class).firebase(userId, appInstanceId, getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }
//endregion

    //region game 服务

    public static void announcement(Context context, GoatIDispatcher<JsonArray> dispatcher) {
        // The dispatcher receives the response as an unparsed JsonArray.
        RetrofitApi.getService(GameService.class).announcement(getMode()).enqueue(new ResponseCallback<>(context, dispatcher));
    }
//endregion

    //region queryOrder 查询订单

    public static <T> void queryOrder(Context context, String orderId, String merchantOrderId, GoatIDispatcher<JsonObject> dispatcher) {
        // Sends both ids as given and no mode.
        RetrofitApi.getService(OrderService.class)
                .query(orderId, merchantOrderId)
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }
//endregion

    //region protect 服务

    public static <T> void addictionReport(Context context, int duration, GoatIDispatcher<JsonObject> dispatcher) {
        // Sends the int duration and no mode.
        RetrofitApi.getService(AddictionService.class).addictionReport(duration).enqueue(new ResponseCallback<>(context, dispatcher));
    }
//endregion
}
