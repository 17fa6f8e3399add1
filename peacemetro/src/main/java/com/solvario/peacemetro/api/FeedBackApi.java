/*
 * Retrofit interface posting feedback. Each entry of the caller's map becomes a form field, and
 * the answer carries a status and a message.
 */
package com.solvario.peacemetro.api;

import com.solvario.peacemetro.data.bean.FeedBackResponse;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

import java.util.Map;

/** 意见反馈接口. */
public interface FeedBackApi {
    @FormUrlEncoded
    @POST("/FeedBackApi/submit")
    Observable<FeedBackResponse> submit(@FieldMap Map<String, String> feedback);
}
