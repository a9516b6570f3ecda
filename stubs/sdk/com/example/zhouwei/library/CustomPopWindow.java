/* Stand-in for CustomPopWindow (com.example.zhouwei.library), which no registry serves: a PopupWindow builder. */
package com.example.zhouwei.library;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopWindow {
    private final PopupWindow window;

    private CustomPopWindow(PopupWindow window) {
        this.window = window;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        window.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dissmiss() {
        window.dismiss();
    }

    public static class PopupWindowBuilder {
        private final PopupWindow window;

        public PopupWindowBuilder(Context context) {
            window = new PopupWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            window.setContentView(view);
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            window.setWidth(width);
            window.setHeight(height);
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            window.setFocusable(focusable);
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            window.setOutsideTouchable(touchable);
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            window.setOnDismissListener(listener);
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(window);
        }
    }
}
