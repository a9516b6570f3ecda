/* Stand-in for the EasyPhotos album picker (com.huantansheng.easyphotos), which no registry serves:
   the album picks the newest photos the device holds (see ui.EasyPhotosActivity); no album screen. */
package com.huantansheng.easyphotos;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    /**
     * The camera flag, useWidth and the engine are ignored, as are the file provider, puzzle and
     * clean settings below; the library uses them to set up its album screen.
     */
    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(fragment);
    }

    public static class AlbumBuilder {
        private final Fragment fragment;
        private final Intent intent;

        AlbumBuilder(Fragment fragment) {
            this.fragment = fragment;
            intent = new Intent(fragment.getContext(), EasyPhotosActivity.class);
        }

        public AlbumBuilder setFileProviderAuthority(String authority) {
            return this;
        }

        public AlbumBuilder setCount(int count) {
            intent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
            return this;
        }

        public AlbumBuilder setPuzzleMenu(boolean shown) {
            return this;
        }

        public AlbumBuilder setCleanMenu(boolean shown) {
            return this;
        }

        public void start(int requestCode) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
