package com.ixsatra.iu.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixsatra.iu.user.ui.dynamic.IuUserInfoDynamicFragment;
import com.ixsatra.iu.user.ui.dynamic.IuUserInfoFragment;

/** A user page as the dynamics tab reads it (userId, isSelf from "uid" and "self"), hosting the tab. */
public class DynamicHostPage extends IuUserInfoFragment {
    private static final int CONTAINER = 0x7f0effff;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = requireArguments().getLong("uid");
        isSelf = requireArguments().getBoolean("self");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setId(CONTAINER);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getChildFragmentManager().beginTransaction().add(CONTAINER, IuUserInfoDynamicFragment.newInstance(1)).commitNow();
    }
}
