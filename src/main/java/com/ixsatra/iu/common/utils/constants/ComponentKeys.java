/*
 * Defines only fixed values: string literals used as keys, flags, action names and event names,
 * plus three small ints. Nothing here computes or changes at run time, so there is no state to
 * guard and no call order to keep. Each string field is a constant variable in Java terms, so code
 * that reads it keeps the literal itself, and a changed value reaches that code only when it is
 * rebuilt. The single INSTANCE object is created once, when the class is initialized.
 */
package com.ixsatra.iu.common.utils.constants;

/**
 * 组件间常量、跳转key
 */
public final class ComponentKeys {

    /**
     * kpmKey and kpm2Key hold different strings ("kpm" and "kpm2"), so a value stored under one is
     * not found under the other.
     */
    public static final String kpmKey = "kpm";
    public static final String kpm2Key = "kpm2";
    /**
     * roomKey and roomBundleKey are separate strings that share the k_ prefix, as do the user keys
     * after them.
     */
    public static final String roomKey = "k_room";
    public static final String roomBundleKey = "k_room_bundle";
    public static final String userUidKey = "k_u_uid"; //用户uid
    public static final String userAvatarKey = "k_u_avatar";
    public static final String topicIdKey = "k_topic_id"; // 话题id
    /**
     * This key uses the key_ prefix, unlike the k_ keys just above it, so any prefix-based
     * grouping of these keys would not treat them as one set.
     */
    public static final String offlineTypeKey = "key_offline_type";

    /**
     * These are named by their numbers, not by a meaning: constantOne is 1, constantTwo is 2 and
     * constantThree is 3.
     */
    public static final int constantOne = 1;
    public static final int constantTwo = 2;
    public static final int constantThree = 3;
    /*** tab顺序*/
    public static final String hallTab = "hall";
    /**
     * The tab names are bare lowercase words. hallTab ("hall") is a different string from
     * hallTabStorageKey ("tb_hall") further down, so the two are not interchangeable.
     */
    public static final String mineTab = "mine";
    public static final String followTab = "follow";
    public static final String homeTab = "home";
    public static final String chatUserKey = "key_chat_user";
    public static final String chatOfflineKey = "key_chat_offline";
    public static final String chatWithFlag = "chat_with";
    public static final String noticeListFlag = "notice_list";
    public static final String payFlag = "go_pay";
    public static final String rechargeFlag = "go_recharge";
    public static final String reportFlag = "go_report";
    public static final String loginImFlag = "login_im";
    public static final String logoutImFlag = "logout_im";
    public static final String updateImAvatarFlag = "update_im_face_url";
    public static final String umStarPushTaskFlag = "um_start_push";
    public static final String enterMainTabTaskFlag = "on_enter_main_tab";
    public static final String checkUpdateFlag = "check_up_app";
    public static final String updateUserInfoFlag = "update_user_info";
    public static final String notificationUrlTitleFlag = "open_notification_ulrtitle";
    public static final String jsonDataKey = "key_json_dt";
    /**
     * The five component keys share the cpt_ prefix and hold distinct values, so each one names
     * exactly one entry.
     */
    public static final String hallComponentKey = "cpt_hall";
    public static final String userComponentKey = "cpt_user";
    public static final String liveRoomComponentKey = "cpt_lroom";
    public static final String pushComponentKey = "cpt_push";
    public static final String iuComponentKey = "cpt_iu";
    /**
     * The fragment keys and the two message keys below share the dt_ prefix. imMessageEmoKey is
     * imMessageKey's string followed by "_emo", so a test for strings that start with
     * imMessageKey's value would match both.
     */
    public static final String hallFragmentKey = "dt_hall_fg";
    public static final String homeFragmentKey = "dt_home_fg";
    public static final String msgFragmentKey = "dt_msg_fg";
    public static final String squareFragmentKey = "dt_square_fg";
    public static final String mineFragmentKey = "dt_mine_fg";
    public static final String imMessageKey = "dt_v2TIMMessage";
    public static final String imMessageEmoKey = "dt_v2TIMMessage_emo";
    /**
     * These five actions use the short a_ prefix, while startSplashActivityAction and
     * cancelZhiboNotifyAction use the longer action_ prefix, so a check for one prefix does not
     * cover the others.
     */
    public static final String getFragmentAction = "a_get_fg";
    public static final String initAction = "a_init";
    public static final String taskAction = "a_task";
    public static final String logoutAction = "a_logout";
    public static final String startActivityAction = "a_start_act";
    public static final String startSplashActivityAction = "action_start_splash_activity";
    public static final String cancelZhiboNotifyAction = "action_cancel_zhibo_notify";

