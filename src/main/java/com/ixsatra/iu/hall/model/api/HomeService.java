/*
 * Retrofit interface for the home tab's location and recommendation endpoints. Unlike HallService
 * it returns Flowable, which HomeViewModel.request subscribes to on the io scheduler. Coordinates
 * and place names travel as strings in form bodies.
 */
package com.ixsatra.iu.hall.model.api;

import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.hall.model.entity.CheckCleanLocationEntity;
import com.ixsatra.iu.hall.model.entity.IuHomeNearbyEntity;

import java.util.List;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The home tab's server calls. */
public interface HomeService {

    /**
     * Sends the position and answers with the users and anchors near it; HomeViewModel posts that
     * answer on nearbyDataKey.
     */
    @FormUrlEncoded
    @POST("v1/home/uploadLocation")
    Flowable<BaseResponse<IuHomeNearbyEntity>> uploadLocation(@Field("lon") String lon, @Field("lat") String lat);

    @GET("v1/home/checkCleanLocation")
    Flowable<BaseResponse<CheckCleanLocationEntity>> checkCleanLocation();

    /**
     * Its answer data is never read, because HomeViewModel passes no event key.
     */
    @FormUrlEncoded
    @POST("v1/home/saveLocation")
    Flowable<BaseResponse<Object>> saveLocation(@Field("province") String province, @Field("city") String city,
                                                @Field("lon") String lon, @Field("lat") String lat);

    @GET("v1/home/recommendAnchors")
    Flowable<BaseResponse<List<UserEntity>>> recommendAnchors();
}
