/*
 * Creates, queries and verifies payment orders; each call is a form POST answered with a raw JSON
 * object. create and verify are each overloaded on a single path. The two verify forms either
 * describe the full purchase or refer to an existing orderId.
 */
package com.nortevan.network.service;

import com.nortevan.network.bean.Resp;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * query is the only method here that sends no mode field.
 */
public interface OrderService extends RetrofitService {
    // 创建订单
    @POST("/api/v1/order")
    @FormUrlEncoded
    Call<Resp<JsonObject>> create(@Field("skuId") String skuId, @Field("amount") String amount, @Field("currency") String currency,
                                  @Field("serverId") String serverId, @Field("serverName") String serverName,
                                  @Field("roleId") String roleId, @Field("roleName") String roleName,
                                  @Field("cpOrderId") String cpOrderId, @Field("ext") String ext, @Field("mode") String mode);

    /**
     * Posts the same fields as the shorter create plus payWay and custom_data; Java chooses the
     * overload by argument count, 12 strings here against 10.
     */
    @POST("/api/v1/order")
    @FormUrlEncoded
    Call<Resp<JsonObject>> create(@Field("skuId") String skuId, @Field("amount") String amount, @Field("currency") String currency,
                                  @Field("serverId") String serverId, @Field("serverName") String serverName,
                                  @Field("roleId") String roleId, @Field("roleName") String roleName,
                                  @Field("cpOrderId") String cpOrderId, @Field("ext") String ext,
                                  @Field("payWay") String payWay, @Field("custom_data") String customData,
                                  @Field("mode") String mode);

    // 查询订单状态
    @POST("/api/v1/order/query")
    @FormUrlEncoded
    Call<Resp<JsonObject>> query(@Field("order_id") String orderId, @Field("fields") String fields);

    // 普通支付校验
    @POST("/api/v1/verify")
    @FormUrlEncoded
    Call<Resp<JsonObject>> verify(@Field("skuId") String skuId, @Field("amount") String amount, @Field("currency") String currency,
                                  @Field("serverId") String serverId, @Field("serverName") String serverName,
                                  @Field("roleId") String roleId, @Field("roleName") String roleName,
                                  @Field("cpOrderId") String cpOrderId, @Field("ext") String ext,
                                  @Field("signature") String signature, @Field("receiptData") String receiptData,
                                  @Field("pre_pay") String prePay, @Field("mode") String mode);

    // 按订单号支付校验
    @POST("/api/v1/verify")
    @FormUrlEncoded
    Call<Resp<JsonObject>> verify(@Field("orderId") String orderId, @Field("signature") String signature,
                                  @Field("receiptData") String receiptData, @Field("mode") String mode);
}
