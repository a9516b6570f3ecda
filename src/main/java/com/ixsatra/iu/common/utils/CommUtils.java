package com.ixsatra.iu.common.utils;

import androidx.fragment.app.Fragment;

public class CommUtils {

    /** Closes the page that shows the fragment. */
    public static void finishPage(Fragment fragment) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
