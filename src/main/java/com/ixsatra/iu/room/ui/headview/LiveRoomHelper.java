/*
 * Shows room-wide gift and game announcements as a runway banner that slides across the screen,
 * one message at a time. showGiftRunway either renders a FloatingScreen at once or queues it while
 * the runway or top-fly animation is flagged as playing, and each animation's end handler pulls
 * the next queued message. display picks a text builder by message type and recipient count; the
 * builders fill one shared SpannableStringBuilder from a string resource, add colour spans and
 * choose a background by noble level or total price. setLiveRoomGiftRunway must run before any
 * message is shown, and clearState drops queued messages and cancels both animations.
 */
package com.ixsatra.iu.room.ui.headview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.pb.FloatingGame;
import com.ixsatra.iu.pb.FloatingGiftSend;
import com.ixsatra.iu.pb.FloatingGiftSendGift;
import com.ixsatra.iu.pb.FloatingScreen;
import com.ixsatra.iu.pb.SocketUser;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.widget.LiveRoomGiftRunwayView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ixsatra.iu.arch.mvvm.log.Logger;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Random;

public class LiveRoomHelper {
    /**
     * Values of FloatingScreen.getType() that display handles; for any other type the text stays
     * empty, so no banner plays.
     */
    private static final int ROOM_FLOAT_TYPE_SEND_GIFT = 1;
    private static final int ROOM_FLOAT_TYPE_GAME = 2;
    /**
     * Total-price thresholds for non-noble backgrounds: below LOW the background is left as it
     * was, LOW up to HIGH picks the low runway image, and HIGH or more picks the high one.
     */
    private static final int ROOM_FLOAT_PRICE_SEND_GIFT_LOW = 10000;
    private static final int ROOM_FLOAT_PRICE_SEND_GIFT_HIGH = 50000;
    private static final String BASE_GIFT_IMAGE_URL = "http://file1.gift-cdn.example/gift/";
    private static final String TAG = "LiveRoomHelper";
    private final FragmentActivity mActivity;
    private LiveRoomGiftRunwayView viewGiftRunway;
    /**
     * Shared text buffer created in setLiveRoomGiftRunway; every content builder clears and
     * refills it, so it holds only the message being shown.
     */
    private SpannableStringBuilder builder = null;
    /**
     * Created lazily on the first showGiftRunway call; messages wait here in arrival order while
     * either animation is flagged as playing.
     */
    private ArrayDeque<FloatingScreen> runwayMsgQue;
    /**
     * Set in the animators' start callbacks and cleared on end or cancel; showGiftRunway reads
     * both flags to choose between queueing and showing.
     */
    private boolean isAnimPlaying = false;
    private boolean isFlyAnimPlaying = false;
    private FrameLayout flyTopGiftShowAll;
    private final ArrayDeque<FloatingScreen> flyLineQue = null;
    private AnimatorSet flyGiftAnimSet;
    private AnimatorSet headLineAnimSet;
    private OnJumpRoomListener onJumpRoomListener;
    /**
     * Digit images indexed by the digit's value, 0 to 9, used by setGiftCount.
     */
    private final Integer[] giftNumImage = {
            R.mipmap.gift_num_0,
            R.mipmap.gift_num_1,
            R.mipmap.gift_num_2,
            R.mipmap.gift_num_3,
            R.mipmap.gift_num_4,
            R.mipmap.gift_num_5,
            R.mipmap.gift_num_6,
            R.mipmap.gift_num_7,
            R.mipmap.gift_num_8,
            R.mipmap.gift_num_9,
    };

    private final Integer[] giftPeoNumImage = {
            R.mipmap.gift_peo_num1,
            R.mipmap.gift_peo_num2,
            R.mipmap.gift_peo_num3,
            R.mipmap.gift_peo_num4,
            R.mipmap.gift_peo_num5,
            R.mipmap.gift_peo_num6,
            R.mipmap.gift_peo_num7,
            R.mipmap.gift_peo_num8,
            R.mipmap.gift_peo_num9,
    };

    /**
     * Indexed by noble level minus 7: level 7 gives index 0, level 8 gives index 1; the gift texts
     * take a higher level as 8.
     */
    private final String[] NOBLE_NAME = new String[]{"亲王", "至尊王者"};

