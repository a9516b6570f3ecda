/*
 * Process-wide store for beauty choices that outlives any one screen. A fixed table maps each menu
 * index to effect node names, and the single Manager holds the selected index, per-item strengths,
 * the selected node names and the current filter.
 */
package com.ixsatra.iu.room.ui.videolive.utils

import com.ixsatra.iu.room.ui.videolive.framework.ComposerNode
import com.ixsatra.iu.room.ui.videolive.framework.FilterItem

/** The beauty menu's effect nodes and the user's chosen item, strengths, nodes and filter, kept between lives. */
object BeautyNodeUtils {
    /** Menu item i (from 1) turns on these nodes; item 0 is "off". */
    private val MENU_NODES = arrayOf(
        emptyList(),
        listOf("beauty_whiten"),
        listOf("beauty_whiten", "beauty_smooth"),
        listOf("beauty_whiten", "beauty_smooth", "reshape_face"),
        listOf("beauty_whiten", "beauty_smooth", "reshape_face", "reshape_eye")
    )

    @JvmField
    val manager = Manager()

    /**
     * Every node name of the item gets that item's strength; for example, index 2 at 0.5 yields
     * whiten and smooth, both at 0.5. Index 0 yields an empty list.
     */
    fun getNodes(index: Int): List<ComposerNode> = MENU_NODES[index].map { ComposerNode(it, manager.strengths[index]) }

    class CurrentFilter(var filterItem: FilterItem?)

    class Manager {
        /** The board's selected menu item and each item's strength, from 0 to 1. */
        var selectedIndex = 0
        /**
         * There is one strength per menu item, and each starts at 0.5.
         */
        val strengths = FloatArray(MENU_NODES.size) { 0.5f }
        private val selected = LinkedHashSet<String>()
        private val filter = CurrentFilter(null)

        /**
         * Replaces the selection rather than adding to it. The LinkedHashSet keeps the given order
         * and drops duplicate names.
         */
        fun select(nodes: Set<ComposerNode>) {
            selected.clear()
            nodes.forEach { selected.add(it.node) }
        }

        /**
         * Returns the live set, so it reflects later select calls.
         */
        fun getSelectedNodes(): Set<String> = selected

        fun getCurrentFilter() = filter

        /** Nothing to pause or free: the choices stay. */
        fun onPause() {}

        fun onRelease() {}
    }
}
