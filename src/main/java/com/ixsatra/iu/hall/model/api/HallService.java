package com.ixsatra.iu.hall.model.api;

import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.hall.model.entity.HallTagEntity;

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

    @FormUrlEncoded
    @POST("v1/hall/create_room")
    Observable<BaseResponse<HallTagEntity.RoomInfo>> createRoom(@Field("tag_id") int tagId);

    @POST("v1/hall/stealth_off")
    Observable<BaseResponse<Object>> closeStealth();

    @GET("v1/hall/search_room")
    Observable<BaseResponse<List<HallTagEntity.RoomInfo>>> searchRooms(@Query("rid") String rid, @Query("title") String title);
}
