/*
 * Retrofit interface fetching the gift list for a uuid. Gson fills GiftListResponse with its
 * status and Gift entries.
 */
package com.solvario.peacemetro.api;

import com.solvario.peacemetro.data.bean.GiftListResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/** 兑换中心礼品接口. */
public interface ExchangeApi {
    @FormUrlEncoded
    @POST("/ExchangeApi/getGifts")
    Observable<GiftListResponse> getGifts(@Field("uuid") String uuid);
}
