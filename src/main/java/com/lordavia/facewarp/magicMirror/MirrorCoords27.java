package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 27: fine ripples across the image, growing towards the bottom.
 */
class MirrorCoords27 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return x + 0.05f * y * (float) Math.sin(12 * Math.PI * x);
        }
    });
}
