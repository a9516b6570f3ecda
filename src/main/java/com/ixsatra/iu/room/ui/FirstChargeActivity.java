/*
 * First-recharge offer page. Four cards select an amount of 9, 99, 499 or 999, the charge button
 * opens a payment-method dialog, and payment results come back over the event bus. The Bundle
 * under "first_charge" supplies the display type, the source page and the room id. fromPage picks
 * which of two analytics event codes each tap logs. chooseMoney holds the amount picked by card
 * taps and is read again when a payment method is chosen and when the reward image is picked.
 * Room-switch, logout and exit-room events finish the page, and onDestroy resets the shared
 * first-charge flags.
 */
package com.ixsatra.iu.room.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleActivity;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.constants.AnalyticsTracker;
import com.ixsatra.iu.common.utils.track.EventTracker;
import com.ixsatra.iu.user.ui.mine.dialog.BottomPayDialog;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.ui.headview.RechargeAwardDialog;
import com.ixsatra.iu.room.util.RoomEventKeys;
import com.ixsatra.iu.room.widget.FirstChargeBgView;

import java.util.ArrayList;
import java.util.List;

public class FirstChargeActivity extends AbsLifecycleActivity<RoomViewModel> implements View.OnClickListener {


    private ImageView bg;
    private ImageView charge;
    private ImageView close;
    private FirstChargeBgView firstChargeBgView1;
    private FirstChargeBgView firstChargeBgView2;
    private FirstChargeBgView firstChargeBgView3;
    private FirstChargeBgView firstChargeBgView4;

    private List<FirstChargeBgView> firstChargeBgViewList;
    private int type;

    /**
     * Defaults to 9 to match the first card, which starts selected.
     */
    private int chooseMoney = 9;
    private ImageView ivDesc;
    private View vHelp;
    private RelativeLayout rlCloseDesc;
    private Bundle bundle;
    private int fromPage;
    private int rid;
    private ConstraintLayout rootView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_first_charge_bag;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 接受参数
        bundle = getIntent().getBundleExtra("first_charge");
        // type defaults to 0; getInt without a default also returns 0 for a missing fromPage or
        // rid.
        type = bundle.getInt("first_charge_type", 0);
        fromPage = bundle.getInt("fromPage");
        rid = bundle.getInt("rid");
        rootView = findViewById(R.id.rootView);
        close = findViewById(R.id.close);
        charge = findViewById(R.id.charge);
        ivDesc = findViewById(R.id.iv_desc);
        bg = findViewById(R.id.bg);

        rlCloseDesc = findViewById(R.id.rl_close_desc);
        firstChargeBgView1 = findViewById(R.id.firstChargeBgView1);
        firstChargeBgView1.setIvBg(R.mipmap.bg_charge_9);
        vHelp = findViewById(R.id.v_help);

