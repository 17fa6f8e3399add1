/*
 * Retrofit interface for the points shop. Presents are added to a bill, and bill entries are
 * exchanged, deleted or given a delivery address. Orders can be looked up and confirmed, and the
 * score and point records read. Every call is a form-encoded POST with the uuid, except
 * submitReceipt, which sends only the caller's map. Answers are Observables that send on subscribe
 * and whose bodies Gson maps to the declared beans.
 */
package com.solvario.peacemetro.api;

import com.solvario.peacemetro.model.bean.ApiResponse;
import com.solvario.peacemetro.model.bean.DeleteResponse;
import com.solvario.peacemetro.model.bean.ExchangeResponse;
import com.solvario.peacemetro.model.bean.NoticeListResponse;
import com.solvario.peacemetro.model.bean.PointsContent;
import com.solvario.peacemetro.model.bean.PresentListResponse;
import com.solvario.peacemetro.model.entity.PointQueryResult;
import com.solvario.peacemetro.model.response.OrderDetailResponse;
import com.solvario.peacemetro.model.response.StatusResponse;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

import java.util.Map;

/** 积分兑换接口: gift list (bill), exchange, delivery, orders, point records, sign-in status. */
public interface CouponService {
    @FormUrlEncoded
    @POST("/CouponService/addPresentToBill")
    Observable<ExchangeResponse> addPresentToBill(@Field("uuid") String uuid, @Field("presentId") String presentId);

    /** Answers the notices (MainActivity.handleNotices reads it). */
    @FormUrlEncoded
    @POST("/CouponService/getSignInStatus")
    Observable<NoticeListResponse> getSignInStatus(@Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("/CouponService/getPresents")
    Observable<PresentListResponse> getPresents(@Field("uuid") String uuid);

    /**
     * exchange and exchangeBillItem send the same two fields, uuid and billId, to different paths.
     * The caller picks the path by the method it calls.
     */
    @FormUrlEncoded
    @POST("/CouponService/exchange")
    Observable<ExchangeResponse> exchange(@Field("uuid") String uuid, @Field("billId") String billId);

    /** ids: bill item ids separated by commas. */
    @FormUrlEncoded
    @POST("/CouponService/delete")
    Observable<DeleteResponse> delete(@Field("uuid") String uuid, @Field("ids") String ids);

    @FormUrlEncoded
    @POST("/CouponService/getUserScore")
    Observable<ApiResponse<PointsContent>> getUserScore(@Field("uuid") String uuid);

    /** Point records from start to end (yyyy_M_d). */
    @FormUrlEncoded
    @POST("/CouponService/c")
    Observable<PointQueryResult> getPointRecords(@Field("uuid") String uuid, @Field("start") String start, @Field("end") String end);

    /** Delivery address of an exchanged bill item. */
    @FormUrlEncoded
    @POST("/CouponService/b")
    Observable<DeleteResponse> submitReceipt(@FieldMap Map<String, String> receipt);

    /** Exchanges a bill item. */
    @FormUrlEncoded
    @POST("/CouponService/h")
    Observable<ExchangeResponse> exchangeBillItem(@Field("uuid") String uuid, @Field("billId") String billId);

    /** Exchanges a present. */
    @FormUrlEncoded
    @POST("/CouponService/g")
    Observable<ExchangeResponse> exchangePresent(@Field("uuid") String uuid, @Field("presentId") String presentId);

    /**
     * Takes the same uuid and orderId pair as confirmOrderReceipt.
     */
    @FormUrlEncoded
    @POST("/CouponService/getOrderDetail")
    Observable<OrderDetailResponse> getOrderDetail(@Field("uuid") String uuid, @Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("/CouponService/confirmOrderReceipt")
    Observable<StatusResponse> confirmOrderReceipt(@Field("uuid") String uuid, @Field("orderId") String orderId);
}
