/*
 * Shows only a title bar with the labels title, whose back button finishes the host activity;
 * start opens it as a sub-page with no arguments and falls back to the application context when
 * given null.
 */
package com.ixsatra.iu.user.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.Utils
import com.ixsatra.iu.common.base.SubPageActivity
import com.ixsatra.iu.user.R

/** The user's labels page, opened once the profile is filled in. */
class LabelEditFragment : Fragment() {

    companion object {
        fun start(context: Context?) {
            SubPageActivity.startSubPageActivity(context ?: Utils.getApp(), LabelEditFragment::class.java, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, as onCreateView requires, since the fragment manager adds
        // the view itself.
        val view = inflater.inflate(R.layout.user_title_bar, container, false)
        view.findViewById<TextView>(R.id.tv_iubar_title).setText(R.string.user_labels)
        view.findViewById<View>(R.id.iv_iubar_left_btn).setOnClickListener { requireActivity().finish() }
        return view
    }
}
