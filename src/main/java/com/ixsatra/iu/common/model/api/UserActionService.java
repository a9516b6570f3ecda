/*
 * A Retrofit interface: userAction posts uid and type as form fields to a path relative to the
 * client's base URL. It emits the parsed BaseResponse as a Flowable.
 */
package com.ixsatra.iu.common.model.api;

import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.model.entity.BlackStatusEntity;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Follow, unfollow, block and unblock a user (type 1 to 4). */
public interface UserActionService {

    @FormUrlEncoded
    @POST("v1/user/action")
    Flowable<BaseResponse<BlackStatusEntity>> userAction(@Field("uid") long uid, @Field("type") int type);
}
