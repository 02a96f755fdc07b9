package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 11: the image slanted to one side.
 */
class MirrorCoords11 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return x + 0.25f * (y - 0.5f);
        }
    });
}
