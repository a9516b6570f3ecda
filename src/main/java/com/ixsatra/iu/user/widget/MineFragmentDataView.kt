/*
 * A compound view that inflates a name-and-count layout into itself. Its name comes from the
 * dataName XML attribute, with placeholder text when that attribute is absent. setDataCount and
 * setShowEditor update the inflated children afterwards.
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

class MineFragmentDataView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null,defStyleAttr:Int = 0) :
    RelativeLayout(context, attributeSet,defStyleAttr) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.mine_fragment_data_view,this)
        // The typed array is recycled below once the name has been read.
        val typedArray = context.obtainStyledAttributes(attributeSet,R.styleable.MineFragmentDataView)
        val dataName = typedArray.getString(R.styleable.MineFragmentDataView_dataName)
        val dataNameView = findViewById<TextView>(R.id.tvDataName)
        dataNameView?.text = dataName?:"暂无数据"
        typedArray.recycle()
    }

    /**
     * A null count leaves the current text unchanged, and a count of 12 shows as "12".
     */
    @SuppressLint("SetTextI18n")
    fun setDataCount(count:Int?)
    { count?.let{
        val countView = findViewById<TextView>(R.id.tvDataCount)
        countView?.text = count.toString()
    }

    }

    fun setShowEditor(){
        val imageView = findViewById<ImageView>(R.id.iv_etitor)
        // This only reveals the icon, and nothing in this class hides it again.
        imageView.visibility = View.VISIBLE
    }
}
