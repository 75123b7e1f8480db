/*
 * Keeps the signed-in GoatUser in a static field backed by a JSON copy in the file cache, so all
 * callers share one user object. getAuthUser loads lazily: memory first, then the cached JSON,
 * then a bare token under a second key. setAuthUser and updateAuthUser change the field and
 * rewrite the JSON, and clear wipes the field and both keys. upsertFromNetwork chooses among these
 * by matching a request URL against service URL lists.
 */
package com.nortevan.network.storage;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.cache.Cache;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.bean.Resp;
import com.nortevan.network.service.AuthService;
import com.nortevan.network.service.UserService;
import com.google.gson.Gson;

import retrofit2.Response;

/**
 * @Descuser: 用户存储
 */

public class AccessUserStorage {
    /**
     * Starts as an empty user so getToken can be checked before anything is loaded; an empty token
     * is what marks "no user" throughout this class.
     */
    private static GoatUser authUser = new GoatUser();
    private static final String GOAT_AUTH_USER = "goat_auth_user";
    private static final String GOAT_USER_TOKEN = "goat_user_token";  // 旧token
    /**
     * Stored tokens may carry this prefix, which getAuthUser removes, e.g. "gt abc" becomes "abc".
     */
    private static final String TOKEN_PREFIX = "gt ";
    private static Gson gson = new Gson();

    /**
     * 获取数据
     * @param context
     * @return
     */
    public static GoatUser getAuthUser(Context context){
        if (!TextUtils.isEmpty(authUser.getToken())) {
            // 已有用户信息，返回内存中的对象
            return authUser;
        }

        // 读取缓存
        String authUserStr = Cache.getInstance().getFileCache(context).readString(GOAT_AUTH_USER, "");
        if (!TextUtils.isEmpty(authUserStr)) {
            try {
                authUser = gson.fromJson(authUserStr, GoatUser.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A token from the JSON copy wins; the second key is read only when neither memory nor
        // JSON held a token.
        if (!TextUtils.isEmpty(authUser.getToken())) {
            return authUser;
        }

        String token = Cache.getInstance().getFileCache(context).readString(GOAT_USER_TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            // 适配token中可能会有空的情况

            if (token.startsWith(TOKEN_PREFIX)) {
                token = token.replace(TOKEN_PREFIX, "");
            }
            // The token is set on the in-memory user only; it reaches the JSON entry only when a
            // later set or update calls saveToCache.
            authUser.setToken(token);
        }
        return authUser;
    }

    /**
     * 设置整个用户信息并缓存
     * @param context
     * @param user
     */
    public static void setAuthUser(Context context, GoatUser user){
        authUser = user;
        // 存缓存
        saveToCache(context);
    }

    /**
     * 部分更新用户信息
     * @param context
     * @param user
     */
    public static void updateAuthUser(Context context, GoatUser user) {
        // Merge rules: boolean flags are copied only when true, so they can be set but never
        // cleared here; strings overwrite only when non-empty, so an empty field in user keeps the
        // stored value.
        if (user.isAdult()) {
            authUser.setAdult(user.isAdult());
        }
        if (user.isAuthentication()) {
            authUser.setAuthentication(user.isAuthentication());
        }
        if (!TextUtils.isEmpty(user.getAvatar())) {
            authUser.setAvatar(user.getAvatar());
        }
        if (!TextUtils.isEmpty(user.getEmail())) {
            authUser.setEmail(user.getEmail());
        }
        if (!TextUtils.isEmpty(user.getNick())) {
            authUser.setNick(user.getNick());
        }
        if (!TextUtils.isEmpty(user.getOpenId())) {
            authUser.setOpenId(user.getOpenId());
        }
        if (!TextUtils.isEmpty(user.getToken())) {
            authUser.setToken(user.getToken());
        }
        if (!TextUtils.isEmpty(user.getUsername())) {
            authUser.setUsername(user.getUsername());
        }
        if (!TextUtils.isEmpty(user.getUserType())) {
            authUser.setUserType(user.getUserType());
        }

        // 存缓存
        saveToCache(context);
    }

    public static void clear(Context context){
        // Replacing the field and blanking both keys leaves no token at any level, so the next
        // exist call returns false.
        authUser = new GoatUser();
        Cache.getInstance().getFileCache(context)
                .writeString(GOAT_AUTH_USER, "");
        Cache.getInstance().getFileCache(context)
                .writeString(GOAT_USER_TOKEN, "");
    }

    public static boolean exist(Context context){
        return !TextUtils.isEmpty(getAuthUser(context).getToken());
    }

    private static void saveToCache(Context context) {
        String authUserStr = gson.toJson(authUser);
        Cache.getInstance().getFileCache(context)
                .writeString(GOAT_AUTH_USER, authUserStr);
    }

    /**
     * A logout URL clears everything; otherwise the response data is cast to GoatUser, the first
     * matching AuthService URL replaces the user and the first matching UserService URL merges
     * into it. Matching is by substring and both loops run, so a URL found in both lists does
     * both.
     */
    public static <T>void upsertFromNetwork(Context context, String url, Response<Resp<T>> response) {
        if (url.contains(AuthService.LOGOUT)) {
            clear(context);
        } else {
            for (String api_url: AuthService.URLS) {
                if (url.contains(api_url)) {
                    setAuthUser(context, (GoatUser) response.body().getData());
                    break;
                }
            }
            for (String api_url: UserService.URLS) {
                if (url.contains(api_url)) {
                    updateAuthUser(context, (GoatUser) response.body().getData());
                    break;
                }
            }
        }
    }
}
