package com.ixsatra.iu.room.model.api;

import com.ixsatra.iu.common.model.entity.BaseMapResponse;
import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.room.model.entity.AnchorHikeEntity;
import com.ixsatra.iu.common.model.entity.BuyTrueLoveEntity;
import com.ixsatra.iu.common.model.entity.IuTrueLoveInfoEntity;
import com.ixsatra.iu.common.model.entity.IuTrueLoveListEntity;
import com.ixsatra.iu.user.model.entity.IuWalletEntity;
import com.ixsatra.iu.common.model.entity.QiniuTokenEntity;
import com.ixsatra.iu.common.model.entity.RoomManageInfoEntity;
import com.ixsatra.iu.room.model.entity.ApplyMicEntity;
import com.ixsatra.iu.room.model.entity.BeckoningListEntity;
import com.ixsatra.iu.room.model.entity.BestConfessionEntity;
import com.ixsatra.iu.room.model.entity.CharmListEntity;
import com.ixsatra.iu.room.model.entity.EssenceSelectRoomEntity;
import com.ixsatra.iu.room.model.entity.FensListEntity;
import com.ixsatra.iu.room.model.entity.GiftFlowerEntity;
import com.ixsatra.iu.room.model.entity.GiftWallListEntity;
import com.ixsatra.iu.room.model.entity.HeartRankEntity;
import com.ixsatra.iu.room.model.entity.IuCharmRankListEntity;
import com.ixsatra.iu.room.model.entity.IuFollowStateEntity;
import com.ixsatra.iu.room.model.entity.IuTrueLoveTaskListEntity;
import com.ixsatra.iu.room.model.entity.MicEmojEntity;
import com.ixsatra.iu.room.model.entity.MicListEntity;
import com.ixsatra.iu.room.model.entity.MusicHaveEntity;
import com.ixsatra.iu.room.model.entity.OnLineUserEntity;
import com.ixsatra.iu.room.model.entity.OnLineUserInfoEntity;
import com.ixsatra.iu.room.model.entity.OnlineMusicEntity;
import com.ixsatra.iu.room.model.entity.PromptEntity;
import com.ixsatra.iu.room.model.entity.RandomConfessionEntity;
import com.ixsatra.iu.room.model.entity.RedPackDetailEntity;
import com.ixsatra.iu.room.model.entity.RoomBgEntity;
import com.ixsatra.iu.room.model.entity.RoomManagerInvateEntity;
import com.ixsatra.iu.room.model.entity.RoomModEntity;
import com.ixsatra.iu.room.model.entity.RoomRedPackEntity;
import com.ixsatra.iu.room.model.entity.RoomUserInfoEntity;
import com.ixsatra.iu.room.model.entity.StorageFerruleEntity;
import com.ixsatra.iu.room.model.entity.SwiftMessageEntity;
import com.ixsatra.iu.room.model.entity.TrueLoveRedPackMinConf;
import com.ixsatra.iu.room.model.entity.VideoPKApplyEntity;
import com.ixsatra.iu.room.model.entity.VideoPKEndEntity;
import com.ixsatra.iu.room.model.entity.VideoPKForceTimeEntity;
import com.ixsatra.iu.room.model.entity.VideoPKRandomConfig;
import com.ixsatra.iu.room.model.entity.VideoPKRecommendEntity;
import com.ixsatra.iu.room.model.entity.VideoPKRecordEntity;
import com.ixsatra.iu.room.model.entity.VideoPrepareEntity;
import com.ixsatra.iu.room.model.entity.VideoRandTopicEntity;
import com.ixsatra.iu.room.model.entity.VideoRoomStrideChannelToken;
import com.ixsatra.iu.room.model.entity.WelfareRedPackResult;
import com.ixsatra.iu.common.model.entity.NewChargeInfoEntity;
import com.ixsatra.iu.room.model.entity.response.ChargeBagRespData;
import com.ixsatra.iu.room.model.entity.response.EnterRoomRespData;
import com.ixsatra.iu.room.model.entity.response.GiftListRespData;
import com.ixsatra.iu.room.model.entity.response.LiveRoomTopicRespData;
import com.ixsatra.iu.room.model.entity.response.RecommendRespData;
import com.ixsatra.iu.room.model.entity.response.RoomManagerRespData;
import com.ixsatra.iu.room.model.entity.response.StockGiftListRespData;
import com.ixsatra.iu.room.model.entity.response.UserAssetsRespData;
import com.ixsatra.iu.room.model.entity.response.VideoRoomManagementEntity;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Description: 直播间api接口
 */
