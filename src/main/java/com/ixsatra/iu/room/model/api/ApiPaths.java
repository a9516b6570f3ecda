/*
 * Holds request path strings as interface constants, which Java makes public, static and final.
 * Every path is relative, starts with v1/ and has no leading slash, while the five http entries
 * are absolute folder URLs ending in a slash. Because these are compile-time constants, code that
 * uses them gets the value copied in, so changing a path means recompiling its users. Several
 * paths appear under more than one name with the same value.
 */
package com.ixsatra.iu.room.model.api;

public interface ApiPaths {
    // 房间
    /**
     * 点亮礼物
     */
    String ROOM_ROSE = "v1/room/rose";

    /**
     * 麦位列表
     */
    String ROOM_VOICE_MIC_LIST = "v1/room/voice/micList";
    /**
     * 上麦
     */
    String ROOM_VOICE_UP_USER_MIC = "v1/room/voice/upUserMic";
    /**
     * 申请上下麦
     */
    String ROOM_VOICE_MIC_APPLY = "v1/room/voice/micApply";
    /**
     * 同意、拒绝用户上麦
     */
    String ROOM_VOICE_MIC_ACTION = "v1/room/voice/micAction";
    /**
     * 切换麦位
     */
    String ROOM_VOICE_MIC_CHANGE = "v1/room/voice/micChange";
    /**
     * 麦位申请列表
     */
    String ROOM_VOICE_MIC_APPLY_LIST = "v1/room/voice/micApplyList";

    // 用户关注，拉黑
    String USER_ACTION = "v1/user/action";
    /**
     * Same value as USER_ACTION and USER_ACTION_ALT_2; editing one of the three leaves the others
     * unchanged.
     */
    String USER_ACTION_ALT = "v1/user/action";

    /**
     * 提交申诉举报
     */
    String USER_REPORT = "v1/user/report";
    String FEED_TOPIC_REPORT = "v1/feed/topic/report";

    /**
     * 挚爱—购买
     */
    String USER_TRUELOVE_BUY = "v1/user/truelove/buy";
    /**
     * 挚爱—信息
     */
    String USER_TRUELOVE_INFO = "v1/user/truelove/info";
    /**
     * 挚爱—设置为代领礼物
     */
    String USER_TRUELOVE_REPRESENT = "v1/user/truelove/represent";
    /**
     * 挚爱—粉丝列表
     */
    String USER_TRUELOVE_FANSLIST = "v1/user/truelove/fanslist";
    /**
     * 挚爱—用户编辑
     */
    String USER_TRUELOVE_UPDATE = "v1/user/truelove/update";
    /**
     * 挚爱—任务
     */
    String USER_TRUELOVE_TASK = "v1/user/truelove/task";

    String ROOM_SHARE = "v1/room/share";

    String USER_TRUELOVE_RANK = "v1/user/truelove/rank";

    /**
     * 房间 - 修改房间密码
     */
    String ROOM_PASSWORD = "v1/room/password";
    /**
     * Close in name to ROOM_HEART, ROOM_HEART_LIVE and ROOM_VIDEO_LIVE_HEART further down, yet
     * each of these paths differs.
     */
    String ROOM_MOD_HEART = "v1/room/mod/heart";
    /**
     * An absolute URL ending in a slash, so a file name appended directly forms a full address;
     * GIFT_BASE_URL_ALT holds the same value.
     */
    String GIFT_BASE_URL = "http://file1.cdn.example/gift/";

    String ROOM_MOD_INFO = "v1/room/mod/info";
    String ROOM_DEL_BG = "v1/room/delBg";

    /**
     * 红包 - 发红包
     */
    String RED_PACK_SEND = "v1/red_pack/send";
    /**
     * 红包 - 红包列表
     */
    String RED_PACK_LIST = "v1/red_pack/list";
    /**
     * 红包 - 抢红包
     */
    String RED_PACK_GRAB = "v1/red_pack/grab";
    /**
     * 红包 - 红包信息
     */
    String RED_PACK_INFO = "v1/red_pack/info";
    String RED_PACK_MIN_CONF = "v1/red_pack/minConf";

