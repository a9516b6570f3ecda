/*
 * Retrofit endpoints behind the user pages. Each returns a cold Flowable, so a request is sent
 * only when something subscribes. userInfo takes a boxed uid so that null can be passed; Retrofit
 * then leaves the query out of the URL, which asks for the signed-in user's own page. update sends
 * each map entry as one form field, so {"nickname": "A"} changes only the nickname.
 */
package com.ixsatra.iu.user.model.api;

import com.google.gson.JsonObject;
import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.user.model.entity.DressCategory;
import com.ixsatra.iu.user.model.entity.IuMineEntity;
import com.ixsatra.iu.user.model.entity.IuWalletEntity;
import com.ixsatra.iu.user.model.entity.TaskEntity;
import com.ixsatra.iu.user.model.entity.UserDataRecommendAvatarEntity;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The user pages' server calls. */
public interface UserService {

    /** The signed-in user's page with its wallet, or another user's page (uid). */
    @GET("v1/user/info")
    Flowable<BaseResponse<IuMineEntity>> userInfo(@Query("uid") Long uid);

    /** type 1 fans, 2 follows, 3 visitors */
    @GET("v1/user/followFans")
    Flowable<BaseResponse<List<UserEntity>>> relationList(@Query("type") int type);

    @GET("v1/user/wallet")
    Flowable<BaseResponse<IuWalletEntity>> wallet();

    /** A store tab: 0 recommended, 1 badges, 2 avatar frames, 3 entrance effects. */
    @GET("v1/user/dress/store")
    Flowable<BaseResponse<DressCategory>> dressStore(@Query("type") int type);

    /** Buys a store item with the user's coins. */
    @FormUrlEncoded
    @POST("v1/user/dress/buy")
    Flowable<BaseResponse<Object>> buyDress(@Field("id") long id);

    /** Wears an item the user owns. */
    @FormUrlEncoded
    @POST("v1/user/dress/use")
    Flowable<BaseResponse<Object>> useDress(@Field("id") long id);

    /**
     * The answer is keyed by gender, "1" and "2", and UserDataRecommendAvatarEntity reads it into
     * two separate lists.
     */
    @GET("v1/user/recommendAvatar")
    Flowable<BaseResponse<UserDataRecommendAvatarEntity>> recommendAvatar();

    /**
     * Each TaskEntity carries its own progress and total.
     */
    @GET("v1/user/tasks")
    Flowable<BaseResponse<List<TaskEntity>>> tasks();

    /**
     * The feedback text goes up as a single form field.
     */
    @FormUrlEncoded
    @POST("v1/user/feedback")
    Flowable<BaseResponse<Object>> feedback(@Field("content") String content);

    /** Changes the given fields of the signed-in user's profile. */
    @FormUrlEncoded
    @POST("v1/user/update")
    Flowable<BaseResponse<Object>> update(@FieldMap Map<String, String> fields);

    /** Asks the pay service for an order: goods_id 110 WeChat, 100 Alipay. */
    @FormUrlEncoded
    @POST("v1/pay/order")
    Flowable<BaseResponse<JsonObject>> pay(@Field("money") int money, @Field("goods_id") int goodsId, @Field("pay_type") int payType, @Field("rid") String rid);

    /**
     * Uses the same path as the order call above: the POST asks for an order, and this GET reads
     * one back by its id.
     */
    @GET("v1/pay/order")
    Flowable<BaseResponse<JsonObject>> order(@Query("order_id") int orderId);
}
