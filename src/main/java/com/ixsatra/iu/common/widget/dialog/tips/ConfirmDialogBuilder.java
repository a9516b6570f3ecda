/*
 * Collects prompt texts and a listener through chained setters; show then inflates
 * common_tips_dialog into a BaseDialog, fills it in and displays it. Nothing is read until show,
 * so the setters may be called in any order, and each show builds a fresh dialog from the current
 * values. The title and cancel button hide when their text is empty, while the confirm button
 * always shows.
 */
package com.ixsatra.iu.common.widget.dialog.tips;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.common.R;
import com.ixsatra.iu.common.base.BaseDialog;

/** A prompt with an optional title, a message and cancel / confirm buttons; a tap closes it, then tells the listener. */
public class ConfirmDialogBuilder {
    private final FragmentActivity activity;
    private CharSequence title;
    private String message;
    private String cancelText;
    private String confirmText;
    /**
     * true by default, so the back key can close the prompt without onCancel or onConfirm running.
     */
    private boolean cancelable = true;
    private DialogClickListener listener;

    public ConfirmDialogBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public ConfirmDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ConfirmDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmDialogBuilder setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ConfirmDialogBuilder setListener(DialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseDialog show() {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setContentView(R.layout.common_tips_dialog);
        dialog.setCancelable(cancelable);
        TextView titleView = dialog.findViewById(R.id.tv_tips_title);
        titleView.setText(title);
        // A null or empty title hides the title row, so PhoneBindHelper, which sets no title, gets
        // a message-only prompt.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.tv_tips_message)).setText(message);
        TextView cancelView = dialog.findViewById(R.id.tv_tips_cancel);
        TextView confirmView = dialog.findViewById(R.id.tv_tips_confirm);
        cancelView.setText(cancelText);
        cancelView.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        confirmView.setText(confirmText);
        cancelView.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onCancel(dialog);
        });
        confirmView.setOnClickListener(v -> {
            // The dialog closes before the listener runs, so a listener that opens another page or
            // prompt does so after this one is gone.
            dialog.dismiss();
            if (listener != null) listener.onConfirm(dialog);
        });
        dialog.show();
        return dialog;
    }
}