    String ROOM_VIDEO_LIVE = "v1/room/video/live";
    /**
     * 视频开播接口
     */
    String ROOM_VIDEO_OPEN_LIVE = "v1/room/video/openLive";
    /**
     * 随机房间标题
     */
    String ROOM_VIDEO_RAND_TOPIC = "v1/room/video/randTopic";
    /**
     * The version is part of the path itself, as in ROOM_MANAGER_V2, rather than carried by the v1
     * prefix alone.
     */
    String ROOM_VIDEO_STRIDE_CHANNEL_TOKEN_V2 = "v1/room/video/stride/channel/token/v2";

    /**
     * 发起PK邀请
     */
    String ROOM_VIDEO_APPLY_PK = "v1/room/video/applyPK";

    /**
     * 回复PK邀请
     */
    String ROOM_VIDEO_ACTION_PK = "v1/room/video/actionPK";

    /**
     * 获取PK推荐列表
     */
    String ROOM_VIDEO_GET_PK_LIST = "v1/room/video/getPKList";
    String ROOM_VIDEO_GET_REC_ANCHOR_LIST = "v1/room/video/getRecAnchorList";
    String ROOM_VIDEO_GET_FORCE_TIMES = "v1/room/video/getForceTimes";

    String ROOM_VIDEO_DOWN_LIVE = "v1/room/video/downLive";
    String ROOM_VIDEO_GET_PK_CONF = "v1/room/video/getPKConf";

    /**
     * H 背包 - 获取背包里的 豪华礼物 列表
     */
    String PAY_GET_USER_LUXURY_BAG = "v1/pay/getUserLuxuryBag";
    /**
     * H 背包 - 打开用户背包的豪华礼物
     */
    String PAY_OPEN_USER_LUXURY_BAG = "v1/pay/openUserLuxuryBag";

    /**
     * 直播间：发送快捷消息
     */
    String ROOM_SWIFT_MESSAGE = "v1/room/swift/message";

    /**
     * 情人节 - 送心
     */
    String ACTIVITY_VALENTINE_LOVE_SEND = "v1/activity/2022/valentine/day/love/send";
    /**
     * 情人节 - 官方心愿墙
     */
    String ACTIVITY_VALENTINE_LOVE_WALL_OFFICIAL = "v1/activity/2022/valentine/day/love/wall/offcial";
    /**
     * 情人节 - 最佳助力墙
     */
    String ACTIVITY_VALENTINE_LOVE_WALL_BEST = "v1/activity/2022/valentine/day/love/wall/best";

    /**
     * Shares the v1/room/mod/ prefix with ROOM_MOD_HEART, ROOM_MOD_INFO and ROOM_MOD_PK; only the
     * last segment differs.
     */
    String ROOM_MOD_HEART_CHOOSE = "v1/room/mod/heartChoose";

    String ROOM_MOD_PK = "v1/room/mod/pk";

    /**
     * 获取用户送礼物墙数据
     */
    String USER_DRESS_GIFT_WALL = "v1/user/dress/giftWall";

    String OPAQUE_PATH = "v1/hwd/hcwidrhcwldeh/hgwedthdwadthaw";
    /**
     * 获取用户勋章墙数据
     */
    String USER_DRESS_BADGE_WALL = "v1/user/dress/badgeWall";
    /**
     * 房间管理
     */
    String ROOM_MANAGER = "v1/room/manager";
    /**
     * Version two of ROOM_MANAGER; both stay defined, so callers pick the version explicitly.
     */
    String ROOM_MANAGER_V2 = "v1/room/manager/v2";
    /**
     * ROOM_MANAGE and ROOM_MANAGER differ by one letter in both name and path, so a typo reaches a
     * different endpoint.
     */
    String ROOM_MANAGE = "v1/room/manage";
    String ROOM_INFO = "v1/room/roomInfo";
    String ROOM_MANAGE_INFO = "v1/room/manageInfo";
    /**
     * The final segment manageroom is all lower case, unlike the camel case used by
     * ROOM_MANAGE_INFO; keep the spelling exactly.
     */
    String ROOM_MANAGE_ROOM = "v1/room/manageroom";
    String USER_FOLLOW_FANS = "v1/user/followFans";

    String UPLOAD_IMAGE = "v1/upload/image";


