/*
 * Retrofit interface for event reporting. Form-encoded POSTs send the caller's uuid and fields,
 * and multipart POSTs upload a file with its name and type. Each call returns an RxJava Observable
 * whose body the Gson converter from BaseApplication maps to the declared type. No request is sent
 * until the Observable is subscribed, and each new subscription sends it again.
 */
package com.solvario.peacemetro.api;

import com.solvario.peacemetro.data.bean.CarriageCheckResponse;
import com.solvario.peacemetro.data.bean.EventReportResponse;
import com.solvario.peacemetro.data.bean.Line;
import com.solvario.peacemetro.model.bean.ApiResponse;
import com.solvario.peacemetro.model.bean.UserInfoResponse;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import rx.Observable;

import java.util.ArrayList;
import java.util.Map;

/** 事件上报接口: user info, lines, carriage check, picture upload, report. */
public interface ClassifyService {
    @FormUrlEncoded
    @POST("/ClassifyService/getUserInfo")
    Observable<UserInfoResponse> getUserInfo(@Field("uuid") String uuid);

    /**
     * Each map entry becomes one form field, so the caller chooses every field name, uuid
     * included.
     */
    @FormUrlEncoded
    @POST("/ClassifyService/reportEvent")
    Observable<EventReportResponse> reportEvent(@FieldMap Map<String, String> event);

    /**
     * The String parts go as text parts, and the TypedFile part sends the file with its own MIME
     * type. uploadImage sends the same four parts to another path.
     */
    @Multipart
    @POST("/ClassifyService/uploadPicture")
    Observable<String> uploadPicture(@Part("uuid") String uuid, @Part("fileName") String fileName, @Part("type") String type, @Part("file") TypedFile file);

    @Multipart
    @POST("/ClassifyService/uploadImage")
    Observable<String> uploadImage(@Part("uuid") String uuid, @Part("fileName") String fileName, @Part("type") String type, @Part("file") TypedFile file);

    @FormUrlEncoded
    @POST("/ClassifyService/checkCarriageNumber")
    Observable<CarriageCheckResponse> checkCarriageNumber(@Field("uuid") String uuid, @Field("carriageNumber") String carriageNumber);

    /**
     * Retrofit hands the full generic type to Gson, so content is built as a list of Line, each
     * with its stations.
     */
    @FormUrlEncoded
    @POST("/ClassifyService/getLines")
    Observable<ApiResponse<ArrayList<Line>>> getLines(@Field("uuid") String uuid);
}
