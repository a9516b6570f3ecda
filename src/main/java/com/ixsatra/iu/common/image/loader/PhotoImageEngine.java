/*
 * Provides one shared engine instance through getInstance, to hand to the album picker.
 */
package com.ixsatra.iu.common.image.loader;

import com.huantansheng.easyphotos.engine.ImageEngine;

/** The album picker's image engine. */
public class PhotoImageEngine implements ImageEngine {
    private static final PhotoImageEngine INSTANCE = new PhotoImageEngine();

    public static PhotoImageEngine getInstance() {
        return INSTANCE;
    }
}