    String ROOM_UPDATE_ALLOW_MIC = "v1/room/updateRoomAllowMic";
    String ROOM_UPDATE_MOD = "v1/room/updateRoomMod";
    /**
     * Music paths are split: recommend, search and report here, upload, isHave and set below, all
     * under v1/room/music/.
     */
    String ROOM_MUSIC_RECOMMEND = "v1/room/music/recommend";
    String ROOM_MUSIC_SEARCH = "v1/room/music/search";
    String ROOM_MUSIC_REPORT = "v1/room/music/report";
    String ROOM_PROMPT = "v1/room/prompt";
    String USER_IN_ROOM = "v1/user/inRoom";
    String ROOM_MUSIC_UPLOAD = "v1/room/music/upload";
    String ROOM_MUSIC_IS_HAVE = "v1/room/music/isHave";
    String ROOM_VOICE_INVITE_USER_LIST = "v1/room/voice/inviteUserList";
    String ROOM_MUSIC_SET = "v1/room/music/set";


    /**
     * 房间：心动排行榜切换获取左卡配置接口
     */
    String RANK_ROOM_SEND_DATING_LEFT = "v1/rank/room/sendDatingLeft";
    /**
     * 房间：心动排行榜切换获取右卡配置接口
     */
    String RANK_ROOM_SEND_DATING_RIGHT = "v1/rank/room/sendDatingRight";
    /**
     * Duplicates GIFT_BASE_URL; the four URLs from here on share one host and differ only in the
     * folder name.
     */
    String GIFT_BASE_URL_ALT = "http://file1.cdn.example/gift/";
    String GIFT_TAB_URL = "http://file1.cdn.example/gift_tab/";
    String FRAME_URL = "http://file1.cdn.example/frame/";
    String BADGE_URL = "http://file1.cdn.example/badge/";
    /**
     * 房间 - 进入房间
     */
    String ROOM_ENTER = "v1/room/enterRoom";
    /**
     * Same path as ROOM_ENTER.
     */
    String ROOM_ENTER_ALT = "v1/room/enterRoom";

    /**
     * 房间 - 房间礼物列表
     */
    String ROOM_GIFT_LIST = "v1/room/giftList";
    String GIFT_STOCK_LIST = "v1/gift/stockList";
    String ROOM_ONLINE_USERS = "v1/room/onlineUsers";

    /**
     * 房间 - 礼物赠送
     */
    String GIFT_SEND = "v1/gift/send";

    /**
     * 房间 - 用户余额钱包
     */
    String USER_WALLET = "v1/user/wallet";
    String ROOM_UPDATE_INFO = "v1/room/updateRoomInfo";
    String ROOM_HEART_LIVE = "v1/room/heartLive";
    String ROOM_VIDEO_LIVE_HEART = "v1/room/video/liveHeart";
    String ROOM_MIC_TIME = "v1/room/micTime";
    String ROOM_HEART = "v1/room/roomHeart";
    String ROOM_TOPIC = "v1/room/topic";
    String ROOM_VOICE_MIC_EMO_LIST = "v1/room/voice/micEmoList";
    String USER_ACTION_ALT_2 = "v1/user/action";
    /**
     * Uses a snake case segment unlike the camel case elsewhere; the segment must stay is_follow
     * with its underscore.
     */
    String USER_IS_FOLLOW = "v1/user/is_follow";

    /**
     * 直播间背景列表
     */
    String ROOM_BG_LIST = "v1/room/bgList";
    String ROOM_UPDATE_BG = "v1/room/updateRoomBg";
    String ROOM_BUY_BG = "v1/room/buyBg";

    /**
     * 房间 - 财富榜 日榜
     */
    String RANK_ROOM_SEND_DAY = "v1/rank/room/sendDay";
    /**
     * 房间 - 财富榜 月榜
     */
    String RANK_ROOM_SEND_MONTH = "v1/rank/room/sendMonth";
    /**
     * Owner fan ranks follow the day and month pairing used by the send and recv ranks around
     * them.
     */
    String RANK_ROOM_OWNER_FANS_DAY = "v1/rank/room/owner/fansDay";
    String RANK_ROOM_OWNER_FANS_MONTH = "v1/rank/room/owner/fansMonth";
    String RANK_ROOM_RECV_DAY = "v1/rank/room/recvDay";
    String RANK_ROOM_RECV_MONTH = "v1/rank/room/recvMonth";
    /**
     * Same v1/rank/room/ prefix as the two dating left and right paths, which add Left or Right to
     * this segment.
     */
    String RANK_ROOM_SEND_DATING = "v1/rank/room/sendDating";
}