public interface RoomService {

    /**
     * 获取库存礼物列表
     *
     */
    @GET("v1/gift/stockList")
    Flowable<BaseResponse<StockGiftListRespData>> getStockGiftList();

    /**
     * 获取直播间礼物列表
     *
     */
    @GET("v1/room/giftList")
    Flowable<BaseResponse<GiftListRespData>> getGiftList(@Query("roomType") int roomType);

    /**
     * 获取房间内用户列表
     *
     * @param rid  房间id
     * @param page 请求第几页
     * @return data
     */
    @GET("v1/room/onlineUsers")
    Flowable<BaseResponse<OnLineUserInfoEntity>> getOnlineUserInfos(@Query("rid") int rid, @Query("page") int page);

    /**
     * 获取房间内麦位列表
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/room/voice/micList")
    Flowable<BaseResponse<MicListEntity>> getMicList(@Query("rid") long rid);

    /**
     * 获取房间内申请麦位列表
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/room/voice/micApplyList")
    Flowable<BaseResponse<ApplyMicEntity>> getMicApplyList(@Query("rid") long rid);

    /**
     * 麦位操作
     *
     * @param rid    房间id
     * @param action 操作
     * @param mics   麦位id
     * @param userId 用户id
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/voice/micAction")
    Flowable<BaseResponse> micAction(@Field("rid") int rid, @Field("action") int action, @Field("mic_ids[]") List<Integer> mics, @Field("touid") long userId);

    /**
     * 申请上麦
     *
     * @param rid    房间id
     * @param action 操作
     * @param micId  麦位id
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/voice/micApply")
    Flowable<BaseResponse> applyMic(@Field("rid") int rid, @Field("action") int action, @Field("mic_id") int micId);

    /**
     * 修改直播间信息
     *
     * @param rid          房间id
     * @param tagId        房间标签id
     * @param cover        封面
     * @param topic_title  标题
     * @param topic_content 直播间公告
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/updateRoomInfo")
    Flowable<BaseResponse> updateRoomInfo(@Field("rid") int rid, @Field("tag_id") String tagId, @Field("cover") String cover,
                                   @Field("topic_title") String topic_title, @Field("topic_content") String topic_content);

    /**
     * 设置音乐
     *
     * @param rid       房间id
     * @param musicName 音乐名称
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/music/set")
    Flowable<BaseResponse> setMusic(@Field("rid") int rid, @Field("music_name") String musicName);

    /**
     * 分享直播间
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/room/share")
    Flowable<BaseResponse> getRoomShare(@Query("rid") String rid);

    /**
     * 发送礼物
     *
     * @param rid        房间id
     * @param gid        礼物id
     * @param touids     收礼用户id
     * @param quantity   数量
     * @param is_stock   是否使用库存
     * @param is_all     是否全麦
     * @param is_floating 是否浮动
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/gift/send")
    Flowable<BaseResponse<UserAssetsRespData>> sendGift(@Field("rid") int rid, @Field("touids[]") List<String> touids, @Field("gid") int gid, @Field("quantity") int quantity,
                                  @Field("is_stock") int is_stock, @Field("is_all") int is_all, @Field("is_floating") int is_floating);

    /**
     * 查询是否关注该人
     *
     * @param uid 用户id
     * @return data
     */
    @GET("v1/user/is_follow")
    Flowable<BaseResponse<IuFollowStateEntity>> isFollowing(@Query("uid") long uid);

    /**
     * 用户操作
     *
     * @param uid  用户id
     * @param type 操作类型
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/user/action")
    Flowable<BaseResponse> userAction(@Field("uid") long uid, @Field("type") int type);

    /**
     * 设置PK模式
     *
     * @param rid   房间id
     * @param status 状态
     * @param duration 持续时间
     * @param punish 惩罚
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/mod/pk")
    Flowable<BaseResponse> setModPk(@Field("rid") long rid, @Field("status") int status, @Field("duration") int duration, @Field("punish") String punish);

    /**
     * 用户操作
     *
     * @param uid  用户id
     * @param type 操作
     * @param rid  房间id
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/user/action")
    Flowable<BaseResponse> userActionWithRoom(@Field("uid") long uid, @Field("type") int type, @Field("rid") long rid);

    /**
     * 用户操作
     *
     * @param type 操作
     * @param uid  用户id
     * @param rid  房间id
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/user/action")
    Flowable<BaseResponse> userActionByType(@Field("type") String type, @Field("uid") long uid, @Field("rid") int rid);

    /**
     * 进入直播间
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/room/enterRoom")
    Flowable<BaseResponse<EnterRoomRespData>> enterRoom(@Query("rid") String rid);


    /**
     * 直播间心跳
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/room/heartLive")
    Flowable<BaseResponse> heartLive(@Query("rid") int rid);

    /**
     * 获取麦位时间
     *
     * @param rid 房间id
     * @param position 麦位
     * @return data
     */
    @GET("v1/room/micTime")
    Flowable<BaseResponse> getMicTime(@Query("rid") int rid, @Query("position") int position);