    /**
     * Only stores the activity, which is used for string, colour and drawable lookups; the views
     * are attached later through the setters.
     */
    public LiveRoomHelper(FragmentActivity activity) {
        this.mActivity = activity;
    }

    /**
     * ssb is the one shared builder; it is cleared first, so only the latest message text
     * survives and a message that gives no text shows nothing.
     */
    private void display(SpannableStringBuilder ssb, FloatingScreen message) {
        ssb.clear();
        String url = "";
        if (message.getType() == ROOM_FLOAT_TYPE_SEND_GIFT) {
            // Exactly one recipient uses the headline text and more than one uses the
            // multi-recipient text; with zero recipients ssb stays empty, so only the gift image
            // is set and nothing animates.
            if (message.getGiftSend().getToUserCount() == 1) {
                ssb = setHeadlineContent(ssb, message);
            } else if (message.getGiftSend().getToUserCount() > 1) {
                //多人赠送
                ssb = setGiftMoreRunwayContent(ssb, message);
            }
            // The image address is the base address, the gift id and an _s suffix; for the game
            // type the id comes from the game's gift instead.
            url = BASE_GIFT_IMAGE_URL + message.getGiftSend().getGift().getGid() + "_s";
        } else if (message.getType() == ROOM_FLOAT_TYPE_GAME) {
            //弹幕类型为游戏
            ssb = setGameRunwayContent(ssb, message);
            url = BASE_GIFT_IMAGE_URL + message.getGame().getGift().getGid() + "_s";
        }
        // The image is set even when no text was built, before the length check decides whether to
        // play.
        viewGiftRunway.setGift(url);
        if (ssb.length() > 0) {
            viewGiftRunway.setRunwayContent(ssb);
            startGiftRunwayAnim();
        }

    }

    public static int getEmojResultImg(Context context, String imageName, int emojiNum) {
        // Resource names are 1-based while emojiNum is 0-based: imageName "dice" with emojiNum 2
        // looks up ic_emoj_dice_3, and getIdentifier returns 0 when no mipmap has that name.
        String name = "ic_emoj_" + imageName + "_" + (emojiNum + 1);
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    /**
     * Joins nicknames with commas and no spaces, e.g. users Ann, Bo and Cy give "Ann,Bo,Cy"; an
     * empty list gives an empty string.
     */
    private String getMoreSendUserName(List<SocketUser> list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).getNick());
            if (i != (list.size() - 1)) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Called from both animation end handlers; takes the oldest queued message and does nothing if
     * the queue was never created or is empty.
     */
    private void getNextMsg() {
        if (runwayMsgQue != null) {
            FloatingScreen floatingScreen = runwayMsgQue.pollFirst();
            if (floatingScreen != null) {
                display(builder, floatingScreen);
            }
        }
    }

