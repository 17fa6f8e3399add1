package com.solvario.peacemetro.api;

import com.solvario.peacemetro.model.bean.LearnContentResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/** 学习内容接口. */
public interface LearnContentApi {
    /** type "005". */
    @FormUrlEncoded
    @POST("/LearnContentApi/getLearnContent")
    Observable<LearnContentResponse> getLearnContent(@Field("uuid") String uuid, @Field("type") String type, @Field("id") String id);
}
