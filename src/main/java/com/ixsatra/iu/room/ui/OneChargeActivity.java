package com.ixsatra.iu.room.ui;

import androidx.appcompat.app.AppCompatActivity;

/** The one-yuan charge page (extra fromPage); its content comes with the charge pages. */
public class OneChargeActivity extends AppCompatActivity {
}
