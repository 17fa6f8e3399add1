/*
 * Retrofit interface for the level table and the notice list. Both are form-encoded POSTs on the
 * uuid whose Observables send on subscribe.
 */
package com.solvario.peacemetro.api;

import com.solvario.peacemetro.model.bean.LevelResponse;
import com.solvario.peacemetro.model.bean.NoticeListResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/** 等级与通知接口. */
public interface LevelApi {
    @FormUrlEncoded
    @POST("/LevelApi/getLevels")
    Observable<LevelResponse> getLevels(@Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("/LevelApi/getNoticeList")
    Observable<NoticeListResponse> getNoticeList(@Field("uuid") String uuid);
}
