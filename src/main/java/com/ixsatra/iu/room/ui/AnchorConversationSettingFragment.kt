/*
 * Lets the user edit up to three short greeting texts, each capped at 20 characters, and keep them
 * in step with the view model. When the view is created, the fragment attaches the text watchers
 * and click handlers, then asks the view model to load the stored list. That list arrives through
 * the event bus, fills the input rows and is kept in myHikeList. Saving builds a JSON array from
 * the non-empty texts. Deleting records the row index so that the delete-result observer knows
 * which row to clear.
 */
package com.ixsatra.iu.room.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixsatra.iu.arch.mvvm.event.EventBus as LiveDataBus
import com.ixsatra.iu.common.utils.EventKey
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.ixsatra.iu.common.base.AbstractCommonStateFragment
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.AnchorHikeEntity
import kotlinx.android.synthetic.main.fragment_anchor_new_user_setting.*
import org.json.JSONArray
import org.json.JSONObject

class AnchorConversationSettingFragment : AbstractCommonStateFragment<RoomViewModel>() {
    /**
     * Row index of the last delete request; the HITCHHIKE_DELETE observer reads it to pick the row
     * to clear, so only the most recent request is tracked.
     */
    private var delPos = 0
    /**
     * Entries from the last non-empty HITCHHIKE_LIST event, matched by index to the three input
     * rows; it stays empty until that event arrives.
     */
    private var myHikeList: List<AnchorHikeEntity> = ArrayList()
    /**
     * Character limit per input; the watchers roll back any edit that goes past it, and the
     * counters show "n/20".
     */
    private val maxNum =20
    private var firstStr   =""
    private var secondStr  =""
    private var thirdStr   =""
    /**
     * Number of visible input rows, from 1 to 3; revealNextRow and the list observer advance it.
     */
    private var etNum   = 1

    /**
     * Stores pos before the request because the result arrives later on the HITCHHIKE_DELETE
     * event, which uses delPos to decide which row to clear.
     */
    private fun deleteHike(pos:Int){
        delPos =pos
        viewModel.deleteHitchhike(myHikeList[pos].hitchhike_id)
    }

    /**
     * All three watchers work the same way: beforeTextChanged snapshots the old text,
     * onTextChanged restores that snapshot with the cursor at the end when the new text exceeds
     * maxNum, and afterTextChanged refreshes the counter and copies the text into the matching
     * string field. Example: typing a 21st character brings back the 20-character text, and the
     * counter reads 20/20.
     */
    @SuppressLint("SetTextI18n")
    private fun addTextWatchers() {

        etTextFirst.addTextChangedListener(object : TextWatcher {
            // text before the current edit, restored when the limit is exceeded
            var lastText = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                lastText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > maxNum) {
                    etTextFirst?.setText(lastText)
                    etTextFirst?.setSelection(etTextFirst?.length()!!)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                tvTextNumFirst?.let {
                    it.text = "${etTextFirst?.length()}/$maxNum"
                }
                // Reads the field directly rather than s, so after a rollback the stored string is
                // the restored text; submitHikes relies on these strings.
                firstStr = etTextFirst?.text.toString()
            }
        })

