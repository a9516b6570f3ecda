/*
 * Wires the toggle and input clicks to show or hide the emoji panel and reports each switch
 * through an optional listener. If the panel is visible, the toggle hides it; otherwise it hides
 * the soft keyboard and shows the panel. A tap on the input always hides the panel. Every callback
 * is guarded because the listener may be null, and this class never calls onClose.
 */
package com.ixsatra.iu.common.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.KeyboardUtils;

/** Switches a chat input between the keyboard and an emoji panel; a tap on the input brings the keyboard back. */
public class EmojiKeyboard {
    private final EditText input;
    private EmojiKeyboardListener listener;

    public interface EmojiKeyboardListener {
        void onKeyboardShow();

        void onKeyboardHide();

        void onClose();

        void onShowInput();
    }

    public EmojiKeyboard(Activity activity, EditText input, LinearLayout panel, ImageView toggle, LinearLayout root) {
        this.input = input;
        toggle.setOnClickListener(v -> {
            if (panel.getVisibility() == View.VISIBLE) {
                panel.setVisibility(View.GONE);
                if (listener != null) listener.onShowInput();
            } else {
                // The keyboard is hidden before the panel is shown, so the panel opens in the
                // space the keyboard leaves.
                KeyboardUtils.hideSoftInput(input);
                panel.setVisibility(View.VISIBLE);
                if (listener != null) listener.onKeyboardHide();
            }
        });
        input.setOnClickListener(v -> {
            panel.setVisibility(View.GONE);
            if (listener != null) listener.onKeyboardShow();
        });
    }

    public void setListener(EmojiKeyboardListener listener) {
        this.listener = listener;
    }

    /** An emoji was put in: the input keeps the focus. */
    public void onEmojiClick() {
        input.requestFocus();
    }
}
