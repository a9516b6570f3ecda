/*
 * Retrofit endpoints for a user's dynamics. Each returns a cold Flowable, so a request goes out
 * only when something subscribes, and the write calls post a form-encoded id.
 */
package com.ixsatra.iu.user.model.api;

import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.user.model.entity.InformUpdateDataEntity;
import com.ixsatra.iu.user.model.entity.response.IuDynamicRespData;
import com.ixsatra.iu.user.model.entity.response.IuUserInfoRespData;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** A user's dynamics: the feed, likes, comments and delete. */
public interface DynamicService {

    @GET("v1/feed/userInfo")
    Flowable<BaseResponse<IuUserInfoRespData>> userInfo(@Query("uid") long uid);

    @GET("v1/feed/userList")
    Flowable<BaseResponse<IuDynamicRespData>> dynamicList(@Query("uid") long uid, @Query("page") int page);

    @FormUrlEncoded
    @POST("v1/feed/praise")
    Flowable<BaseResponse<InformUpdateDataEntity>> praise(@Field("id") long id);

    @FormUrlEncoded
    @POST("v1/feed/cancelPraise")
    Flowable<BaseResponse<Object>> cancelPraise(@Field("id") long id);

    @FormUrlEncoded
    @POST("v1/feed/comment")
    Flowable<BaseResponse<Object>> comment(@Field("id") long id, @Field("content") String content);

    @FormUrlEncoded
    @POST("v1/feed/delete")
    Flowable<BaseResponse<Object>> delete(@Field("id") long id);
}