        etTextSecond.addTextChangedListener(object : TextWatcher {
            // text before the current edit, restored when the limit is exceeded
            var lastText = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                lastText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > maxNum) {
                    etTextSecond?.setText(lastText)
                    etTextSecond?.setSelection(etTextSecond?.length()!!)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                tvTextNumSecond?.let {
                    it.text = "${etTextSecond?.length()}/$maxNum"
                }
                secondStr = etTextSecond?.text.toString()
            }
        })

        etTextThird.addTextChangedListener(object : TextWatcher {
            // text before the current edit, restored when the limit is exceeded
            var lastText = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                lastText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > maxNum) {
                    etTextThird?.setText(lastText)
                    etTextThird?.setSelection(etTextThird?.length()!!)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                tvTextNumThird?.let {
                    it.text = "${etTextThird?.length()}/$maxNum"
                }
                thirdStr = etTextThird?.text.toString()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(){
        findView<TextView>(R.id.tv_iubar_title)?.text   = "搭讪语"
        findView<ImageView>(R.id.iv_iubar_left_btn)?.setOnClickListener {
            activity?.finish()
        }
        // Texts that the list observer fills in also pass through these watchers, which is how
        // loaded entries reach firstStr, secondStr and thirdStr for saving.
        addTextWatchers()
        tvAddAgain?.setOnClickListener {
            revealNextRow()
        }
        tvSave?.setOnClickListener {
            submitHikes()
        }
        ivDelFirst?.setOnClickListener {
            deleteHike(0)
        }
        ivDelSecond?.setOnClickListener {
            deleteHike(1)
        }
        ivDelThird?.setOnClickListener {
            deleteHike(2)
        }
        // The result comes back through the HITCHHIKE_LIST event handled in observeData.
        viewModel.loadHitchhikes()
    }

    /**
     * Sends only non-empty rows. A row whose list entry still has an id is sent with that id, and
     * other rows are sent without one. Example: a loaded first row and a newly typed third row
     * give two objects, the first with hitchhike_id and hitchhike, the second with hitchhike only.
     * A row deleted earlier has its id blanked, so its text goes out without an id.
     */
    private fun submitHikes() {
        if (firstStr.isEmpty() && secondStr.isEmpty() && thirdStr.isEmpty()) {
            ToastUtils.showShort("请输入搭讪语")
            return
        }
        val jsonArray = JSONArray()

        if(firstStr.isNotEmpty()) {
            val json = JSONObject()
            if(myHikeList.size>0 && !myHikeList[0].hitchhike_id.isNullOrEmpty()) {
                json.put("hitchhike_id", myHikeList[0].hitchhike_id)
            }
            json.put("hitchhike", firstStr)
            jsonArray.put(json)
        }
        if(secondStr.isNotEmpty()) {
            val json = JSONObject()
            if(myHikeList.size>1 && !myHikeList[1].hitchhike_id.isNullOrEmpty()) {
                json.put("hitchhike_id", myHikeList[1].hitchhike_id)
            }
            json.put("hitchhike", secondStr)
            jsonArray.put(json)
        }
        if(thirdStr.isNotEmpty()) {
            val json = JSONObject()
            if(myHikeList.size>2 && !myHikeList[2].hitchhike_id.isNullOrEmpty()) {
                json.put("hitchhike_id", myHikeList[2].hitchhike_id)
            }
            json.put("hitchhike", thirdStr)
            jsonArray.put(json)
        }
        viewModel.saveHitchhikes(jsonArray.toString())
    }
    /**
     * Shows the second row on the first tap and the third on the second tap, hiding the add button
     * once all three are visible; when etNum is 3 it does nothing.
     */
    private fun revealNextRow() {
        if (etNum == 1) {
            conLySecond.visibility = View.VISIBLE
            etNum++
        } else if (etNum == 2) {
            conLyThird.visibility = View.VISIBLE
            tvAddAgain?.visibility = View.GONE
            etNum++
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_anchor_new_user_setting
    }
    override fun observeData() {
        super.observeData()
        // An empty list hides all three delete icons. Otherwise rows are filled and shown
        // according to the list size, and etNum is set to match, so the add button reveals the
        // next hidden row. Sizes outside 1 to 3 only update myHikeList.
        LiveDataBus.get().with(EventKey.HITCHHIKE_LIST, List::class.java).observe(this) {
            if(it.isNullOrEmpty()) {
                ivDelFirst?.visibility =View.GONE
                ivDelSecond?.visibility =View.GONE
                ivDelThird?.visibility =View.GONE
            }else{
                myHikeList = it as List<AnchorHikeEntity>
                when(it.size) {
                    1 -> {
                        etTextFirst?.setText(it[0].hitchhike)
                        ivDelSecond?.visibility =View.GONE
                        ivDelThird?.visibility =View.GONE
                    }
                    2 -> {
                        conLySecond.visibility = View.VISIBLE
                        etTextFirst?.setText(it[0].hitchhike)
                        etTextSecond.setText(it[1].hitchhike)
                        ivDelThird?.visibility =View.GONE
                        etNum  =2
                    }
                    3 -> {
                        conLySecond.visibility = View.VISIBLE
                        etTextFirst?.setText(it[0].hitchhike)
                        etTextSecond.setText(it[1].hitchhike)
                        conLyThird.visibility = View.VISIBLE
                        etTextThird.setText(it[2].hitchhike)
                        tvAddAgain?.visibility = View.GONE
                        etNum  =3
                    }
                }
            }
        }
        // A non-null result counts as success and closes the screen; null shows a failure toast
        // and leaves the screen open for another try.
        LiveDataBus.get().with(EventKey.HITCHHIKE_SAVE, String::class.java).observe(this) {
            if(it != null) {
                ToastUtils.showShort("设置成功")
                activity?.finish()
            }else{
                ToastUtils.showShort("保存失败，请重试！")
            }
        }
        // On success, clears the text and delete icon of row delPos and blanks its stored id, so
        // the next save sends that row's text without an id.
        LiveDataBus.get().with(EventKey.HITCHHIKE_DELETE, Boolean::class.java).observe(this) {
            if(it) {

                when(delPos){
                    0 -> {
                        etTextFirst.setText("")
                        myHikeList[delPos].hitchhike_id =""
                        ivDelFirst.visibility =View.GONE
                    }
                    1 -> {
                        etTextSecond.setText("")
                        myHikeList[delPos].hitchhike_id =""
                        ivDelSecond.visibility =View.GONE
                    }
                    2 -> {
                        etTextThird.setText("")
                        myHikeList[delPos].hitchhike_id =""
                        ivDelThird.visibility =View.GONE
                    }
                }
                ToastUtils.showShort("删除成功")
            }else{
                ToastUtils.showShort("删除失败")
            }
        }
    }

    /**
     * White status bar with dark icons; content fits the system windows and the layout adjusts for
     * the keyboard, which keeps the inputs reachable while typing.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .statusBarColor(R.color.white)
            .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onReload() {
    }
}
