/* Stand-in for the CustomPopWindow library (com.example.zhouwei.library), which no registry serves: a PopupWindow built in steps. */
package com.example.zhouwei.library;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopWindow {
    private final PopupWindow popupWindow;

    private CustomPopWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private final PopupWindow popupWindow;

        public PopupWindowBuilder(Context context) {
            popupWindow = new PopupWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            popupWindow.setContentView(view);
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            popupWindow.setFocusable(focusable);
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            popupWindow.setOutsideTouchable(touchable);
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            popupWindow.setOnDismissListener(listener);
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(popupWindow);
        }
    }
}
