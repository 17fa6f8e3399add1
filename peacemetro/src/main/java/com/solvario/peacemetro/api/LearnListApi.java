/*
 * Retrofit interface with two form-encoded POSTs on the uuid, the learning list and the rule
 * pages. Both are answered as a LearnListResponse.
 */
package com.solvario.peacemetro.api;

import com.solvario.peacemetro.model.entity.LearnListResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/** 学习列表接口. */
public interface LearnListApi {
    @FormUrlEncoded
    @POST("/LearnListApi/getLearnList")
    Observable<LearnListResponse> getLearnList(@Field("uuid") String uuid);

    /** The learning / rule pages (name and url). */
    @FormUrlEncoded
    @POST("/LearnListApi/d")
    Observable<LearnListResponse> getRulePages(@Field("uuid") String uuid);
}
