/*
 * Reuses the relation list page with type 3 and the visitors title.
 */
package com.ixsatra.iu.user.ui.dynamic;

import com.ixsatra.iu.user.R;

/** Who visited one's page. */
public class HomeViewerFragment extends FensFragment {
    {
        type = 3;
        title = R.string.user_visitors;
    }
}
