package com.ixsatra.iu.user.ui.dynamic;

import androidx.appcompat.app.AppCompatActivity;

/** The page for posting a dynamic; nothing opens it yet. */
public class DeployActivity extends AppCompatActivity {
}
