package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 21: the image twice side by side, sliding sideways towards the bottom.
 */
class MirrorCoords21 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return (2 * x + 0.5f * y) % 1;
        }
    });
}