    /**
     * 视频直播心跳
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/room/video/liveHeart")
    Flowable<BaseResponse> videoLiveHeart(@Query("rid") int rid);

    /**
     * 房间心跳
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/room/roomHeart")
    Flowable<BaseResponse> roomHeart(@Query("rid") int rid);

    /**
     * 设置房间密码
     *
     * @param rid      房间id
     * @param action   操作
     * @param password 密码
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/password")
    Flowable<BaseResponse> setRoomPassword(@Field("rid") String rid, @Field("password") String password, @Field("action") int action);

    /**
     * 管理直播间
     *
     * @param topic_title 标题
     * @param cover       封面
     * @param cover_erect 竖版封面
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/manageroom")
    Flowable<BaseResponse> manageRoom(@Field("topic_title") String topic_title, @Field("cover") String cover, @Field("cover_erect") String cover_erect);

    /**
     * 进入直播
     *
     * @param rid      房间id
     * @param password 密码
     * @param ref_page 来源页面
     * @param ref_param 来源参数
     * @return data
     */
    @GET("v1/room/enterRoom")
    Flowable<BaseResponse<EnterRoomRespData>> enterRoomWithPassword(@Query("rid") String rid, @Query("password") String password, @Query("ref_page") String ref_page, @Query("ref_param") String ref_param);

    /**
     * 更新直播间模式
     *
     * @param rid 房间id
     * @param mod 模式
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/updateRoomMod")
    Flowable<BaseResponse> updateRoomMod(@Field("rid") String rid, @Field("mod") int mod);


    @FormUrlEncoded
    @POST("v1/activity/2022/valentine/day/love/wall/best")
    Flowable<BaseResponse<BestConfessionEntity>> sendBestConfession(@Field("content") String content);

    /**
     * Same request shape as sendBestConfession, a single form field "content" and the same
     * Retrofit rules, but a different route, and the reply is read as a RandomConfessionEntity
     * instead. The route string is sent as written, so any change to it changes which server
     * endpoint is called.
     */
    @FormUrlEncoded
    @POST("v1/activity/2022/valentine/day/love/wall/offcial")
    Flowable<BaseResponse<RandomConfessionEntity>> sendOfficialConfession(@Field("content") String content);

    /**
     * 查询钱包
     *
     * @return data
     */
    @GET("v1/user/wallet")
    Flowable<BaseResponse<IuWalletEntity>> getWallet();


    /**
     * 发送表白信息
     *
     * @param l_id l_id
     * @param content 内容
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/activity/2022/valentine/day/love/send")
    Flowable<BaseResponse> sendValentineLove(@Field("l_id") long l_id, @Field("content") String content);

    /**
     * 查询直播间背景图列表
     *
     * @return data
     */
    @GET("v1/room/bgList")
    Flowable<BaseResponse<RoomBgEntity>> getBgList();

    /**
     * 购买背景图
     *
     * @param product_id 产品id
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/buyBg")
    Flowable<BaseResponse> buyBg(@Field("product_id") int product_id);

    /**
     * 修改直播间背景图
     *
     * @param back_id 背景图id
     * @param rid 直播间id
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/updateRoomBg")
    Flowable<BaseResponse> updateRoomBg(@Field("back_id") int back_id, @Field("rid") int rid);

    /**
     * 删除背景图
     *
     * @param back_id 背景图id
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/delBg")
    Flowable<BaseResponse> deleteBg(@Field("back_id") String back_id);

    /**
     * 查询直播间在线用户列表(房间)
     *
     * @param rid  房间id
     * @param page 页码
     * @return data
     */
    @GET("v1/room/onlineUsers")
    Flowable<BaseResponse<OnLineUserEntity>> getOnlineUsers(@Query("rid") int rid, @Query("page") int page);

