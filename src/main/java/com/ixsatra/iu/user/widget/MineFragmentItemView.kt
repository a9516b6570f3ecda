/*
 * A compound view for a row with an icon, a name and optional right-hand text, configured from XML
 * attributes when inflated. init reads the attributes, applies them to the inflated children and
 * recycles the typed array. setItemRightUBText fills in the right-hand text later.
 */
package com.ixsatra.iu.user.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixsatra.iu.user.R

class MineFragmentItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null,defStyleAttr: Int = 0) :
    RelativeLayout(context, attributeSet,defStyleAttr) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.mine_fragment_item_view,this)
        val typedArray = context.obtainStyledAttributes(attributeSet,R.styleable.MineFragmentItemView)
        val itemName = typedArray.getString(R.styleable.MineFragmentItemView_itemName)
        // Without itemIcon the settings mipmap is used, and it is applied as the background rather
        // than the image source.
        val itemIcon = typedArray.getResourceId(R.styleable.MineFragmentItemView_itemIcon,R.mipmap.ic_mine_fragment_iu_setting)
        // The right-hand text stays GONE unless itemRightTextVis is true.
        val itemRightTextVis = typedArray.getBoolean(R.styleable.MineFragmentItemView_itemRightTextVis,false)
        val itemRightText = findViewById<TextView>(R.id.tvItemRight)
        itemRightText?.visibility = if(itemRightTextVis){VISIBLE}else{ View.GONE }
        val itemNameView = findViewById<TextView>(R.id.tvItemName)
        itemNameView?.text = itemName?:"暂无数据"
        val iconView = findViewById<ImageView>(R.id.ivItemIcon)
        iconView?.setBackgroundResource(itemIcon)
        typedArray.recycle()
    }

    /**
     * Null leaves the text as it is, and 30 becomes "30 金币". Visibility is not changed here, so
     * the text shows only if itemRightTextVis made it visible.
     */
    @SuppressLint("SetTextI18n")
    fun setItemRightUBText(count:Long? )
    { count?.let{
        val countView = findViewById<TextView>(R.id.tvItemRight)
        countView?.text = "$count 金币"
    }

    }
}
