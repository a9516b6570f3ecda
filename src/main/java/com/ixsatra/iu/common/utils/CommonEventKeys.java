package com.ixsatra.iu.common.utils;

/** Event-bus keys shared across the modules. */
public class CommonEventKeys {
    public static final String JUMP_TASK = "common_jump_task";
    public static final String OPEN_ROOM = "common_open_room";
    public static final String LOGIN_STATE = "common_login_state";
    public static final String HALL_VISIBLE_HINT = "common_hall_visible";
    public static final String HALL_VISIBLE_CHANGED = HALL_VISIBLE_HINT;
    public static final String HALL_SCROLL_REFRESH = "common_hall_scroll_refresh";
    public static final String HALL_RELOAD = "common_hall_reload";
    public static final String HOME_REFRESH = "common_home_refresh";
    public static final String EVENT_HOME_NEARBY_DEACTIVATE = "common_home_nearby_deactivate";
    public static final String EVENT_NEARBY_TAB_ACTIVE = "common_nearby_tab_active";
    public static final String EVENT_HOME_SELECT_FIRST_TAB = "common_home_select_first_tab";
    public static final String REFRESH_USER_INFO = "common_refresh_user_info";
    public static final String UPDATE_VISITOR_COUNT = "common_update_visitor_count";
    public static final String VERIFY_ROOM_PASSWORD = "common_verify_room_password";
    public static final String FOLLOW_STATE_NOTIFY = "common_follow_state_notify";
    public static final String FOLLOW_STATE_UPDATE = "common_follow_state_update";
    public static final String FOLLOW_STATE_CHANGED = "common_follow_state_changed";
    public static final String BLACK_STATUS_RESULT = "common_black_status_result";
    public static final String BLACK_TYPE_NOTIFY = "common_black_type_notify";
    public static final String BLACK_TYPE_UPDATE = "common_black_type_update";
    public static final String BLACK_TYPE_CHANGED = "common_black_type_changed";
    public static final String DYNAMIC_LIST_RELOAD = "common_dynamic_list_reload";
    public static final String BLACK_STATUS = "common_black_status";
    public static final String EVENT_EXIT_ROOM = "common_event_exit_room";
    public static final String EVENT_INFORM_ONE_BAG_RESULT = "common_event_inform_one_bag_result";
    public static final String EVENT_LOGOUT = "common_event_logout";
    public static final String EVENT_REFRESH_BALANCE = "common_event_refresh_balance";
    public static final String EVENT_ROOM_SWITCH = "common_event_room_switch";
    public static final String FOLLOW_STATUS = "common_follow_status";
    public static final String RELATION_STATUS = "common_relation_status";
    public static final String SHARE_RESULT = "common_share_result";
    public static final String SHOW_GIFT_PANEL_ONLY = "common_show_gift_panel_only";
    public static final String ShowGiftPanel = "common_show_gift_panel";
    public static final String chargeFirstKey = "common_charge_first_key";
    public static final String chargeTreasureKey = "common_charge_treasure_key";
    public static final String clearChargeKey = "common_clear_charge_key";
    public static final String finishKey = "common_finish_key";
    public static final String floatClosedKey = "common_float_closed_key";
    public static final String floatRoomKey = "common_float_room_key";
    public static final String walletKey = "common_wallet_key";
    public static final String SYSTEM_NOTICE_READ = "common_system_notice_read";
    public static final String REFRESH_CHAT_DATA = "common_refresh_chat_data";
    public static final String RESEND_MESSAGE = "common_resend_message";
    public static final String TRUTH_ENABLED = "common_truth_enabled";
}
