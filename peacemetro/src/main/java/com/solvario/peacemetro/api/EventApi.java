/*
 * Retrofit interface that lists the user's events and submits one by eventId. Both are
 * form-encoded POSTs with the uuid, answered by Observables that send on subscribe.
 */
package com.solvario.peacemetro.api;

import com.solvario.peacemetro.data.bean.EventReportResponse;
import com.solvario.peacemetro.model.bean.EventListResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/** 事件查询接口. */
public interface EventApi {
    @FormUrlEncoded
    @POST("/EventApi/getEvents")
    Observable<EventListResponse> getEvents(@Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("/EventApi/submitEvent")
    Observable<EventReportResponse> submitEvent(@Field("uuid") String uuid, @Field("eventId") String eventId);
}
