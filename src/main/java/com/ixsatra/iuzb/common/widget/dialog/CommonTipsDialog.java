/*
 * Builds a tips dialog from a fluent Builder. The setters only store values; show() inflates the
 * layout, fills the views, wires the buttons and shows a new BaseDialog each time, so one builder
 * can show several dialogs. Both buttons follow the same rule. With autoDismiss on, the dialog is
 * dismissed first and then the listener is told. With it off, the dialog stays up and the listener
 * receives it so it can close it.
 */
package com.ixsatra.iuzb.common.widget.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.R;
import com.ixsatra.iuzb.common.base.BaseDialog;

/** A prompt with a title, a message and cancel / confirm buttons. */
public class CommonTipsDialog {

    public interface OnListener {
        void onConfirm(BaseDialog dialog);

        void onCancel(BaseDialog dialog);
    }

    public static class Builder {
        private final FragmentActivity activity;
        private String title;
        private String message;
        private String cancel;
        private String confirm;
        private boolean autoDismiss = true;
        private OnListener listener;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTipMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setConfirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        public BaseDialog show() {
            BaseDialog dialog = new BaseDialog(activity);
            dialog.setContentView(R.layout.common_tips_dialog);
            TextView titleView = dialog.findViewById(R.id.tv_tips_title);
            titleView.setText(title);
            // The title row is removed from layout when the title is null or empty. Message and
            // button texts are set as given, with no such check.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.tv_tips_message)).setText(message);
            TextView cancelView = dialog.findViewById(R.id.tv_tips_cancel);
            TextView confirmView = dialog.findViewById(R.id.tv_tips_confirm);
            cancelView.setText(cancel);
            confirmView.setText(confirm);
            cancelView.setOnClickListener(v -> {
                if (autoDismiss) dialog.dismiss();
                if (listener != null) listener.onCancel(dialog);
            });
            confirmView.setOnClickListener(v -> {
                // Dismiss runs before the callback, so a listener that opens another dialog does
                // so after this one is gone.
                if (autoDismiss) dialog.dismiss();
                if (listener != null) listener.onConfirm(dialog);
            });
            dialog.show();
            return dialog;
        }
    }
}
