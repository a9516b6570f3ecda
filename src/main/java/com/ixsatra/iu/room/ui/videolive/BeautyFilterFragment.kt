/*
 * Builds one menu row per name in beauty_filter_menu. A tap wraps that name in a FilterItem and
 * hands it to the callback. This page keeps no selection state.
 */
package com.ixsatra.iu.room.ui.videolive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.ui.videolive.framework.FilterItem

/** The filter page: one item per filter. */
class BeautyFilterFragment : Fragment() {
    private var callback: IFilterCallback? = null

    fun setCallback(callback: IFilterCallback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_beauty_filter, container, false)
        val menu = root.findViewById<LinearLayout>(R.id.ll_beauty_menu)
        resources.getStringArray(R.array.beauty_filter_menu).forEach { name ->
            val item = inflater.inflate(R.layout.item_beauty_option, menu, false) as TextView
            item.text = name
            // The callback is read at tap time, so setCallback may run after the view is built;
            // with no callback set, taps do nothing.
            item.setOnClickListener { callback?.updateFilter(FilterItem(name)) }
            menu.addView(item)
        }
        return root
    }

    interface IFilterCallback {
        fun updateFilter(filterItem: FilterItem)
    }
}
