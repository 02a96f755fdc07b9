package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 1: the left part of the image, reflected onto the right about a line that slants down to
 * the right.
 */
class MirrorCoords1 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return x < 0.4f + 0.2f * y ? x : 0.8f + 0.4f * y - x;
        }
    });
}
