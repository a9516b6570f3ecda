package com.ixsatra.iu.common.base;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

/** Dialogs built in steps: a builder fills a BaseDialog with its content view and shows it. */
public class IuDialogFragment {

    public static class Builder<B extends Builder<B>> {
        private final FragmentActivity activity;
        private final BaseDialog dialog;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
            dialog = new BaseDialog(activity);
        }

        @SuppressWarnings("unchecked")
        public B setContentView(int layoutId) {
            dialog.setContentView(layoutId);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setAnimStyle(int animStyle) {
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setGravity(int gravity) {
            Window window = dialog.getWindow();
            if (window != null) window.setGravity(gravity);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setBackgroundDimEnabled(boolean enabled) {
            Window window = dialog.getWindow();
            if (window != null && !enabled) window.setDimAmount(0f);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setBackgroundDimAmount(float amount) {
            Window window = dialog.getWindow();
            if (window != null) window.setDimAmount(amount);
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            return dialog.findViewById(id);
        }

        public Context getContext() {
            return activity;
        }

        public FragmentActivity getActivity() {
            return activity;
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        public void show() {
            dialog.show();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
