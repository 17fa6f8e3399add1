/*
 * Retrofit interface for reference and profile data. It covers event categories, lines, stations
 * of a line, subroute lines, user and personal info with updates, image uploads, version check and
 * logout. Form-encoded POSTs carry the uuid and any other fields, and the multipart ones send a
 * file beside three text parts. Generic answers such as ApiResponse<List<EventCategory>> reach
 * Gson with their full type, so content is built as that list.
 */
package com.solvario.peacemetro.api;

import com.solvario.peacemetro.data.bean.Line;
import com.solvario.peacemetro.model.bean.ApiResponse;
import com.solvario.peacemetro.model.bean.EventCategory;
import com.solvario.peacemetro.model.bean.PointsContent;
import com.solvario.peacemetro.model.bean.UserInfoResponse;
import com.solvario.peacemetro.model.bean.VersionResponse;
import com.solvario.peacemetro.model.entity.LogoutResponse;
import com.solvario.peacemetro.model.entity.StationResponse;
import com.solvario.peacemetro.model.entity.SubrouteLinesResponse;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import rx.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 志愿者 / event type interface: categories, lines, stations, personal info, version, logout. */
public interface TypeService {
    @FormUrlEncoded
    @POST("/TypeService/getEventTypes")
    Observable<ApiResponse<List<EventCategory>>> getEventTypes(@Field("uuid") String uuid);

    /**
     * Same fields and answer type as ClassifyService.getLines, on a different path.
     */
    @FormUrlEncoded
    @POST("/TypeService/getLines")
    Observable<ApiResponse<ArrayList<Line>>> getLines(@Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("/TypeService/getUserInfo")
    Observable<UserInfoResponse> getUserInfo(@Field("uuid") String uuid);

    /** Points of the volunteer (MainActivity.handlePointsResponse reads it). */
    @FormUrlEncoded
    @POST("/TypeService/getVolunteerInfo")
    Observable<ApiResponse<PointsContent>> getVolunteerInfo(@Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("/TypeService/getPersonalInfo")
    Observable<UserInfoResponse> getPersonalInfo(@Field("uuid") String uuid);

    /**
     * Only the map's entries are sent, so the uuid reaches the server only if the caller puts it
     * in the map.
     */
    @FormUrlEncoded
    @POST("/TypeService/updatePersonalInfo")
    Observable<UserInfoResponse> updatePersonalInfo(@FieldMap Map<String, String> info);

    /**
     * uploadHeadImage and uploadImage send the same four parts to different paths.
     */
    @Multipart
    @POST("/TypeService/uploadHeadImage")
    Observable<String> uploadHeadImage(@Part("uuid") String uuid, @Part("fileName") String fileName, @Part("type") String type, @Part("file") TypedFile file);

    @Multipart
    @POST("/TypeService/uploadImage")
    Observable<String> uploadImage(@Part("uuid") String uuid, @Part("fileName") String fileName, @Part("type") String type, @Part("file") TypedFile file);

    /**
     * Answers the same VersionResponse type as InfoApi.getPoints.
     */
    @FormUrlEncoded
    @POST("/TypeService/checkVersion")
    Observable<VersionResponse> checkVersion(@Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("/TypeService/logout")
    Observable<LogoutResponse> logout(@Field("uuid") String uuid);

    /**
     * lineId picks the line whose stations come back; it is sent as given next to the uuid.
     */
    @FormUrlEncoded
    @POST("/TypeService/getStations")
    Observable<StationResponse> getStations(@Field("uuid") String uuid, @Field("lineId") String lineId);

    @FormUrlEncoded
    @POST("/TypeService/getSubrouteLines")
    Observable<SubrouteLinesResponse> getSubrouteLines(@Field("uuid") String uuid);
}
