/*
 * Shows a bottom sheet with a video-live PK history: three summary figures (session count, win
 * rate, income) above a paged record list. The dialog never fetches data itself. It listens on the
 * EventBus for VideoPKRecordEntity results and for a close signal, both bound to the dialog's
 * lifecycle owner. Reaching the end of the list bumps page and asks the RoomViewModel for that
 * page. Each delivered result then replaces the list (page 1), appends to it, or rolls page back
 * when it is empty.
 */
package com.ixsatra.iu.room.ui.videolive.videopk

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.common.widget.DefaultFooter
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.VideoPKRecordEntity
import com.ixsatra.iu.room.ui.RoomViewModel
import com.ixsatra.iu.room.ui.adapter.VideoPKRecordAdapter
import com.ixsatra.iu.room.util.RoomEventKeys

/**
 * 视频直播 pk 记录
 */
class VideoPKRecordDialog {

    /**
     * All views are bound and observers registered from init, so the fields below are already
     * filled before any event can arrive.
     */
    class Builder(activity: FragmentActivity) :
        IuDialogFragment.Builder<Builder>(activity) {

        private var tvPKNumCount: TextView? = null
        private var tvPKNumWinRate: TextView? = null
        private var tvPKNumIncome: TextView? = null
        private var smartRefreshLayout: SmartRefreshLayout? = null
        private var recyclerView: RecyclerView? = null
        /**
         * Assigned by the caller; while it is null, load-more gestures send no request.
         */
        var roomViewModel: RoomViewModel? = null

        private val adapter by lazy { VideoPKRecordAdapter(R.layout.item_video_pk_record) }

        /**
         * Number of the last page requested; starts at 1, moved forward by onLoadMore and moved
         * back by updateRecords on an empty result.
         */
        var page = 1

        val recordEventKey = RoomEventKeys.videoPKRecords

        init {
            setContentView(R.layout.dialog_video_pk_record)
            setAnimStyle(BaseDialog.AnimStyle.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)
            setCanceledOnTouchOutside(true)
            setBackgroundDimEnabled(true)
            setBackgroundDimAmount(0.0f)
            // initView runs after setContentView so its findViewById lookups see the inflated
            // layout.
            initView()
        }

        private fun dismissOnClick(view: View) {
            dismiss()
        }

        private fun initView() {
            findViewById<View>(R.id.iv_iubar_left_btn).setOnClickListener {
                dismissOnClick(it)
            }
            findViewById<TextView>(R.id.tv_iubar_title).text = context.getString(R.string.video_dialog_pk_record_title)
            // The three blocks reuse one layout, so tvPKTypeName and tvPKNum are looked up inside
            // each block rather than on the whole dialog.
            val includePKCount = findViewById<View>(R.id.includePKCount)
            val includePKWinRate = findViewById<View>(R.id.includePKWinRate)
            val includePKIncome = findViewById<View>(R.id.includePKIncome)
            includePKCount.findViewById<TextView>(R.id.tvPKTypeName).text = context.getString(R.string.video_dialog_pk_record_session)
            includePKWinRate.findViewById<TextView>(R.id.tvPKTypeName).text = context.getString(R.string.video_dialog_pk_record_win_rate)
            includePKIncome.findViewById<TextView>(R.id.tvPKTypeName).text = context.getString(R.string.video_dialog_pk_record_income)
            tvPKNumCount = includePKCount.findViewById(R.id.tvPKNum)
            tvPKNumWinRate = includePKWinRate.findViewById(R.id.tvPKNum)
            tvPKNumIncome = includePKIncome.findViewById(R.id.tvPKNum)

            smartRefreshLayout = findViewById(R.id.srlRec)
            recyclerView = findViewById(R.id.rvRecord)
            // Pull-to-refresh is off; only the footer's load-more gesture drives paging.
            smartRefreshLayout?.run {
                setEnableRefresh(false)
                setOnLoadMoreListener { onLoadMore(it) }
                setRefreshFooter(DefaultFooter(context))
            }
            // Change animations are switched off so rows updated in place are redrawn without a
            // cross-fade.
            recyclerView?.run {
                layoutManager = LinearLayoutManager(activity)
                setHasFixedSize(true)
                adapter = this@Builder.adapter
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }
            // Observers follow the activity and end when this dialog is dismissed.
            addObserver(activity)
        }

        /**
         * page is incremented before the call so the ViewModel is asked for the next page; the
         * footer keeps showing loading until updateRecords calls finishLoadMore.
         */
        private fun onLoadMore(layout: RefreshLayout) {
            roomViewModel?.let {
                page++
                it.loadPKRecords(page)
            }
        }

        /**
         * Both subscriptions are tied to the dialog's owner, so they end together with the dialog.
         */
        fun addObserver(ctx: Context) {
            val owner = getDialogOwner()
            EventBus.getInstance()
                .with(RoomEventKeys.videoPKRecords, VideoPKRecordEntity::class.java)
                .observe(
                    owner,
                    Observer { pkRecordEntity ->
                        updateRecords(pkRecordEntity)
                    })
            EventBus.getInstance()
                .with(RoomEventKeys.closeVideoPKRecords, Boolean::class.java)
                .observe(owner, Observer {
                    dismissOnEvent(it)
                })
        }

        /**
         * 更新帮战记录
         */
        private fun updateRecords(entity: VideoPKRecordEntity) {
            // Summary figures are refreshed on every result, including one whose list is empty.
            val pkSummary = entity.summary
            pkSummary?.let {
                tvPKNumCount?.text = "${it.total}"
                tvPKNumWinRate?.text = it.win_ratio.toString()
                tvPKNumIncome?.text = "${it.profit}"
            }
            val records = entity.list
            // A null or empty list means no more data. For example, an empty reply to page 3 sets
            // page back to 2, so the next load-more asks for page 3 again.
            if (records == null || records.isEmpty()) {
                if (page > 1) --page
                smartRefreshLayout?.finishLoadMore()
                return
            }
            // Page 1 replaces the whole list; later pages are appended and close the footer's
            // loading state.
            if (page == 1) {
                adapter.setList(entity.list)
            } else {
                adapter.addData(entity.list)
                smartRefreshLayout?.finishLoadMore()
            }
        }

        /**
         * 收到事件后关闭弹框
         */
        private fun dismissOnEvent(flag: Boolean?) {
            // The Boolean is not examined; any post on the close key dismisses the dialog.
            dismiss()
        }

    }

}
