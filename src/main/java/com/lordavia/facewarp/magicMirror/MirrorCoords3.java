package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 3: the right part of the image, reflected onto the left about a line that slants down to
 * the left.
 */
class MirrorCoords3 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return x > 0.6f - 0.2f * y ? x : 1.2f - 0.4f * y - x;
        }
    });
}
