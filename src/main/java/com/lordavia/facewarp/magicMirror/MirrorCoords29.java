package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 29: a swirl, strongest in the rows below the middle.
 */
class MirrorCoords29 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return x + 0.15f * (float) (Math.sin(Math.PI * y * y) * Math.sin(2 * Math.PI * x));
        }
    });
}