    /**
     * setBlackAction ("set_black") has no prefix. It differs from setBlackTypeKey and
     * setBlackTypeEvent further down, which add key_ and event_ and end in _type.
     */
    public static final String setBlackAction = "set_black";
    public static final String reloadBadgeAction = "action_reload_badge";
    public static final String reloadCarAction = "action_reload_car";
    public static final String reloadVideoGiftAction = "action_reload_video_gift";
    public static final String loadBadgeAction = "action_load_badge";
    public static final String loadPicGiftAction = "action_load_pic_gift";
    /**
     * loadPicGiftAction's value is a prefix-free substring of this one only in part, since
     * "single" sits in the middle, so the two never match each other by prefix.
     */
    public static final String loadSinglePicGiftAction = "action_load_single_pic_gift";
    public static final String loadMp4GiftAction = "action_load_mp4_gift";
    public static final String sendInviteMsgAction = "send_invate_msg";
    public static final String customInviteJsonKey = "custom_invate_json";
    public static final String sendLikeMsgAction = "send_like_msg";
    public static final String roomLockStatusAction = "action_room_lock_status";
    public static final String verificationRoomPasswordAction = "action_verification_room_password";
    public static final String enterRoomAction = "action_iu_enter_room"; // 进入房间
    public static final String copyBeautyToSdAction = "action_copy_beauty_to_sd"; // 拷贝美颜资源
    public static final String recordVoiceFlag = "go_record_voice";
    public static final String playVoiceAction = "play_voice";
    public static final String playUrlKey = "key_play_url";
    public static final String playEventKey = "key_play_event";
    public static final String uploadResultKey = "key_upload_result";
    public static final String closeVoiceKey = "close_voice";
    public static final String statusEventKey = "key_status_event";
    public static final String roomPasswordEventKey = "key_room_password_event";
    /**
     * roomPasswordKey and roomPasswordEventKey are distinct strings. The event variant inserts
     * "_event" at the end, so one cannot be used to look up the other.
     */
    public static final String roomPasswordKey = "key_room_password";
    public static final String roomTypeKey = "key_iu_room_type";
    public static final String roomIsSingleKey = "key_iu_room_is_single";


    public static final String withBindFlag = "with_bind";

    public static final String photoViewFlag = "photoview";
    public static final String adTitleFlag = "ad_title";
    public static final String goAdvertiseFlag = "go_adver";
    public static final String goHalfWebFlag = "go_half_web";
    public static final String notifyMainTabFlag = "notify_2_maintab";
    public static final String goPrepareLiveRoomFlag = "flag_go_prepare_live_room";
    public static final String liveRoomWithBdFlag = "live_room_whith_bd";
    public static final String goPrivacyStatementFlag = "go_pri_stat";

    public static final String dismissFloatViewAction = "go_dismiss_float";
    public static final String exitRoomAction = "go_exit_room";
    public static final String stopLiveServiceAction = "action_stop_live_service";
    public static final String disableAudioAction = "disable_audio";
    public static final String enableAudioAction = "enable_audio";
    /**
     * roomIdKey shares the key_iu_ prefix with roomTypeKey, roomIsSingleKey and the room screen
     * keys below, but its suffix is the short "rid".
     */
    public static final String roomIdKey = "key_iu_rid";
    public static final String goFollowFragmentFlag = "go_follow_fragment";
    public static final String goUserDynamicFlag = "go_user_dynamic";
    public static final String dynamicUidKey = "key_dynamic_uid";
    public static final String goUserDynamicDetailAction = "go_user_dynamic_detail";
    public static final String dynamicIdKey = "key_dynamic_id";
    public static final String dynamicGoTypeKey = "key_dynamic_go_type";
    public static final String dynamicReplyNameKey = "key_dynamic_replay_name";
    public static final String dynamicReplyUidKey = "key_dynamic_replay_uid";
    public static final String addFollowAction = "add_follow";
    public static final String cancelFollowAction = "cancel_follow";
    public static final String updateRoomInfoAction = "update_room_info";//更新房间信息
    /**
     * The value "tb_hall" starts with tb_, a prefix used by no other field here.
     */
    public static final String hallTabStorageKey = "tb_hall";

