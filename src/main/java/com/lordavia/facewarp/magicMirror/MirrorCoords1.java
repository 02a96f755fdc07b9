package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 1: the left half of the image, reflected onto the right.
 */
class MirrorCoords1 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return x < 0.5f ? x : 1 - x;
        }
    });
}
