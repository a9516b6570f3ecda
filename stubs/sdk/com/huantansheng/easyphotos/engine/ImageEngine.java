/* Stand-in for EasyPhotos' image loading hook (com.huantansheng.easyphotos.engine), which no registry
   serves; the stand-in album shows no thumbnails, so it asks the engine for nothing. */
package com.huantansheng.easyphotos.engine;

/**
 * Declares none of the library's image loading methods.
 */
public interface ImageEngine {
}
