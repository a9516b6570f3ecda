/*
 * Keeps one process-wide floating window that shows the host avatar. It is built from an inflated
 * layout and added through the system WindowManager. showWindow builds the view, its listeners and
 * its layout params only while no view is held and a host image is set. Otherwise it just clears
 * AppMemContext.isFloatViewShow. closeWindow removes the view and clears the references so that a
 * later show can rebuild it. The window position is shared with DragTouchListener through
 * mLayoutParams and saved in AppMemContext.floatViewX and floatViewY. The companion handles
 * exit-icon taps and whole-view taps.
 */
package com.ixsatra.iuzb.ui.weiget.floatview

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SizeUtils
import com.ixsatra.iu.R
import com.ixsatra.iuzb.arch.mvvm.util.IuLog
import com.ixsatra.iuzb.common.base.AppMemContext
import com.ixsatra.iuzb.common.base.BaseDialog
import com.ixsatra.iuzb.common.images.loader.ImageLoader
import com.ixsatra.iuzb.common.utils.AntiShakeUtils
import com.ixsatra.iuzb.common.utils.ScreenUtils
import com.ixsatra.iuzb.common.utils.cc.CcRouter
import com.ixsatra.iuzb.common.widget.dialog.CommonTipsDialog
import java.io.Serializable

/**
 * The private constructor, SingletonHolder and readResolve together make getInstance and
 * deserialization return the same instance.
 */
class FloatWindowManager private constructor() : Serializable {


    /**
     * Receives the display size in showWindow.
     */
    private val point = Point()

    /**
     * mWindowManager and mView are null whenever no window is added. closeWindow resets both but
     * keeps mLayoutParams.
     */
    var mWindowManager: WindowManager? = null

    var mLayoutParams: WindowManager.LayoutParams? = null

    var mView: View? = null

    /**
     * Stays 0 if the platform has no status_bar_height dimen. DragTouchListener subtracts it from
     * y.
     */
    var statusBarHeight: Int = 0//状态栏高度



    fun showPermissionWindow(context: Context) {
        showWindow(context)
    }

    private fun showWindow(context: Context) {
        IuLog.e("RoomChatFragment", "FloatWindowUtil showWindow")
        // A second call while the window exists takes the else branch, as does a missing host
        // image.
        if (mWindowManager == null && mView == null && !TextUtils.isEmpty(AppMemContext.hostHeadImg)) {
            IuLog.e("RoomChatFragment", "FloatWindowUtil showWindow-----")
            mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            mView = LayoutInflater.from(context).inflate(R.layout.login_route_act, null)
            mWindowManager!!.defaultDisplay.getSize(point)
            val giftImage = mView!!.findViewById<ImageView>(R.id.iv_exclusive_gift)
            val addressImage = mView!!.findViewById<ImageView>(R.id.iv_adress)
            //显示小图标
            ImageLoader.getInstance().loadCircle(context, AppMemContext.hostHeadImg, giftImage)
            // The cast requires the layout to give iv_adress an AnimationDrawable background. Any
            // other background throws ClassCastException.
            val anim = addressImage.background as AnimationDrawable
            anim.start()
            setClickListeners(context,addressImage)
            // A tap makes DragTouchListener call performClick on mView, which reaches the
            // jumpToRoom listener.
            setOnTouchListener(context)
            mLayoutParams = WindowManager.LayoutParams()
            mLayoutParams!!.format = PixelFormat.RGBA_8888

            mLayoutParams!!.gravity = Gravity.START or Gravity.TOP
            // The window takes no key focus, and touches outside the 74 dp square go to the
            // windows behind it.
            mLayoutParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            mLayoutParams!!.width = SizeUtils.dp2px(74f)
            mLayoutParams!!.height = SizeUtils.dp2px(74f)
            // Zero means "not yet positioned". The default sets x at the right edge (screen width
            // 1080 minus a 222 px window gives 858) and y at 65 percent of the screen height.
            if (AppMemContext.floatViewX == 0) {
                AppMemContext.floatViewX = ScreenUtils.getScreenWidth(context) - mLayoutParams!!.width
            }
            if (AppMemContext.floatViewY == 0) {
                AppMemContext.floatViewY = (ScreenUtils.getScreenHeight(context) * 0.65).toInt()
            }
            mLayoutParams!!.x=AppMemContext.floatViewX
            mLayoutParams!!.y=AppMemContext.floatViewY
            mWindowManager!!.addView(mView, mLayoutParams)
        } else
            AppMemContext.isFloatViewShow = false

    }

