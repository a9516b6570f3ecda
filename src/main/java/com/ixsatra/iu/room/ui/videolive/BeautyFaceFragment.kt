/*
 * Builds the face beauty menu from beauty_face_menu, plus a strength slider. Both read and write
 * the shared BeautyNodeUtils.manager, so choices survive recreating this page. Selecting an item
 * moves the highlight, shows that item's stored strength and tells the callback. Dragging the
 * slider stores the new strength and sends the item's nodes, at that strength, to the callback.
 */
package com.ixsatra.iu.room.ui.videolive

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.ui.videolive.framework.ComposerNode
import com.ixsatra.iu.room.ui.videolive.utils.BeautyNodeUtils
import kotlin.math.roundToInt

/** The beauty page: one item per effect level (0 = off) and a slider that sets the level's strength. */
class BeautyFaceFragment : Fragment() {
    private var callback: IBeautyFaceCallback? = null
    private val manager = BeautyNodeUtils.manager

    fun setCallback(callback: IBeautyFaceCallback) {
        this.callback = callback
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_beauty_face, container, false)
        val menu = root.findViewById<LinearLayout>(R.id.ll_beauty_menu)
        val strength = root.findViewById<SeekBar>(R.id.sb_beauty_strength)
        // Strengths are stored from 0 to 1 and scaled to the slider; for example, 0.5 with a max
        // of 100 gives progress 50.
        val showStrength = { strength.progress = (manager.strengths[manager.selectedIndex] * strength.max).roundToInt() }
        resources.getStringArray(R.array.beauty_face_menu).forEachIndexed { index, name ->
            val item = inflater.inflate(R.layout.item_beauty_option, menu, false) as TextView
            item.text = name
            item.isSelected = index == manager.selectedIndex
            item.setOnClickListener {
                // Items are added in array order, so child positions equal menu indices and the
                // old index finds the highlighted view.
                menu.getChildAt(manager.selectedIndex).isSelected = false
                manager.selectedIndex = index
                it.isSelected = true
                showStrength()
                callback?.onBeautyMenuSelected(index)
            }
            menu.addView(item)
        }
        showStrength()
        strength.setOnTouchListener { _, event ->
            callback?.onProgressbarTouchAction(event.action)
            // Returning false lets the SeekBar still handle the touch after the callback receives
            // the action.
            false
        }
        strength.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags count, so progress set by showStrength is never written back.
                // Item 0 means off and never has its strength changed.
                if (fromUser && manager.selectedIndex != 0) {
                    // For example, progress 30 of max 100 stores 0.3 for the selected item, and
                    // getNodes then builds its nodes with 0.3.
                    manager.strengths[manager.selectedIndex] = progress.toFloat() / bar.max
                    callback?.updateEffect(BeautyNodeUtils.getNodes(manager.selectedIndex).toSet())
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        return root
    }

    interface IBeautyFaceCallback {
        fun onBeautyMenuSelected(index: Int)
        fun updateEffect(nodeList: Set<ComposerNode>)
        fun onProgressbarTouchAction(action: Int)
    }
}
