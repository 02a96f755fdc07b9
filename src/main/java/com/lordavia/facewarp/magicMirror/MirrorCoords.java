package com.lordavia.facewarp.magicMirror;

/**
 * The texture coordinates of each mirror, built from its formula: for the vertex in row j, column
 * i of the 65 x 65 mesh, u stands at index 2 x (65 j + i) and v, which runs from 0 at the top to 1
 * at the bottom, after it.
 */
class MirrorCoords {
    static final int SIZE = 65;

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

    /**
     * Mirror 0, the plain image: u = i / 64.
     */
    static float[] mirror0 = build(new Mirror() {
        public float u(float x, float y) {
            return x;
        }
    });

    /**
     * Mirror 1: the left part of the image, reflected onto the right about a line that slants down
     * to the right.
     */
    static float[] mirror1 = build(new Mirror() {
        public float u(float x, float y) {
            return x < 0.4f + 0.2f * y ? x : 0.8f + 0.4f * y - x;
        }
    });

    /**
     * Mirror 3: the right part of the image, reflected onto the left about a line that slants down
     * to the left.
     */
    static float[] mirror3 = build(new Mirror() {
        public float u(float x, float y) {
            return x > 0.6f - 0.2f * y ? x : 1.2f - 0.4f * y - x;
        }
    });

    /**
     * Mirror 5: a bulge that widens the middle, from none at the top to full at the bottom.
     */
    static float[] mirror5 = build(new Mirror() {
        public float u(float x, float y) {
            return 0.5f + (x - 0.5f) * (1 - y + y * Math.abs(2 * x - 1));
        }
    });

    /**
     * Mirror 7: a pinch that narrows the middle, stronger towards the bottom.
     */
    static float[] mirror7 = build(new Mirror() {
        public float u(float x, float y) {
            return 0.5f + Math.signum(x - 0.5f) * (float) Math.sqrt(Math.abs(x - 0.5f) * (1 - y / 2) / 2);
        }
    });

    /**
     * Mirror 9: waves running down the image.
     */
    static float[] mirror9 = build(new Mirror() {
        public float u(float x, float y) {
            return x + 0.06f * (float) Math.sin(4 * Math.PI * y);
        }
    });

    /**
     * Mirror 11: the image slanted to one side.
     */
    static float[] mirror11 = build(new Mirror() {
        public float u(float x, float y) {
            return x + 0.25f * (y - 0.5f);
        }
    });

    /**
     * Mirror 13: an hourglass, widest across the rows below the middle.
     */
    static float[] mirror13 = build(new Mirror() {
        public float u(float x, float y) {
            return 0.5f + (x - 0.5f) * (1 - 0.6f * (float) Math.sin(Math.PI * y * y));
        }
    });

    /**
     * Mirror 15: narrow at the top, wide at the bottom.
     */
    static float[] mirror15 = build(new Mirror() {
        public float u(float x, float y) {
            return 0.5f + (x - 0.5f) * (1.4f - y);
        }
    });

    /**
     * Mirror 17: wide at the top, narrowing faster towards the bottom.
     */
    static float[] mirror17 = build(new Mirror() {
        public float u(float x, float y) {
            return 0.5f + (x - 0.5f) * (0.4f + y * y);
        }
    });

    /**
     * Mirror 19: a zigzag of two and a half waves down the image, so its top and bottom differ.
     */
    static float[] mirror19 = build(new Mirror() {
        public float u(float x, float y) {
            return x + 0.1f * (2 * Math.abs(2.5f * y - (float) Math.floor(2.5f * y + 0.5f)) - 0.5f);
        }
    });

    /**
     * Mirror 21: the image twice side by side, sliding sideways towards the bottom.
     */
    static float[] mirror21 = build(new Mirror() {
        public float u(float x, float y) {
            return (2 * x + 0.5f * y) % 1;
        }
    });

    /**
     * Mirror 23: the left side stretched, the right squeezed, more towards the bottom.
     */
    static float[] mirror23 = build(new Mirror() {
        public float u(float x, float y) {
            return (float) Math.pow(x, 1.5f + y);
        }
    });

    /**
     * Mirror 25: the right side stretched, the left squeezed, more towards the bottom.
     */
    static float[] mirror25 = build(new Mirror() {
        public float u(float x, float y) {
            return (float) Math.pow(x, 1 / (1.5f + y));
        }
    });

    /**
     * Mirror 27: fine ripples across the image, growing towards the bottom.
     */
    static float[] mirror27 = build(new Mirror() {
        public float u(float x, float y) {
            return x + 0.05f * y * (float) Math.sin(12 * Math.PI * x);
        }
    });

    /**
     * Mirror 29: a swirl, strongest in the rows below the middle.
     */
    static float[] mirror29 = build(new Mirror() {
        public float u(float x, float y) {
            return x + 0.15f * (float) (Math.sin(Math.PI * y * y) * Math.sin(2 * Math.PI * x));
        }
    });
}