    public static final String jumpNobleStoreFragmentKey = "key_jump_noble_store_fragment";
    public static final String jumpUserFeedbackActivityKey = "key_jump_user_feedback_activity";
    /**
     * This value is jumpNobleStoreFragmentKey's string followed by "_uid". The two keys stay
     * distinct, but the shorter one is a prefix of the longer.
     */
    public static final String jumpNobleStoreFragmentUidKey = "key_jump_noble_store_fragment_uid";
    public static final String reloadCarIsImgKey = "key_reload_car_is_img";

    public static final String jumpUserActivityKey = "key_jump_user_activity";
    public static final String jumpBindPhoneKey = "key_jump_bind_phone";
    public static final String jumpLabelActivityKey = "key_jump_label_activity";

    public static final String jumpDeployActivityKey = "key_jump_deploy_activity";
    public static final String jumpGameActivityKey = "key_jump_game_activity";
    public static final String jumpTaskActivityKey = "key_jump_task_activity";
    public static final String openPushVideoActivityFlag = "open_push_video_activity";
    public static final String videoLivePrepareFlag = "video_live_prepare";
    public static final String appTerminateReleaseKey = "app_terminate_release";
    public static final String roomGroupSendMsgAction = "room_group_send_msg";//群发
    public static final String joinRoomChatGroupAction = "join_room_chat_group";//加入房间群聊
    public static final String quitRoomChatGroupAction = "qiut_room_chat_group";//离开房间群聊
    /**
     * verificationPreLoginAction uses the j_ prefix, a prefix used by no other field here.
     */
    public static final String verificationPreLoginAction = "j_v_pre_login";
    public static final String goLoginFlag = "go_login";
    public static final String goMainFlag = "go_main";
    public static final String closeOtherPageFlag = "close_other_page";
    public static final String goUserDataPerfectFlag = "go_udt_prefect";
    public static final String loginSuccessGoMainFlag = "login_success_go_main";
    public static final String signinToSigninActivityFlag = "singin_dialog_go_singin_activty";
    /**
     * This value is signinToSigninActivityFlag's string followed by "_day", so the shorter flag is
     * a prefix of this one.
     */
    public static final String signinToSigninActivityDayFlag = "singin_dialog_go_singin_activty_day";
    public static final String floatViewEnterFlag = "float_view_enter";
    public static final String imOfflineGoinAction = "action_im_offline_goin";


    //房间界面
    public static final String roomListPosKey = "key_iu_room_list_pos";
    /**
     * The room screen keys all start with key_iu_room_. roomRefParamIdKey is roomRefParamKey's
     * value followed by "_id", and both use "params" in the plural.
     */
    public static final String roomIsBuildKey = "key_iu_room_is_build";
    public static final String roomRefPageKey = "key_iu_room_ref_page";
    public static final String roomRefParamKey = "key_iu_room_ref_params";
    public static final String roomRefParamIdKey = "key_iu_room_ref_params_id";
    public static final String roomStatisticsTypeKey = "key_iu_room_statisticsType";

    /**
     * pauseVoiceKey and replayVoiceKey carry no prefix, like closeVoiceKey and playVoiceAction
     * earlier.
     */
    public static final String pauseVoiceKey = "pause_voice";
    public static final String replayVoiceKey = "re_play_voice";

