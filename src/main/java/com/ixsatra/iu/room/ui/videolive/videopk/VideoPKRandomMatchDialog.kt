/*
 * Dialog builder announcing a random PK match. The constructor fixes the layout and makes the
 * dialog modal to outside taps. setData then fills in the matched opponent's nickname, room id and
 * avatar from the RandomPKMatched message.
 */
package com.ixsatra.iu.room.ui.videolive.videopk

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.pb.RandomPKMatched
import com.ixsatra.iu.room.R

class VideoPKRandomMatchDialog {

    /** The opponent a random match found; the PK starts shortly after. */
    class Builder(activity: FragmentActivity?) :
        IuDialogFragment.Builder<Builder>(activity) {

        init {
            setContentView(R.layout.dialog_video_pk_random_match)
            setGravity(Gravity.CENTER)
            // Outside taps do not close it, and no dismiss button is wired here, so the caller
            // decides when it goes away.
            setCanceledOnTouchOutside(false)
        }

        fun setData(matched: RandomPKMatched) {
            // The line combines the opponent's nick with fromRid, the room number the match came
            // from.
            findViewById<TextView>(R.id.tvMatchName).text = "匹配成功：${matched.nick}（房间号 ${matched.fromRid}）"
            // The avatar URL is loaded asynchronously through ImageLoader into ivMatchHead, using
            // the builder's activity as context.
            ImageLoader.getInstance().loadImage(activity, matched.avatar, findViewById<ImageView>(R.id.ivMatchHead))
        }
    }
}