    /**
     * 查询直播间邀请上麦用户列表
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/room/voice/inviteUserList")
    Flowable<BaseResponse<OnLineUserEntity>> getInviteUserList(@Query("rid") int rid);

    /**
     * 搜索音乐
     *
     * @param text 音乐名
     * @param page 页码
     * @return data
     */
    @GET("v1/room/music/search")
    Flowable<BaseResponse<List<OnlineMusicEntity>>> searchMusic(@Query("text") String text, @Query("page") int page);

    /**
     * 上传音乐
     *
     * @param name 音乐名称
     * @param singer 演唱者名字
     * @param size 音乐大小
     * @param timeLength 时长
     * @param compressUrl 文件地址
     * @param md5 文件md5
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/music/upload")
    Call<ResponseBody> uploadMusic(@Field("name") String name, @Field("artist") String singer,
                                   @Field("size") long size, @Field("duration") long timeLength,
                                   @Field("url") String compressUrl ,@Field("file_md5") String md5);

    /**
     * 查询音乐是否拥有
     *
     * @param file_md5 文件md5
     * @return data
     */
    @GET("v1/room/music/isHave")
    Flowable<BaseResponse<MusicHaveEntity>> isMusicOwned(@Query("file_md5") String file_md5);

    /**
     * 用户上麦操作
     *
     * @param rid  房间id
     * @param action 操作类型
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/voice/upUserMic")
    Flowable<BaseResponse> upUserMic(@Field("rid") int rid, @Field("action") int action);

    /**
     * 切换麦克风状态
     *
     * @param rid 直播间ID
     * @param to  目标状态
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/voice/micChange")
    Flowable<BaseResponse> changeMic(@Field("rid") int rid, @Field("to") int to);

    /**
     * 设置房间是否允许上麦
     *
     * @param rid 直播间ID
     * @param is_allow 是否允许
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/updateRoomAllowMic")
    Flowable<BaseResponse> updateAllowMic(@Field("is_allow") int is_allow, @Field("rid") int rid);

    /**
     * 获取麦克风互动表情列表
     *
     * @return data
     */
    @GET("v1/room/voice/micEmoList")
    Flowable<BaseMapResponse<List<MicEmojEntity>>> getMicEmojis();


    /**
     * 获取推荐主播列表
     *
     * @param kw 关键字
     * @param page 页码
     * @return data
     */
    @GET("v1/room/video/getRecAnchorList")
    Flowable<BaseResponse<VideoPKRecommendEntity>> getRecAnchorList(@Query("kw") String kw, @Query("page") int page);

    /**
     * 获取用户豪华礼包
     *
     * @return data
     */
    @GET("v1/pay/getUserLuxuryBag")
    Flowable<BaseResponse<ChargeBagRespData>> getLuxuryBag();

    /**
     * 打开用户豪华礼包
     *
     * @param bag_id 礼包id
     * @return data
     */
    @GET("v1/pay/openUserLuxuryBag")
    Flowable<BaseResponse<ChargeBagRespData>> openLuxuryBag(@Query("bag_id") long bag_id);

    /**
     * 获取关注和粉丝用户列表
     *
     * @param page 页码
     * @return data
     */
    @GET("v1/user/followFans")
    Flowable<BaseResponse<RoomManagerInvateEntity>> getFollowFans(@Query("page") int page);

    /**
     * 获取推荐音乐列表
     *
     * @param page 页码
     * @return data
     */
    @GET("v1/room/music/recommend")
    Flowable<BaseResponse<RecommendRespData>> getMusicRecommend(@Query("page") int page);

    /**
     * 获取房间送礼日榜
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/rank/room/sendDay")
    Flowable<BaseResponse<FensListEntity>> getSendDayRank(@Query("rid") int rid);

    /**
     * 获取心动模式左侧榜单
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/rank/room/sendDatingLeft")
    Flowable<BaseMapResponse<List<HeartRankEntity>>> getDatingLeftRank(@Query("rid") long rid);

    /**
     * 获取视频开播准备信息
     *
     * @return data
     */
    @GET("v1/room/video/live")
    Flowable<BaseResponse<VideoPrepareEntity>> getVideoLive();

