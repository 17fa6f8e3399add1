/*
 * Retrofit interface registering a phone with an invitation code and a password sent as form
 * fields. The answer gives a status and a message.
 */
package com.solvario.peacemetro.api;

import com.solvario.peacemetro.data.bean.RegisterResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/** 注册接口 with an invitation code. */
public interface RegisterApi {
    @FormUrlEncoded
    @POST("/RegisterApi/register")
    Observable<RegisterResponse> register(@Field("phone") String phone, @Field("inviteCode") String inviteCode, @Field("password") String password);
}
