/*
 * Builds dialogs with a chaining builder whose self type B lets subclasses return their own type
 * from each setter. The builder creates its BaseDialog at once, so window settings apply
 * immediately, and show and dismiss act on that dialog. It is also a LifecycleOwner whose registry
 * mirrors the activity's events until endLifecycle. getDialogOwner ties endLifecycle to the
 * dialog's dismissal.
 */
package com.ixsatra.iu.common.base;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/** Dialogs built in steps: a builder fills a BaseDialog with its content view and shows it. */
public class IuDialogFragment {

    public static class Builder<B extends Builder<B>> implements LifecycleOwner {
        private final FragmentActivity activity;
        private final BaseDialog dialog;
        private LifecycleRegistry lifecycle;
        /**
         * Copies each activity event into the builder's registry; it only runs once getLifecycle
         * has created that registry.
         */
        private final LifecycleEventObserver followActivity = (source, event) -> lifecycle.handleLifecycleEvent(event);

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
            // Only false changes the dim; true leaves the window's current dim amount.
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

        /** Observers bound to the builder follow the activity until endLifecycle. */
        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            if (lifecycle == null) {
                lifecycle = new LifecycleRegistry(this);
                // Adding the observer replays the activity's earlier events, so the new registry
                // catches up to the activity's state at once.
                activity.getLifecycle().addObserver(followActivity);
            }
            return lifecycle;
        }

        /** Ends the observers bound to the builder. */
        public void endLifecycle() {
            // Makes sure the registry exists before ending it. Moving to DESTROYED removes the
            // LiveData observers bound to this owner, and the activity no longer drives the
            // registry afterwards.
            getLifecycle();
            activity.getLifecycle().removeObserver(followActivity);
            lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        }

        /**
         * The builder as the owner of observers that end when the dialog is dismissed; it takes
         * the dialog's dismiss listener.
         */
        public LifecycleOwner getDialogOwner() {
            // Replaces any earlier dismiss listener on the dialog. A listener set later would stop
            // the lifecycle from ending on dismiss.
            dialog.setOnDismissListener(d -> endLifecycle());
            return this;
        }

        public void show() {
            dialog.show();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