    /**
     * Builds the runway sequence: slide in from the right screen edge over 1200 ms, hold at 0 for
     * 6000 ms, slide out to the left over 1200 ms, 8400 ms in all. The hold is a 0-to-0 animator
     * that serves only as a delay.
     */
    private void initHeadLineAnim() {
        headLineAnimSet = new AnimatorSet();
        int width = ScreenUtils.getScreenWidth();
        //滑入动画
        ObjectAnimator enterBg = ObjectAnimator.ofFloat(viewGiftRunway, View.TRANSLATION_X, width, 0);
        enterBg.setDuration(1200);
        //滑出动画
        ObjectAnimator leaveBg = ObjectAnimator.ofFloat(viewGiftRunway, View.TRANSLATION_X, 0, -width);
        leaveBg.setDuration(1200);
        //显示时长
        ObjectAnimator waitBg = ObjectAnimator.ofFloat(viewGiftRunway, View.TRANSLATION_X, 0, 0);
        waitBg.setDuration(6000);
        headLineAnimSet.playSequentially(enterBg, waitBg, leaveBg);
        headLineAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                viewGiftRunway.setVisibility(View.VISIBLE);
                // From here until end or cancel, showGiftRunway queues new messages instead of
                // displaying them.
                isAnimPlaying = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                viewGiftRunway.setVisibility(View.GONE);
                isAnimPlaying = false;
                // Chains playback: the next queued message starts a fresh run of this same set.
                getNextMsg();

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Only the flag is reset here; Android's cancel also calls onAnimationEnd
                // afterwards, which hides the view and pulls the next message.
                isAnimPlaying = false;

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 初始化    头条礼物动效 顶部礼物飞过
     */
    private void initTopGiftFlyAnim() {
        // Same three-step pattern as the runway, with 800 ms slides and an 8000 ms hold, 9600 ms
        // in all; messages queued while it plays are pulled when it ends.
        flyGiftAnimSet = new AnimatorSet();
        int width = ScreenUtils.getScreenWidth();
        //滑入动画
        ObjectAnimator enterBg = ObjectAnimator.ofFloat(flyTopGiftShowAll, View.TRANSLATION_X, width, 0);
        enterBg.setDuration(800);
        //滑出动画
        ObjectAnimator leaveBg = ObjectAnimator.ofFloat(flyTopGiftShowAll, View.TRANSLATION_X, 0, -width);
        leaveBg.setDuration(800);
        //显示时长
        ObjectAnimator waitBg = ObjectAnimator.ofFloat(flyTopGiftShowAll, View.TRANSLATION_X, 0, 0);
        waitBg.setDuration(8000);
        flyGiftAnimSet.playSequentially(enterBg, waitBg, leaveBg);
        flyGiftAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                flyTopGiftShowAll.setVisibility(View.VISIBLE);
                isFlyAnimPlaying = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                flyTopGiftShowAll.setVisibility(View.GONE);
                // Child views are removed after each run and on cancel, so the container is empty
                // before its next use.
                flyTopGiftShowAll.removeAllViews();
                isFlyAnimPlaying = false;
                getNextMsg();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isFlyAnimPlaying = false;
                flyTopGiftShowAll.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

    }

    /**
     * Uses the low runway background whatever the price. The sender's nickname must open the
     * formatted text, because its colour span covers the first name.length() characters; that span
     * is added after the white span covering the whole text.
     */
    private SpannableStringBuilder setGameRunwayContent(SpannableStringBuilder ssb, FloatingScreen message) {
        ssb.clear();
        FloatingGame flyGame = message.getGame();
        String name = flyGame.getFromUser().getNick();
        viewGiftRunway.setRunwayBg(R.mipmap.ic_live_room_send_gift_runway_low);
        String content = mActivity.getString(R.string.runway_play_game, name, flyGame.getGame().getName(), flyGame.getGift().getQuantity() + "", flyGame.getGift().getName());
        ssb.append(content);
        ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.white)), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.mb_live_chat_user_name)), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;

    }

    /**
     * Builds "*" + count + " " and overlays an image on each character except the trailing space:
     * the multiply sign at index 0, then one image per digit. For count 25 the text is "*25 ",
     * with digit 2 at 1 to 2 and digit 5 at 2 to 3.
     */
    private SpannableString setGiftCount(int count) {

        SpannableString gitCountString = new SpannableString("*" + count + " ");

        ImageSpan giftxspan = new ImageSpan(mActivity, R.mipmap.gift_num_x);
        gitCountString.setSpan(giftxspan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        char[] x = String.valueOf(count).toCharArray();

        for (int i = 0; i < x.length; i++) {
            int num = x[i] - '0';
            ImageSpan giftSpan = new ImageSpan(mActivity, giftNumImage[num]);
            gitCountString.setSpan(giftSpan, i + 1, i + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return gitCountString;
    }


    /**
     * Levels above 6 choose by level alone: 7 and 8 each have a noble background, and any other
     * high level keeps the current one. Lower levels choose by price, e.g. 20000 gives the low
     * image, 50000 the high one, and 9999 leaves the background as it was.
     */
    private void setGiftTvBg(int level, long totalPrice, LiveRoomGiftRunwayView liveRoomGiftRunwayView) {
        if (level > 6) {
            if (level == 7) {
                //亲王
                liveRoomGiftRunwayView.setRunwayBg(R.mipmap.ic_live_room_gift_runaway_noble_qinwang);
            } else if (level == 8) {
                //至尊王者
                liveRoomGiftRunwayView.setRunwayBg(R.mipmap.ic_live_room_gift_runaway_noble_wangzhe);
            }
        } else {
            if (totalPrice >= ROOM_FLOAT_PRICE_SEND_GIFT_LOW && totalPrice < ROOM_FLOAT_PRICE_SEND_GIFT_HIGH) {
                liveRoomGiftRunwayView.setRunwayBg(R.mipmap.ic_live_room_send_gift_runway_low);
            } else if (totalPrice >= ROOM_FLOAT_PRICE_SEND_GIFT_HIGH) {
                liveRoomGiftRunwayView.setRunwayBg(R.mipmap.ic_live_room_send_gift_runway_high);
            }
        }


    }

    private void startGiftRunwayAnim() {
        headLineAnimSet.start();
        viewGiftRunway.setVisibility(View.VISIBLE);
    }

    //清除状态
    public void clearState() {
        // The queue is emptied before the animations are cancelled, because cancelling runs the
        // end handlers, which call getNextMsg; with the queue empty they start no new message.
        if (!(CollectionUtils.isEmpty(runwayMsgQue))) {
            runwayMsgQue.clear();
        }
        if (flyTopGiftShowAll != null) {
            flyTopGiftShowAll.clearAnimation();
            flyTopGiftShowAll.removeAllViews();
        }
        if (viewGiftRunway != null) {
            viewGiftRunway.clearAnimation();
        }

        if (flyGiftAnimSet != null && flyGiftAnimSet.isRunning()) {
            flyGiftAnimSet.cancel();
        }
        if (headLineAnimSet != null && headLineAnimSet.isRunning()) {
            headLineAnimSet.cancel();
        }
        // The listener is dropped as well, so it must be set again after clearing.
        onJumpRoomListener=null;
    }

    public int getRandomResult(int count) {
        // Returns a value from 0 to count - 1; count must be positive or nextInt throws
        // IllegalArgumentException.
        return new Random().nextInt(count);
    }

    /**
     * Text for gifts sent to several recipients or to all mics. The noble formats take the title
     * as their second argument and the recipients third, so the recipient and quantity arguments
     * shift by one position compared with the non-noble formats.
     */
    public SpannableStringBuilder setGiftMoreRunwayContent(SpannableStringBuilder ssb, FloatingScreen message) {
        if (message == null) {
            return ssb;
        }
        ssb.clear();
        String content = "";
        int giftCount = message.getGiftSend().getGift().getQuantity();
        FloatingGiftSendGift giftSend = message.getGiftSend().getGift();
        int level = Math.min(message.getGiftSend().getFromUser().getNobleLevel(), 8);
        long totalPrice = giftSend.getTotalPrice();
        String fromName = message.getGiftSend().getFromUser().getNick();
        String toName = "";
        // When getIsAll() is 1 no recipient list is read: toName stays empty and the formats get
        // an empty recipient.
        if (message.getGiftSend().getIsAll() == 1) {
            setGiftTvBg(level, totalPrice, viewGiftRunway);
            if (level < 7) {
                //普通用户全麦
                content = mActivity.getString(R.string.room_headline_sendgift_all_mic, fromName, toName, giftCount + "", giftSend.getName());
            } else {
                //贵族用户全麦
                content = mActivity.getString(R.string.room_headline_noble_sendgift_all_mic, fromName, NOBLE_NAME[level - 7], "", giftCount + "", giftSend.getName());
            }
        } else {
            setGiftTvBg(level, totalPrice, viewGiftRunway);
            toName = getMoreSendUserName(message.getGiftSend().getToUserList());
            if (level < 7) {
                //普通用户部分麦
                content = mActivity.getString(R.string.room_headline_sendgift_more, fromName, toName, giftCount + "", giftSend.getName());
            } else {
                //贵族用户部分麦
                content = mActivity.getString(R.string.room_headline_noble_sendgift_more, fromName, NOBLE_NAME[level - 7], toName, giftCount + "", giftSend.getName());
            }
        }

        ssb.append(content);
        ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.white)), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The highlight offsets depend on fixed text around the names in the string resources: for
        // non-nobles the recipient list starts 6 characters after the sender name, e.g. fromName
        // "Ann" and toName "Bo,Cy" colour 0 to 3 and 9 to 14. For all mics toName is empty, so the
        // second span has zero length.
        if (level < 7) {
            // 普通用户
            ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)), 0, fromName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)), fromName.length() + 6, fromName.length() + 6 + toName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // 贵族用户

            if (message.getGiftSend().getIsAll() == 1) {
                if (level == 7) {
                    ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)), fromName.length() + 1, fromName.length() + 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (level == 8) {
                    ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)), fromName.length() + 1, fromName.length() + 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                if (level == 7) {
                    ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)), fromName.length() + 1, fromName.length() + 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (level == 8) {
                    ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)), fromName.length() + 1, fromName.length() + 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }
        }

        return ssb;
    }

    //设置头条礼物
    public SpannableStringBuilder setHeadlineContent(SpannableStringBuilder ssb, FloatingScreen message) {
        // Single-recipient text: it reads the first entry of the recipient list, so at least one
        // entry is required; display calls it only when the recipient count is exactly 1.
        ssb.clear();
        String content = "";
        FloatingGiftSend giftSend = message.getGiftSend();
        int level = Math.min(giftSend.getFromUser().getNobleLevel(), 8);
        long totalPrice = giftSend.getGift().getTotalPrice();
        String fromName = giftSend.getFromUser().getNick();
        String toName = giftSend.getToUser(0).getNick();
        FloatingGiftSendGift gift = giftSend.getGift();

        setGiftTvBg(level, totalPrice, viewGiftRunway);
        if (level < 7) {
            //普通用户
            content = mActivity.getString(R.string.room_headline_sendgift, fromName, toName, String.valueOf(gift.getQuantity()), gift.getName());
        } else {
            //贵族用户
            content = mActivity.getString(R.string.room_headline_noble_sendgift, fromName, NOBLE_NAME[level - 7], toName, gift.getQuantity() + "", gift.getName());
        }

        ssb.append(content);
        ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.white)), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        Logger.debug(TAG, "200-------------" + content);
        if (level < 7) {
            // 普通用户
            ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)), 0, fromName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The recipient name is expected 4 characters after the sender name, e.g. "Ann" and
            // "Bo" colour 0 to 3 and 7 to 9.
            ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)), fromName.length() + 4, fromName.length() + 4 + toName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // For nobles one span runs from one past the sender name for 10 characters at level 7
            // or 12 at level 8; e.g. "Ann" at level 7 colours 4 to 14.
            int t = 0;
            // 贵族用户
            if (level == 7) {
                t = fromName.length() + 1 + 10;
            } else if (level == 8) {
                t = fromName.length() + 1 + 12;
            }
            ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)), fromName.length() + 1, t, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Must be called before showGiftRunway, because it creates the shared builder and the runway
     * animation that display and getNextMsg rely on; calling it again replaces both.
     */
    public void setLiveRoomGiftRunway(LiveRoomGiftRunwayView liveRoomGiftRunway) {
        this.viewGiftRunway = liveRoomGiftRunway;
        builder = new SpannableStringBuilder();
        initHeadLineAnim();

    }

    public void setOnJumpRoomListener(OnJumpRoomListener onJumpRoomListener) {
        this.onJumpRoomListener = onJumpRoomListener;
    }

    /**
     * Attaches the top-fly container and builds its animation, whose end also advances the runway
     * queue.
     */
    public void setTopGiftFly(FrameLayout frameLayout) {
        this.flyTopGiftShowAll = frameLayout;
        initTopGiftFlyAnim();
    }


    /**
     * Null messages are ignored. While either animation is flagged as playing, the message goes to
     * the back of the queue; otherwise it is displayed at once.
     */
    public void showGiftRunway(FloatingScreen message) {
        if (message == null) {
            return;
        }
        if (runwayMsgQue == null) {
            runwayMsgQue = new ArrayDeque<>();
        }
        if (isAnimPlaying || isFlyAnimPlaying) {
            runwayMsgQue.addLast(message);
        } else {
            display(builder, message);
        }

    }

    /**
     * 弹幕跳转监听接口
     */
    public interface OnJumpRoomListener {
        void jumpRoom(long uid);
    }
}
