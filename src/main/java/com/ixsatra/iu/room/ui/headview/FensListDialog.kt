/*
 * Builds a bottom dialog that lists fans by rank. setData asks the view model for the room's fans
 * on a key generated for this builder, and fill rebuilds the rows whenever that answer arrives.
 * The view model and room must be set first, or nothing is requested.
 */
package com.ixsatra.iu.room.ui.headview

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.arch.mvvm.event.EventKeyGenerator
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.FensListEntity
import com.ixsatra.iu.room.model.entity.RoomInfoEntity
import com.ixsatra.iu.room.ui.RoomViewModel

/** The room owner's fans list, fetched each time it opens. */
class FensListDialog {
    class Builder(activity: FragmentActivity?) : IuDialogFragment.Builder<Builder>(activity) {
        private val fansKey = EventKeyGenerator.generate()
        private var viewModel: RoomViewModel? = null
        private var room: RoomInfoEntity? = null

        init {
            setContentView(R.layout.dialog_fens_list)
            setGravity(Gravity.BOTTOM)
            // A null activity throws here.
            EventBus.get().with(fansKey, FensListEntity::class.java).observe(activity!!) { fill(it) }
        }

        fun setViewModel(viewModel: RoomViewModel?) {
            this.viewModel = viewModel
        }

        fun updateRoomInfo(room: RoomInfoEntity?) {
            this.room = room
        }

        fun setData() {
            room?.let { viewModel?.loadFans(it.rid, fansKey) }
        }

        private fun fill(fans: FensListEntity) {
            val list = findViewById<LinearLayout>(R.id.ll_fens_list)
            // Old rows are removed first, so a refetch does not stack new rows on them.
            list.removeAllViews()
            // A null list counts as empty; ranks start at 1, so three fans show 1, 2 and 3.
            fans.list.orEmpty().forEachIndexed { index, item ->
                val line = LayoutInflater.from(context).inflate(R.layout.item_fens_list, list, false) as TextView
                line.text = context.getString(R.string.video_fens_item, index + 1, item.nickname, item.score)
                list.addView(line)
            }
            // The empty sign shows only when no row was added.
            findViewById<TextView>(R.id.tv_fens_empty).visibility = if (list.childCount == 0) android.view.View.VISIBLE else android.view.View.GONE
        }
    }
}