    /**
     * 获取房间送礼月榜
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/rank/room/sendMonth")
    Flowable<BaseResponse<FensListEntity>> getSendMonthRank(@Query("rid") int rid);

    /**
     * 获取心动模式右侧榜单
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/rank/room/sendDatingRight")
    Flowable<BaseMapResponse<List<HeartRankEntity>>> getDatingRightRank(@Query("rid") long rid);

    /**
     * 随机获取视频话题
     *
     * @return data
     */
    @GET("v1/room/video/randTopic")
    Flowable<BaseResponse<VideoRandTopicEntity>> getRandomTopic();

    /**
     * 获取房主粉丝日榜
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/rank/room/owner/fansDay")
    Flowable<BaseResponse<FensListEntity>> getOwnerFansDay(@Query("rid") int rid);

    /**
     * 获取房间模式信息
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/room/mod/info")
    Flowable<BaseMapResponse<RoomModEntity>> getModInfo(@Query("rid") long rid);

    /**
     * 获取视频剩余强制pk次数
     *
     * @return data
     */
    @GET("v1/room/video/getForceTimes")
    Flowable<BaseResponse<VideoPKForceTimeEntity>> getForceTimes();

    /**
     * 获取房主粉丝月榜
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/rank/room/owner/fansMonth")
    Flowable<BaseResponse<FensListEntity>> getOwnerFansMonth(@Query("rid") int rid);

    /**
     * 获取StorageFerrule数据
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/hwd/hcwidrhcwldeh/hgwedthdwadthaw")
    Flowable<BaseResponse<StorageFerruleEntity>> getStorageFerrule(@Query("rid") long rid);

    /**
     * 获取PK配置
     *
     * @return data
     */
    @GET("v1/room/video/getPKConf")
    Flowable<BaseResponse<VideoPKRandomConfig>> getPkConfig();

    /**
     * 获取心动榜单
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/rank/room/sendDating")
    Flowable<BaseResponse<BeckoningListEntity>> getDatingRank(@Query("rid") int rid);

    /**
     * 获取跨房频道token
     *
     * @param pk_id pk id
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/video/stride/channel/token/v2")
    Flowable<BaseResponse<VideoRoomStrideChannelToken>> getStrideChannelToken(@Field("pk_id") long pk_id);

    /**
     * 获取真爱榜单
     *
     * @return data
     */
    @GET("v1/user/truelove/rank")
    Flowable<BaseResponse<IuCharmRankListEntity>> getTrueLoveRank();

    /**
     * 获取背景列表
     *
     * @param type 类型
     * @return data
     */
    @GET("v1/room/bgList")
    Flowable<BaseResponse<EssenceSelectRoomEntity>> getEssenceRooms(@Query("type") int type);

    /**
     * 设置心动模式状态
     *
     * @param rid 房间id
     * @param mod 状态
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/mod/heart")
    Flowable<BaseResponse> modHeart(@Field("rid") long rid, @Field("status") int mod);


    /**
     * 心动模式选择
     *
     * @param rid 房间id
     * @param position 位置
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/mod/heartChoose")
    Flowable<BaseResponse> chooseModHeart(@Field("rid") long rid, @Field("position") int position);

    /**
     * 获取礼物墙
     *
     * @param uid 用户id
     * @return data
     */
    @GET("v1/user/dress/giftWall")
    Flowable<BaseResponse<GiftWallListEntity>> getGiftWall(@Query("uid") long uid);

    /**
     * 获取勋章墙
     *
     * @param uid 用户id
     * @return data
     */
    @GET("v1/user/dress/badgeWall")
    Flowable<BaseResponse<GiftWallListEntity>> getBadgeWall(@Query("uid") long uid);


    /**
     * 获取用户在房间内的信息
     *
     * @param uid 用户id
     * @param rid 房间id
     * @return data
     */
    @GET("v1/user/inRoom")
    Flowable<BaseResponse<RoomUserInfoEntity>> getUserInRoom(@Query("uid") long uid, @Query("rid") int rid);


    /**
     * 获取房间管理员列表
     *
     * @param rid  房间id
     * @return data
     */
    @GET("v1/room/manager")
    Flowable<BaseResponse<RoomManagerRespData>> getRoomManagers(@Query("rid") int rid);

    /**
     * 获取房间管理员列表
     *
     * @param rid  房间id
     * @return data
     */
    @GET("v1/room/manager/v2")
    Flowable<BaseResponse<RoomManagerRespData>> getRoomManagersV2(@Query("rid") int rid);