    public static final String followLiveBusKey = "follow_live_bus";
    public static final String followTypeKey = "follow_type";
    public static final String oneBagMoneyKey = "one_bag_money";
    public static final String chargeFromKey = "charge_from";
    public static final String photoUrlKey = "photo_url";
    public static final String chargeTypeKey = "charge_type";
    public static final String chargeRidKey = "charge_rid";
    public static final String startActChargeFlag = "start_act_charge";
    public static final String startWebViewFlag = "start_web_view";
    public static final String setBlackTypeKey = "key_set_black_type";
    /**
     * setBlackTypeEvent and setBlackTypeKey share the suffix set_black_type but differ in prefix
     * (event_ versus key_), so they are separate strings.
     */
    public static final String setBlackTypeEvent = "event_set_black_type";
    public static final String toDynamicFollowKey = "key_to_dynamic_follow";
    public static final String toMineDressKey = "key_to_mine_dress";
    /**
     * The value starts with sp_, a prefix no other field uses.
     */
    public static final String vibratorEnableSpKey = "sp_en_able_msg_vibrator";
    public static final String rechargeNeedCountKey = "key_recharge_need_count";
    public static final String jumpMyTrueLoveFragmentKey = "key_jump_my_true_love_fragment";
    public static final String jumpToolsStoreFragmentKey = "key_jump_tools_store_fragment";
    public static final String jumpMyToolsFragmentKey = "key_jump_my_tools_fragment";


    /**
     * splashIntentEvent follows the event_ prefix also used by the first-charge and chat events
     * below.
     */
    public static final String splashIntentEvent = "event_splash_intent";


    /**
     * This value is quitRoomChatGroupAction's string followed by "_only", so the shorter action is
     * a prefix of this one.
     */
    public static final String quitRoomChatGroupOnlyAction = "qiut_room_chat_group_only";//离开房间群聊

    //首冲弹架
    public static final String firstChargeIntentEvent = "event_first_charge_intent";
    public static final String firstChargeIntentEvent2 = "event_first_charge_intent";
    public static final String firstChargeIntentEvent3 = "event_first_charge_intent";


    //聊天
    public static final String chatPointAction = "event_chat_iu_point";
    /**
     * chatSendFailAction's value is a prefix of chatSendFailContentAction, chatSendFailUidAction
     * and chatSendFailSenderAction, so matching on its start would also catch those three.
     */
    public static final String chatSendFailAction = "event_chat_iu_send_fail";
    /**
     * chatEmoAction ("event_chat_emo") is a prefix of the textview, content, typing and sb
     * variants below. chatInputEmoAction does not start with it.
     */
    public static final String chatEmoAction = "event_chat_emo";
    public static final String chatInputEmoAction = "event_chat_input_emo";
    public static final String chatSendFailContentAction = "event_chat_iu_send_fail_content";
    public static final String chatEmoTextViewAction = "event_chat_emo_textview";
    public static final String chatEmoContentAction = "event_chat_emo_content";
    public static final String chatEmoTypingAction = "event_chat_emo_typing";
    public static final String chatEmoSbAction = "event_chat_emo_sb";
    public static final String chatSendFailUidAction = "event_chat_iu_send_fail_uid";
    public static final String chatSendFailSenderAction = "event_chat_iu_send_fail_sender";


    /**
     * chatRefPageKey and chatRefPageIdKey (the latter further down) differ only by the trailing
     * "_id", as do userInfoRefPageKey and userInfoRefPageIdKey.
     */
    public static final String chatRefPageKey = "key_iu_chat_ref_page";
    public static final String userInfoRefPageKey = "key_iu_userinfo_ref_page";
    public static final String userInfoRefPageIdKey = "key_iu_userinfo_ref_page_id";
    public static final String userInfoRefParamKey = "key_iu_userinfo_ref_param";
    /**
     * userInfoPointAction pairs with chatPointAction. Both use the event_ prefix and end in
     * _point.
     */
    public static final String userInfoPointAction = "event_user_info_point";
    public static final String chatRefPageIdKey = "key_iu_chat_ref_page_id";
    public static final String goYouthFragmentFlag = "go_youth_fragment";

    /**
     * Created during class initialization. Because every other member is static, this object holds
     * no state of its own, and every reference to it is the same instance.
     */
    public static final ComponentKeys INSTANCE = new ComponentKeys();

    /**
     * The private constructor can be called only from inside this class, so INSTANCE is the sole
     * instance. Because the class is final, no subclass can add another constructor path.
     */
    private ComponentKeys() {}
}
