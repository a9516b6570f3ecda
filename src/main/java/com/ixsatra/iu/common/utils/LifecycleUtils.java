package com.ixsatra.iu.common.utils;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

public class LifecycleUtils {
    /** The screen a context belongs to, when it is one. */
    public static LifecycleOwner getLifecycleOwner(Context context) {
        return context instanceof LifecycleOwner ? (LifecycleOwner) context : null;
    }
}