    /**
     * 获取房间信息
     *
     * @param rid  房间id
     * @return data
     */
    @GET("v1/room/roomInfo")
    Flowable<BaseResponse<RoomManageInfoEntity>> getRoomManageInfo(@Query("rid") int rid);

    /**
     * 获取视频房间管理信息
     *
     * @param rid  房间id
     * @return data
     */
    @GET("v1/room/manageInfo")
    Flowable<BaseResponse<VideoRoomManagementEntity>> getVideoRoomManagement(@Query("rid") int rid);

    /**
     * 用户管理
     *
     * @param type 类型
     * @param rid  房间id
     * @param uid  用户id
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/manage")
    Flowable<BaseResponse> manageUser(@Field("action") int type, @Field("rid") int rid, @Field("touid") long uid);

    /**
     * 获取房间收礼日榜
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/rank/room/recvDay")
    Flowable<BaseResponse<CharmListEntity>> getRecvDayRank(@Query("rid") int rid);

    /**
     * 获取房间收礼月榜
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/rank/room/recvMonth")
    Flowable<BaseResponse<CharmListEntity>> getRecvMonthRank(@Query("rid") int rid);

    /**
     * pk
     *
     * @param pkid   pkid
     * @param action 操作
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/video/actionPK")
    Flowable<BaseResponse> actionPk(@Field("pkid") long pkid, @Field("action") int action);

    /**
     * 邀请pk
     *
     * @param type   pk类型
     * @param topic  主题
     * @param punish 惩罚
     * @param touid  被邀请人id
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/video/applyPK")
    Flowable<BaseResponse<VideoPKApplyEntity>> applyVideoPk(@Field("type") int type, @Field("topic") String topic, @Field("punish") String punish, @Field("touid") int touid);

    /**
     * 下播
     *
     * @param rid 房间id
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/video/downLive")
    Flowable<BaseResponse<VideoPKEndEntity>> downLive(@Field("rid") long rid);

    /**
     * 视频开播
     *
     * @param rid 房间id
     * @param topic_title 直播间名
     * @param open_city 开播城市
     * @param coverUrl 封面
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/video/openLive")
    Flowable<BaseResponse> openVideoLive(@Field("rid") long rid, @Field("topic_title") String topic_title, @Field("open_city") String open_city, @Field("cover") String coverUrl );

    /**
     * 查询pk记录
     *
     * @param page 页码
     * @return data
     */
    @GET("v1/room/video/getPKList")
    Flowable<BaseResponse<VideoPKRecordEntity>> getVideoPkList(@Query("page") int page);

    /**
     * 获取图片上传凭证
     *
     * @param suffixes 文件后缀
     * @param type 类型
     * @return data
     */
    @POST("v1/upload/image")
    @FormUrlEncoded
    Flowable<BaseResponse<List<QiniuTokenEntity>>> uploadImageToken(@Field("suffix[]") List<String> suffixes, @Field("type") String type);

    /**
     * 发送红包
     *
     * @param touids  用户id
     * @param rid 房间id
     * @param gid 礼物id
     * @param quantity 数量
     * @param user_count 红包个数
     * @param amount 总额
     * @param is_all 是否全部
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/red_pack/send")
    Flowable<BaseResponse> sendRedPack(@Field("touids[]") List<String> touids, @Field("rid") int rid, @Field("gid") int gid,
                                @Field("quantity") int quantity, @Field("user_count") int user_count,
                                @Field("amount") int amount, @Field("is_all") int is_all);

    /**
     * 抢红包
     *
     * @param rpId 红包id
     * @param rid 房间id
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/red_pack/grab")
    Flowable<BaseResponse<WelfareRedPackResult>> grabRedPack(@Field("rp_id") String rpId, @Field("rid") int rid);

    /**
     * 查询房间红包信息
     *
     * @param rid 房间id
     * @return data
     */
    @GET("v1/red_pack/list")
    Flowable<BaseResponse<RoomRedPackEntity>> getRoomRedPacks(@Query("rid") int rid);

    /**
     * 查询红包最低配置
     *
     * @return data
     */
    @GET("v1/red_pack/minConf")
    Flowable<BaseResponse<TrueLoveRedPackMinConf>> getRedPackMinConf();

    /**
     * 获取房间话题
     *
     * @return data
     */
    @GET("v1/room/topic")
    Flowable<BaseResponse<LiveRoomTopicRespData>> getRoomTopic(@Query("rid") int roomId);

