package com.ixsatra.iu.user.ui.dynamic;

import androidx.fragment.app.Fragment;

/** A user's page; its tabs read whose page it is and whether it is the signed-in user's own. */
public class IuUserInfoFragment extends Fragment {
    public long userId;
    public boolean isSelf;
}
