/*
 * Stateless helpers live on the Utils companion object. They convert density-independent values to
 * pixels, build ColorStateList objects, check characters in strings, and scale large amounts into
 * 万 or 亿 units. The two-colour toColorStateList delegates to the four-colour overload, and
 * isRoomNum adds length and null checks on top of isNumeric.
 */
package com.ixsatra.iu.common.utils

import android.content.Context
import android.content.res.ColorStateList

import java.util.regex.Matcher
import java.util.regex.Pattern

class Utils {
    companion object {
        /**
         * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
         */
        fun dip2px(context: Context?, dpValue: Float): Int {
            // A null context or null resources returns 0 instead of throwing an exception.
            if (context == null) {
                return 0
            }
            if (context.resources == null) {
                return 0
            }
            val scale: Float = context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds positive values to the nearest pixel. For
            // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28. Negative
            // values truncate toward zero instead.
            return (dpValue * scale + 0.5f).toInt()
        }


        /**
         * 创建ColorStateList
         * @param normalColor 默认
         * @param pressedColor 按下
         * @param focusedColor 焦点
         * @param unableColor 不可用
         */
        fun toColorStateList(normalColor: Int, pressedColor: Int, focusedColor: Int, unableColor: Int): ColorStateList {
            // colors[i] pairs with states[i], and ColorStateList uses the first state set that
            // matches. Pressed+enabled must therefore come before plain enabled, and the empty set
            // at index 5 matches anything left over.
            val colors = intArrayOf(pressedColor, focusedColor, normalColor, focusedColor, unableColor, normalColor)
            val states = Array(6) { IntArray(0) }
            states[0] = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
            states[1] = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_focused)
            states[2] = intArrayOf(android.R.attr.state_enabled)
            states[3] = intArrayOf(android.R.attr.state_focused)
            states[4] = intArrayOf(android.R.attr.state_window_focused)
            states[5] = intArrayOf()

            return ColorStateList(states, colors)
        }
        /**
         * 创建ColorStateList
         * @param normalColor 默认
         * @param pressedColor 按下、焦点
         */
        fun toColorStateList(normalColor: Int, pressedColor: Int): ColorStateList {
            // The pressed colour is also used for focus, and normalColor fills the unableColor
            // slot.
            return toColorStateList(normalColor, pressedColor, pressedColor, normalColor)
        }

        /**
         * 是否纯数字
         * @param text string
         */
        fun isNumeric(text: String): Boolean {
            // The * quantifier allows zero characters, so an empty string counts as numeric. Only
            // ASCII 0–9 are accepted.
            val pattern: Pattern = Pattern.compile("[0-9]*")
            val matcher: Matcher = pattern.matcher(text)
            if (matcher.matches()) {
                return true
            } else {
                return false
            }

        }

        /**
         * 是否为字母
         * @param text string
         */
        fun isPhonticName(text: String):Boolean{
            var chars = text.toCharArray()
            var i =0
            while (i<chars.size){
                // The code points 97..122 are a–z and 65..90 are A–Z, so any other character fails
                // the check. An empty string returns true.
                if (!((chars[i].code in 97..122) || (chars[i].code in 65..90))){
                    return false
                }
                i++
            }
            return true
        }

        /**
         * 格式化大额余额
         * */
        fun balanceConversion(much:Double):String{
        // Amounts from 10000 to 100000000 are divided with ArithUtil.divide at scale argument 2
        // and given the 万 suffix. Larger amounts use 亿. Values below 10000, including negatives,
        // are returned with Double.toString, so 500.0 becomes "500.0". NaN matches no comparison
        // and falls through to "0".
        return if (much==0.0){
            "0"
        }else if (much<10000){
        much.toString()
    }else if (much==10000.0){
        "1万"
    }else if (much>10000&&much<100000000){
        ""+ ArithUtil.divide(much, 10000.0, 2) +"万"
    }else if (much==1.0E8){
        "1亿"
    }else if (much>100000000){
        ""+ ArithUtil.divide(much, 1.0E8, 2) +"亿"
    }else "0"
    }
        fun isRoomNum(text: String?):Boolean{
            // After these checks, only strings of 1 to 7 ASCII digits are accepted.
            if (text == null || "" == text || text.length > 7){
                return false
            }
            return isNumeric(text)
        }
    }

}