        // Type 1 and type 2 use different backgrounds. Type 2 also pushes the first card down by
        // SizeUtils.dp2px(60). Any other type keeps the layout defaults.
        if (type == 1) {
            bg.setBackgroundResource(R.mipmap.ic_activity_first_charge_bg_new);
        } else if (type == 2) {
            bg.setBackgroundResource(R.mipmap.ic_activity_first_charge_bg_no_money);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) firstChargeBgView1.getLayoutParams();
            layoutParams.topMargin = SizeUtils.dp2px(60);
            firstChargeBgView1.setLayoutParams(layoutParams);
        }
        // The first card starts selected, matching chooseMoney's default of 9.
        firstChargeBgView1.setIvChoose(R.mipmap.bg_charge_choosenormal_selected);
        firstChargeBgView2 = findViewById(R.id.firstChargeBgView2);
        firstChargeBgView2.setIvBg(R.mipmap.bg_charge_99);
        firstChargeBgView3 = findViewById(R.id.firstChargeBgView3);
        firstChargeBgView3.setIvBg(R.mipmap.bg_charge_499);
        firstChargeBgView4 = findViewById(R.id.firstChargeBgView4);
        firstChargeBgView4.setIvBg(R.mipmap.bg_charge_999);


        firstChargeBgView1.setOnClickListener(this);
        firstChargeBgView2.setOnClickListener(this);
        firstChargeBgView3.setOnClickListener(this);
        firstChargeBgView4.setOnClickListener(this);
        rlCloseDesc.setOnClickListener(this);


        vHelp.setOnClickListener(this);
        charge.setOnClickListener(this);
        close.setOnClickListener(this);

        // List order equals the index used by updateContent: 0 for 9, 1 for 99, 2 for 499, 3 for
        // 999.
        firstChargeBgViewList = new ArrayList<>();
        firstChargeBgViewList.add(firstChargeBgView1);
        firstChargeBgViewList.add(firstChargeBgView2);
        firstChargeBgViewList.add(firstChargeBgView3);
        firstChargeBgViewList.add(firstChargeBgView4);

        if (fromPage == 1) {
            EventTracker.onEvent(this, "2032");
        } else {
            EventTracker.onEvent(this, "2042");
        }
    }

    @Override
    protected void addObserver() {
        super.addObserver();
        // Each result first logs an event and triggers the balance and user-info refreshes. A
        // positive value then shows the reward for the chosen amount. Zero or less shows a toast
        // that the recharge succeeded and that rewards will arrive later, then finishes.
        EventBus.get().with(CommonEventKeys.EVENT_INFORM_ONE_BAG_RESULT, Long.class).observe(this, aLong -> {
            Logger.debug("pay--", "EVENT_INFORM_ONE_BAG_RESULE   long = " + String.valueOf(aLong));
            EventTracker.onEvent(this, "2069");
            EventBus.get().post(CommonEventKeys.EVENT_REFRESH_BALANCE, true);
            AnalyticsTracker.refreshUserInfo();
            if (aLong > 0) {
                showAward();
            } else {
                ToastUtils.showShort("充值成功，宝箱奖励及充值金币稍后发放");
                finish();
            }
        });
        EventBus.get().with(CommonEventKeys.EVENT_ROOM_SWITCH, Integer.class).observe(this, aBoolean -> {
            finish();
        });
        EventBus.get().with(CommonEventKeys.EVENT_LOGOUT, Boolean.class).observe(this, aBoolean -> {
            finish();
        });
        EventBus.get().with(CommonEventKeys.EVENT_EXIT_ROOM, Boolean.class).observe(this, aBoolean -> {
            finish();
        });


    }


    public void close() {
        EventBus.get().post(RoomEventKeys.firstChargeClosed, true);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every exit posts firstChargeClosed and resets the showing flag, including finishes triggered by
        // the observers. close() posts it once more before finishing.
        EventBus.get().post(RoomEventKeys.firstChargeClosed, true);
        AppConfig.isFirstChargeShowing = false;
        AppConfig.firstChargeDismissed = true;
    }

    /**
     * Callers pass the Bundle from which initView reads first_charge_type, fromPage and rid.
     */
    public static void open(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FirstChargeActivity.class);
        intent.putExtra("first_charge", bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // index stays 0 for the result button, so after showAward the first card is marked
        // selected; close, charge and the two help views return early and skip updateContent.
        int index = 0;
        if (v.getId() == R.id.close) {
            if (fromPage == 1) {
                EventTracker.onEvent(this, "2034");
            } else {
                EventTracker.onEvent(this, "2044");
            }
            finish();
            return;
        } else if (v.getId() == R.id.charge) {
            // Passes the amount and the amount times 100 as strings, for example 99 gives "99" and
            // "9900".
            sendPay(chooseMoney + "", (chooseMoney * 100) + "");

            if (fromPage == 1) {
                // fromPage 1 logs one event code here and any other value logs the other, as the
                // card clicks below do.
                EventTracker.onEvent(this, "2033");
            } else {
                EventTracker.onEvent(this, "2043");
            }
            return;
        } else if (v.getId() == R.id.rl_close_desc) {
            ivDesc.setVisibility(View.GONE);
            rlCloseDesc.setVisibility(View.GONE);
            return;
        } else if (v.getId() == R.id.v_help) {
            if (ivDesc.getVisibility() == View.VISIBLE) {
                ivDesc.setVisibility(View.GONE);
            } else {
                rlCloseDesc.setVisibility(View.VISIBLE);
                ivDesc.setVisibility(View.VISIBLE);
            }
            return;
        } else if (v.getId() == R.id.iv_result_btn) {
            showAward();
        } else if (v.getId() == R.id.firstChargeBgView1) {
            index = 0;
            chooseMoney = 9;
            if (fromPage == 1) {
                EventTracker.onEvent(this, "2035");
            } else {
                EventTracker.onEvent(this, "2045");
            }
        } else if (v.getId() == R.id.firstChargeBgView2) {
            index = 1;
            chooseMoney = 99;
            if (fromPage == 1) {
                EventTracker.onEvent(this, "2036");
            } else {
                EventTracker.onEvent(this, "2046");
            }
        } else if (v.getId() == R.id.firstChargeBgView3) {
            index = 2;
            chooseMoney = 499;
            if (fromPage == 1) {
                EventTracker.onEvent(this, "2037");
            } else {
                EventTracker.onEvent(this, "2047");
            }
        } else if (v.getId() == R.id.firstChargeBgView4) {
            index = 3;
            chooseMoney = 999;
            if (fromPage == 1) {
                EventTracker.onEvent(this, "2038");
            } else {
                EventTracker.onEvent(this, "2048");
            }
        }

        updateContent(index);

    }

    /**
     * Marks only the card at index as selected and every other card as normal; an index outside 0
     * to 3 leaves all four normal.
     */
    public void updateContent(int index) {
        for (int i = 0; i < firstChargeBgViewList.size(); i++) {
            if (index == i) {
                firstChargeBgViewList.get(i).setIvChoose(R.mipmap.bg_charge_choosenormal_selected);
            } else {
                firstChargeBgViewList.get(i).setIvChoose(R.mipmap.bg_charge_choose_normal);
            }
        }
    }


    private void sendPay(String money, String rmb) {
        BottomPayDialog dialog = new BottomPayDialog(this);
        // Both callbacks read chooseMoney and rid at click time and pass them to
        // AnalyticsTracker.pay with a number that differs per method; each callback also dismisses
        // the dialog.
        dialog.setWalletPayCallBackListener(new BottomPayDialog.WalletPayListener() {
            @Override
            public void onWechatPayClick() {
                AnalyticsTracker.pay(chooseMoney, 110, 2, rid + "");
                dialog.dismiss();
            }

            @Override
            public void onAlipayClick() {
                dialog.dismiss();
                AnalyticsTracker.pay(chooseMoney, 100, 2, rid + "");
            }
        });
        dialog.show();
    }


    private void showAward() {
        // imageRes stays 0 for any amount other than the four card values; the shown code only
        // ever assigns those four to chooseMoney.
        int imageRes = 0;
        if(chooseMoney == 9){
            imageRes = R.mipmap.charge_award_9;
        }else if(chooseMoney == 99){
            imageRes = R.mipmap.charge_award_99;
        }else if(chooseMoney == 499){
            imageRes = R.mipmap.charge_award_499;
        }else if(chooseMoney == 999){
            imageRes = R.mipmap.charge_award_999;
        }
        RechargeAwardDialog.Builder builder = new RechargeAwardDialog.Builder(this);
        builder.setBgAward(1,imageRes);
        builder.show();
        // Hides the page content while the reward dialog shows; the activity itself is not
        // finished here.
        rootView.setVisibility(View.GONE);
    }
}