    /**
     * 获取玫瑰礼物
     *
     * @return data
     */
    @GET("v1/room/rose")
    Flowable<BaseResponse<GiftFlowerEntity>> getRoseGifts();

    /**
     * 获取红包详情
     *
     * @param rp_id 红包id
     * @param rid 房间id
     * @return data
     */
    @GET("v1/red_pack/info")
    Flowable<BaseResponse<RedPackDetailEntity>> getRedPackInfo(@Query("rp_id") String rp_id, @Query("rid") int rid);

    /**
     * 举报话题
     *
     * @param type 类型
     * @param topicId 话题id
     * @param qq 联系方式
     * @param content 内容
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/feed/topic/report")
    Flowable<BaseResponse> reportTopic(@Field("type") int type, @Field("topic_id") String topicId, @Field("qq") String qq,
                                @Field("content") String content);

    /**
     * 举报音乐
     *
     * @param type 类型
     * @param contact 联系方式
     * @param content 内容
     * @param musicId 音乐id
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/music/report")
    Flowable<BaseResponse> reportMusic(@Field("type") int type, @Field("contact") String contact, @Field("content") String content,
                                @Field("music_id") String musicId);

    /**
     * 举报用户
     *
     * @param type 类型
     * @param uid 用户id
     * @param qq 联系方式
     * @param image 图片
     * @param content 内容
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/user/report")
    Flowable<BaseResponse> reportUser(@Field("type") int type, @Field("uid") String uid, @Field("qq") String qq, @Field("image") String image,
                               @Field("content") String content);

    /**
     * 真爱代表操作
     *
     * @param uid 用户id
     * @param action 操作
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/user/truelove/represent")
    Flowable<BaseResponse> representTrueLove(@Field("uid") long uid, @Field("action") int action);

    /**
     * 购买真爱
     *
     * @param uid 用户id
     * @param rid 房间id
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/user/truelove/buy")
    Flowable<BaseResponse<BuyTrueLoveEntity>> buyTrueLove(@Field("uid") long uid, @Field("rid") String rid);

    /**
     * 获取真爱粉丝列表
     *
     * @param uid 用户id
     * @param page 页码
     * @return data
     */
    @GET("v1/user/truelove/fanslist")
    Flowable<BaseResponse<IuTrueLoveListEntity>> getTrueLoveFansList(@Query("uid") long uid, @Query("page") int page);

    /**
     * 修改真爱团名称
     *
     * @param uid 用户id
     * @param title 名称
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/user/truelove/update")
    Flowable<BaseResponse> updateTrueLoveTitle(@Field("uid") long uid, @Field("title") String title);

    /**
     * 获取快捷消息
     *
     * @param value 参数值
     * @return data
     */
    @FormUrlEncoded
    @POST("v1/room/swift/message")
    Flowable<BaseResponse<SwiftMessageEntity>> getSwiftMessage(@Field("") String value);

    /**
     * 获取真爱信息
     *
     * @param uid 用户id
     * @return data
     */
    @GET("v1/user/truelove/info")
    Flowable<BaseResponse<IuTrueLoveInfoEntity>> getTrueLoveInfo(@Query("uid") long uid);

    /**
     * 获取真爱任务列表
     *
     * @param uid 用户id
     * @return data
     */
    @GET("v1/user/truelove/task")
    Flowable<BaseResponse<IuTrueLoveTaskListEntity>> getTrueLoveTasks(@Query("uid") long uid);

    /**
     * 获取房间提示
     *
     * @return data
     */
    @GET("v1/room/prompt")
    Flowable<BaseResponse<PromptEntity>> getPrompt();


    /** The anchor's greeting lines (up to three). */
    @GET("v1/room/hitchhike/list")
    Flowable<BaseResponse<List<AnchorHikeEntity>>> getHitchhikes();

    /** Saves greeting lines: a JSON array of {hitchhike_id?, hitchhike}. */
    @FormUrlEncoded
    @POST("v1/room/hitchhike/save")
    Flowable<BaseResponse> saveHitchhikes(@Field("list") String json);

    @FormUrlEncoded
    @POST("v1/room/hitchhike/delete")
    Flowable<BaseResponse> deleteHitchhike(@Field("hitchhike_id") String id);
    @GET("v1/pay/newChargeInfo")
    Flowable<BaseResponse<NewChargeInfoEntity>> getNewChargeInfo();
}
