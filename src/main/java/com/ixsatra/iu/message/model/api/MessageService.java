/*
 * Each call is a GET whose arguments go as query parameters. The answer arrives as a Flowable
 * wrapping BaseResponse, which ChatViewModel subscribes to.
 */
package com.ixsatra.iu.message.model.api;

import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.message.model.entity.ChargePayInfoEntity;
import com.ixsatra.iu.message.model.entity.TruthQuestionEntity;
import com.ixsatra.iu.message.model.entity.UserMessageEntity;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The chat page's server calls. */
public interface MessageService {

    @GET("v1/message/truth_question")
    Flowable<BaseResponse<TruthQuestionEntity>> truthQuestion(@Query("token") String token);

    @GET("v1/message/user")
    Flowable<BaseResponse<UserMessageEntity>> userMessage(@Query("uid") long uid);

    /**
     * Takes no arguments; the result is the pay state read as ChargePayInfoEntity.
     */
    @GET("v1/message/pay_info")
    Flowable<BaseResponse<ChargePayInfoEntity>> chargePayInfo();
}
