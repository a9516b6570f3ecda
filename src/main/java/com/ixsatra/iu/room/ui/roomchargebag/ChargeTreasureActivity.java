package com.ixsatra.iu.room.ui.roomchargebag;

import androidx.appcompat.app.AppCompatActivity;

/** The charge bag's treasure page (extras rid, chargeBagEntities); its content comes with the charge pages. */
public class ChargeTreasureActivity extends AppCompatActivity {
}
