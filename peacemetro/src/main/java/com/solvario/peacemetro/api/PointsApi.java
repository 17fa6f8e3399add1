/*
 * Retrofit interface for the points balance and the list of rule links. Both post the uuid as a
 * form field. The balance arrives as a PointsInfo whose points is a string.
 */
package com.solvario.peacemetro.api;

import com.solvario.peacemetro.data.bean.PointsResponse;
import com.solvario.peacemetro.data.bean.RuleListResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/** 积分接口: balance and rule pages. */
public interface PointsApi {
    @FormUrlEncoded
    @POST("/PointsApi/getRuleList")
    Observable<RuleListResponse> getRuleList(@Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("/PointsApi/getPoints")
    Observable<PointsResponse> getPoints(@Field("uuid") String uuid);
}
