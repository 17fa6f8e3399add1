/*
 * Retrofit interface for identity checks. The ID photo goes as a multipart upload, and
 * submitIdentity posts the caller's map as form fields.
 */
package com.solvario.peacemetro.api;

import com.solvario.peacemetro.model.entity.StationResponse;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import rx.Observable;

import java.util.Map;

/** 实名认证接口. */
public interface IdentityApi {
    /**
     * The three strings go as text parts, and the TypedFile part sends the photo with its MIME
     * type.
     */
    @Multipart
    @POST("/IdentityApi/uploadIdPhoto")
    Observable<String> uploadIdPhoto(@Part("uuid") String uuid, @Part("fileName") String fileName, @Part("type") String type, @Part("file") TypedFile file);

    @FormUrlEncoded
    @POST("/IdentityApi/submitIdentity")
    Observable<StationResponse> submitIdentity(@FieldMap Map<String, String> identity);
}
