/*
 * Retrofit interface for the hall's endpoints. Each method returns an RxJava Observable of a
 * BaseResponse, which HallViewModel subscribes to on the io scheduler and turns into event-bus
 * posts. Form-encoded POSTs send their @Field values as the request body, and GET @Query values go
 * into the URL.
 */
package com.ixsatra.iu.hall.model.api;

import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.hall.model.entity.HallTagEntity;
import com.ixsatra.iu.hall.model.entity.SignInDataEntity;
import com.ixsatra.iu.hall.model.entity.response.IuHallHomeRecommendRespData;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The hall's server calls. */
public interface HallService {
    @GET("v1/hall/room_tags")
    Observable<BaseResponse<HallTagEntity>> getRoomTags();

    /**
     * Sends tag_id as a form field; the answer is a RoomInfo with the room's rid, type and title.
     */
    @FormUrlEncoded
    @POST("v1/hall/create_room")
    Observable<BaseResponse<HallTagEntity.RoomInfo>> createRoom(@Field("tag_id") int tagId);

    @POST("v1/hall/stealth_off")
    Observable<BaseResponse<Object>> closeStealth();

    @GET("v1/hall/search_room")
    Observable<BaseResponse<List<HallTagEntity.RoomInfo>>> searchRooms(@Query("rid") String rid, @Query("title") String title);

    /** One page of the rooms of a list type (0..7), optionally of one tag. */
    @GET("v1/hall/rooms")
    Observable<BaseResponse<IuHallHomeRecommendRespData>> rooms(@Query("type") int type, @Query("page") int page, @Query("tag") String tag);

    @GET("v1/hall/home/info")
    Observable<BaseResponse<UserEntity>> homeInfo();

    @GET("v1/hall/recommend/config")
    Observable<BaseResponse<Object>> recommendConfig();

    @GET("v1/hall/signin")
    Observable<BaseResponse<SignInDataEntity>> signInData();

    /**
     * data is the exposed room list joined with commas by HallViewModel.reportRoomExposure, e.g.
     * "101,102"; the answer is never read.
     */
    @FormUrlEncoded
    @POST("v1/hall/exposure")
    Observable<BaseResponse<Object>> reportExposure(@Field("page_id") String pageId, @Field("page_name") String pageName,
                                                    @Field("ts") String ts, @Field("data") String rids);
}