    private fun setOnTouchListener(context: Context) {
        try {
            val slop = ViewConfiguration.get(context).scaledTouchSlop
            // The framework dimen is looked up by name, and a resourceId of 0 means it was not
            // found.
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
            }
            mView!!.setOnTouchListener(DragTouchListener(slop, this))
        } catch (e: Exception) {
            IuLog.e("flooooaaa", e.message)
        }

    }

    private fun setClickListeners(context: Context,addressImage: ImageView) {
        mView!!.findViewById<ImageView>(R.id.iv_chat_swift_message).setOnClickListener { v ->
            handleIconClick(this, addressImage, context, v)
        }
        mView!!.setOnClickListener { v -> jumpToRoom(v) }
    }


    /**
     * The finally block clears the references even if removal throws, so the next showWindow
     * passes its null check.
     */
    fun closeWindow() {
        try {
            if (mWindowManager != null && mView != null)
                mWindowManager!!.removeViewImmediate(mView)
        } catch (exception: Exception) {
            IuLog.bfELog(exception.message)
        } finally {
            mWindowManager = null
            mView = null
        }

    }

    /**
     * mWindowManager is dereferenced with !! without being checked. This relies on closeWindow
     * clearing it together with mView.
     */
    fun updateViewLayout() {
        if (mView != null && mLayoutParams != null)
            mWindowManager!!.updateViewLayout(mView, mLayoutParams)
    }


    //静态内部类的单例
    companion object {
        @JvmStatic
        fun getInstance() = SingletonHolder.M_INSTANCE

        private fun handleIconClick(fw: FloatWindowManager, addressImage: ImageView, context: Context, view: View) {
            // Ignores repeated taps that arrive too quickly on the same view.
            if (AntiShakeUtils.isInvalidClick(view)) return
            var msg = fw.getMessage()
            // Empty covers roomUserType 0 (null) and any unlisted type (empty string). Both exit
            // the room immediately without a dialog.
            if (TextUtils.isEmpty(msg)) {
                addressImage.clearAnimation()
                CcRouter.dissmissFloatView()
                CcRouter.exitRoom()
            } else {
                // The cast requires that the context given to showWindow is a FragmentActivity.
                CommonTipsDialog.Builder(context as FragmentActivity).setTitle(null)
                        .setTipMessage(msg!!)
                        .setCancel("关闭")
                        .setConfirm("留在直播间")
                        .setAutoDismiss(false)
                        .setListener(object : CommonTipsDialog.OnListener {
                            // Choosing to stay keeps both the window and the room.
                            override fun onConfirm(dialog: BaseDialog) {
                                dialog.dismiss()
                            }

                            // Choosing to leave clears the mic and float flags before dismissing
                            // the float view and exiting the room.
                            override fun onCancel(dialog: BaseDialog) {
                                addressImage.clearAnimation()
                                AppMemContext.isMineOnMic = false
                                AppMemContext.isHostOnMic = false
                                dialog.dismiss()
                                AppMemContext.isFloatViewShow = false
                                AppMemContext.isMineOnMic = false
                                CcRouter.dissmissFloatView()
                                CcRouter.exitRoom()
                            }
                        }).show()
            }
        }

        private fun jumpToRoom(view: View) {
            IuLog.e("--jump-0-" + System.currentTimeMillis())
            // Whole-view taps open the room only while AppMemContext marks the float view as
            // shown.
            if (!AppMemContext.isFloatViewShow) return
            IuLog.e("--jump-1-" + System.currentTimeMillis())
            CcRouter.float2RoomActivity()
        }


    }

    /**
     * Maps roomUserType to a warning: 1 and 2 get text, 0 gives null, and other values keep the
     * empty default.
     */
    private fun getMessage(): String? {
        var msg: String? = ""
        when (AppMemContext.roomUserType) {
            0 -> msg = null
            1 -> msg = "退出后将断开连麦，是否退出房间?"
            2 -> msg = "将断开连麦并于3分钟后关闭房间，是否退出？"
        }
        return msg
    }

    //单例模式
    private object SingletonHolder {
        val M_INSTANCE = FloatWindowManager()
    }

    //保证序列化对象也是单例
    private fun readResolve(): Any {
        // Returns the holder's instance in place of the deserialized copy.
        return SingletonHolder.M_INSTANCE
    }




}
