package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 0, the plain image: u = i / 64. Every mirror's table is built here from its formula: for
 * the vertex in row j, column i of the 65 x 65 mesh, u stands at index 2 x (65 j + i) and v, which
 * runs from 0 at the top to 1 at the bottom, after it.
 */
class MirrorCoords0 {
    static final int SIZE = 65;

    static float[] texCoords = build(new Mirror() {
        public float u(float x, float y) {
            return x;
        }
    });

    /**
     * A mirror's formula: the u shown at the vertex x = i / 64, y = j / 64.
     */
    interface Mirror {
        float u(float x, float y);
    }

    static float[] build(Mirror mirror) {
        float[] coords = new float[2 * SIZE * SIZE];
        for (int j = 0; j < SIZE; j++) {
            for (int i = 0; i < SIZE; i++) {
                coords[2 * (SIZE * j + i)] = mirror.u(i / 64f, j / 64f);
                coords[2 * (SIZE * j + i) + 1] = j / 64f;
            }
        }
        return coords;
    }
}
