/*
 * Opens a host activity that creates a fragment from its class name through the FragmentFactory.
 * It then adds the fragment to the content view with the given arguments.
 */
package com.ixsatra.iu.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/** A screen that shows one fragment, named by class, with its arguments. */
public class SubPageActivity extends AppCompatActivity {
    private static final String EXTRA_FRAGMENT = "sub_page_fragment";
    private static final String EXTRA_ARGS = "sub_page_args";

    public static void startSubPageActivity(Context context, Class<? extends Fragment> fragment, Bundle args) {
        Intent intent = new Intent(context, SubPageActivity.class)
                .putExtra(EXTRA_FRAGMENT, fragment.getName())
                .putExtra(EXTRA_ARGS, args);
        if (!(context instanceof Activity)) {
            // A context other than an activity has no task to start into, so the new task flag is
            // required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // The fragment class needs a public no-argument constructor for this instantiation.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
