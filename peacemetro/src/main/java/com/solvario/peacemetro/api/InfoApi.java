/*
 * Retrofit interface for account calls: login, verification codes, registration, password reset,
 * version and daily sign-in. All are form-encoded POSTs whose fields travel in the request body.
 * They are answered by Observables that send only on subscribe.
 */
package com.solvario.peacemetro.api;

import com.solvario.peacemetro.entity.response.LoginResponse;
import com.solvario.peacemetro.model.bean.LearnContentResponse;
import com.solvario.peacemetro.model.bean.VersionResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/** 账号接口: login, SMS codes, registration, password reset, version, sign-in. */
public interface InfoApi {
    /**
     * Gson maps the answer's data part to the uuid and Volunteer held by LoginResponse.Data.
     */
    @FormUrlEncoded
    @POST("/InfoApi/login")
    Observable<LoginResponse> login(@Field("username") String username, @Field("password") String password);

    /**
     * getVerifyCode and requestVerificationCode send the same single phone field to different
     * paths.
     */
    @FormUrlEncoded
    @POST("/InfoApi/getVerifyCode")
    Observable<LearnContentResponse> getVerifyCode(@Field("phone") String phone);

    /**
     * Several account calls share LearnContentResponse as their answer type, so that class's
     * fields are all a caller can read from them.
     */
    @FormUrlEncoded
    @POST("/InfoApi/register")
    Observable<LearnContentResponse> register(@Field("phone") String phone, @Field("code") String code, @Field("password") String password);

    @FormUrlEncoded
    @POST("/InfoApi/requestVerificationCode")
    Observable<LearnContentResponse> requestVerificationCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("/InfoApi/resetPassword")
    Observable<LearnContentResponse> resetPassword(@Field("phone") String phone, @Field("type") String type, @Field("password") String password, @Field("code") String code);

    /** Answers the latest version (MainActivity.handleVersion reads it). */
    @FormUrlEncoded
    @POST("/InfoApi/getPoints")
    Observable<VersionResponse> getPoints(@Field("uuid") String uuid);

    /** type "002": daily sign-in. */
    @FormUrlEncoded
    @POST("/InfoApi/getAccountInfo")
    Observable<LearnContentResponse> getAccountInfo(@Field("uuid") String uuid, @Field("type") String type);
}
