/*
 * Switches the base list to type 2 and the follow title; a showType argument, when present,
 * overrides the type.
 */
package com.ixsatra.iu.user.ui.dynamic;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixsatra.iu.user.R;

/** The users one follows (showType 2). */
public class FollowFragment extends FensFragment {
    {
        type = 2;
        title = R.string.user_follow;
    }

    @Override
    protected void readArguments(@NonNull Bundle bundle) {
        type = bundle.getInt("showType", type);
    }
}
