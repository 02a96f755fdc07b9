package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 9: waves running down the image.
 */
class MirrorCoords9 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return x + 0.06f * (float) Math.sin(4 * Math.PI * y);
        }
    });
}
