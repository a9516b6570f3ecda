/* Stand-in for SVGAPlayer's SVGAVideoEntity, which no registry serves: a parsed file, nothing to render. */
package com.opensource.svgaplayer;

/**
 * Holds no frames or images; the library's entity carries the parsed movie.
 */
public class SVGAVideoEntity {
    SVGAVideoEntity() {
    }
}
