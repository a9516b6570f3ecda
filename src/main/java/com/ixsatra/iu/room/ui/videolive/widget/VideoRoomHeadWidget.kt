package com.ixsatra.iu.room.ui.videolive.widget

import android.content.Context
import android.util.AttributeSet
import com.ixsatra.iu.room.ui.head.RoomHeadView

/** The head of the video room. */
class VideoRoomHeadWidget(context: Context, attrs: AttributeSet?) : RoomHeadView(context, attrs)
