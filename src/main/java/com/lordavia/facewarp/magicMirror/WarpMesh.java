/*
 * Builds a 64 × 64 cell grid (65 × 65 vertices) spanning -0.5 to 0.5, drawn as one triangle strip
 * that snakes back and forth across the rows. A shader colours each fragment purely from
 * u_texture. The position, texture-coordinate and index buffers are direct and in native byte
 * order. The first two are handed to the shader once in the constructor, so updateTexCoords only
 * rewrites their contents and draw picks up the change. updateTexCoords must run before the first
 * draw, because the buffers start out zeroed. Construction needs a current GL context, since it
 * compiles the shader.
 */
package com.lordavia.facewarp.magicMirror;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class WarpMesh {
    /**
     * Sixty-four steps of 1/64 cover exactly one unit, from -0.5 to 0.5.
     */
    private float stepU = 1.0f / 64.0f;
    private float stepV = 1.0f / 64.0f;

    private int cols = 64;
    private int rows = 64;
    float startX = -1.0f;
    float startY = -1.0f;
    private float originU = -0.5f;
    private float originV = -0.5f;
    MagicActivity activity;
    private FloatBuffer vertexBuffer;
    private FloatBuffer tempVertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    private float[] xCoords;
    private float[] yCoords;
    private float[][] zOffsets;
    private float[] vertexData;
    private float[][] gridA;
    private float[][] gridB;
    private float[][] gridC;
    private float[] scratch;
    private float[] texCoordData;
    private int indexCount;
    private ShaderProgram shader;

    public WarpMesh(MagicActivity a) {
        activity = a;

        int i, j, k;

        xCoords = new float[cols + 1];
        yCoords = new float[rows + 1];
        zOffsets = new float[rows + 1][cols + 1];
        vertexData = new float[3 * ((rows + 1) * (cols + 1))];
        gridA = new float[rows + 1][cols + 1];
        gridB = new float[rows + 1][cols + 1];
        gridC = new float[rows + 1][cols + 1];

        scratch = new float[3 * ((rows + 1) * (cols + 1))];

        // Set up vertex coordinates
        for (i = 0; i <= cols; i++) {
            // xCoords[0] = -0.5 and xCoords[64] = 0.5; yCoords is filled the same way.
            xCoords[i] = originU + stepU * i;
        }
        for (j = 0; j <= rows; j++) {
            yCoords[j] = originV + stepV * j;
        }

        // Set up and fill vertex buffer
        ByteBuffer vbb = ByteBuffer.allocateDirect((rows + 1) * 3 * 4 * (cols + 1));
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.position(0);

        // Scratch temp buffer
        vbb = ByteBuffer.allocateDirect((rows + 1) * 3 * 4 * (cols + 1));
        vbb.order(ByteOrder.nativeOrder());
        tempVertexBuffer = vbb.asFloatBuffer();
        tempVertexBuffer.position(0);


        // Set up texcoord buffer
        texCoordData = new float[2 * ((rows + 1) * (cols + 1))];

        // 2 floats per vertex: 8450 floats, or 33800 bytes.
        vbb = ByteBuffer.allocateDirect(texCoordData.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = vbb.asFloatBuffer();
        texCoordBuffer.position(0);

        // Calculate index count

        indexCount = 2 * (cols + 1) * rows - 1 + rows;
        short[] indexData = new short[indexCount];

        /**
         * Sets the vertex indices
         */
        i = 0;
        // Even rows run left to right and odd rows right to left. The extra j++ inside the loop,
        // together with the loop's own j++, moves two rows per pass.
        for (j = 0; j < rows; j++) {
            for (k = 0; k <= cols; k++) {
                // Row-major vertex number (cols + 1) * j + k; the i argument does not affect the
                // result. Example: j = 1, k = 0 gives 65. The largest value, 4224, fits in a
                // short.
                indexData[i++] = index(j, k, i);
                indexData[i++] = index(j + 1, k, i);
            }

            if (j < rows - 1) {
                // Repeats the last vertex of the strip, producing zero-area triangles so the strip
                // can reverse direction on the next row.
                indexData[i++] = index(j + 1, cols, i);
            }

            j++;

            if (j < rows) {
                for (k = cols; k >= 0; k--) {
                    indexData[i++] = index(j, k, i);
                    indexData[i++] = index(j + 1, k, i);
                }
                if (j < rows - 1) {
                    indexData[i++] = index(j + 1, 0, i);
                }
            }
        }
        // 8383 shorts × 2 bytes; position(0) after put lets GL read from the first index.
        vbb = ByteBuffer.allocateDirect(indexCount * 2);
        vbb.order(ByteOrder.nativeOrder());
        indexBuffer = vbb.asShortBuffer();
        indexBuffer.put(indexData);
        indexBuffer.position(0);

        // gl_Position is u_scaleMatrix * u_modelMatrix * a_vertex, and the fragment colour is the
        // texture sample alone.
        shader = new ShaderProgram("uniform mat4 u_viewMatrix;" +
                "uniform mat4 u_scaleMatrix;" +
                "uniform mat4 u_modelMatrix;" +
                "attribute vec3 a_vertex;" +
                "attribute vec3 a_normal;" +
                "attribute vec2 a_texcoord;" +
                "attribute vec4 a_color;" +
                "varying vec3 v_vertex;" +
                "varying vec3 v_normal;" +
                "varying vec4 v_color;" +
                "varying vec2 v_texcoord;" +
                "varying vec2 v_num;" +
                "void main() {" +
                "v_texcoord = a_texcoord;" +
                "mat4 u_modelViewProjectionScaleMatrix=u_scaleMatrix*u_modelMatrix;" +
                "gl_Position = u_modelViewProjectionScaleMatrix * vec4(a_vertex,1.0);" +
                "}",

                "precision mediump float;" +
                        "uniform vec3 u_lightPosition;" +
                        "uniform vec3 u_color;" +
                        "uniform sampler2D u_texture;" +
                        "uniform sampler2D u_fontexture;" +
                        "uniform float u_rgb;" +
                        "uniform float u_alpha;" +
                        "varying vec3 v_vertex;" +
                        "varying vec3 v_normal;" +
                        "varying vec4 v_color;" +
                        "varying vec2 v_texcoord;" +
                        "varying vec2 v_num;" +
                        "void main() {" +
                        "vec4 textureColor=texture2D(u_texture,v_texcoord);" +
                        "gl_FragColor = textureColor;" +
                        "}");
        // Buffer pointers are bound once here; the buffers are fields, so they stay reachable for
        // every later draw.
        shader.setVertices(vertexBuffer);
        shader.setTexCoords(texCoordBuffer);
    }

    private short index(int j, int k, int i) {
        return (short) ((cols + 1) * j + k);
    }

    public void draw(float[] modelMatrix) {
        shader.setModelMatrix(modelMatrix);
        shader.use();
        // Draws all 8383 indices as one strip of unsigned shorts, using whatever texture and scale
        // matrix were last set.
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
    }

    public void setTexture(Texture texture) {
        shader.bindTexture(texture);
    }

    /**
     * Rewrites every vertex: x, y flipped to -yCoords[j], and z = 0, since zOffsets is cleared
     * first. Each vertex also gets u from a MirrorCoords table and v = 0.5 + yCoords[j], which
     * runs from 0 to 1. Mirror numbers come in pairs that share one table.
     */
    public void updateTexCoords(int selectedMirror) {
        int i, j;
        int vi = 0;
        int ti = 0;

        for (j = 0; j <= rows; j++) {
            for (i = 0; i <= cols; i++) {
                zOffsets[j][i] = 0.0f;
            }
        }
        for (j = 0; j <= rows; j++) {
            for (i = 0; i <= cols; i++) {
                vertexData[vi++] = xCoords[i];
                vertexData[vi++] = -yCoords[j];
                vertexData[vi++] = zOffsets[j][i];
                // Tables store 130 floats per row (65 vertices × 2), and only the even (u) slot is
                // read. For even mirror numbers, the row is taken from rows - j, flipping the
                // table vertically. Example: j = 0, i = 1 gives ti = 2 and di = 64 * 130 + 2 =
                // 8322.
                int di = ti;
                if((selectedMirror % 2) == 0) {
                    di = (rows-j) * 130 + ti % 130;
                }
                switch(selectedMirror) {
                    // Mirror 0 reads its own table at the unflipped index, ti before the
                    // increment, even though 0 is even.
                    case 0: texCoordData[ti++] = MirrorCoords.mirror0[ti - 1]; break;
                    case 1: case 2:  texCoordData[ti++] = MirrorCoords.mirror1[di]; break;
                    case 3: case 4: texCoordData[ti++] = MirrorCoords.mirror3[di]; break;
                    case 5: case 6: texCoordData[ti++] = MirrorCoords.mirror5[di]; break;
                    case 7: case 8: texCoordData[ti++] = MirrorCoords.mirror7[di]; break;
                    case 9: case 10: texCoordData[ti++] = MirrorCoords.mirror9[di]; break;
                    case 11: case 12: texCoordData[ti++] = MirrorCoords.mirror11[di]; break;
                    case 13: case 14: texCoordData[ti++] = MirrorCoords.mirror13[di]; break;
                    case 15: case 16: texCoordData[ti++] = MirrorCoords.mirror15[di]; break;
                    case 17: case 18: texCoordData[ti++] = MirrorCoords.mirror17[di]; break;
                    case 19: case 20: texCoordData[ti++] = MirrorCoords.mirror19[di]; break;
                    case 21: case 22: texCoordData[ti++] = MirrorCoords.mirror21[di]; break;
                    case 23: case 24: texCoordData[ti++] = MirrorCoords.mirror23[di]; break;
                    case 25: case 26: texCoordData[ti++] = MirrorCoords.mirror25[di]; break;
                    case 27: case 28: texCoordData[ti++] = MirrorCoords.mirror27[di]; break;
                    case 29: case 30: texCoordData[ti++] = MirrorCoords.mirror29[di]; break;
                    // Unknown mirrors keep the current coordinate
                    default: ti++; break;
                }

                // Clamps u into 0..1 before any flip.
                if(texCoordData[ti-1] > 1.0f) {
                    texCoordData[ti-1] = 1.0f;
                }
                if(texCoordData[ti-1] < 0.0f) {
                    texCoordData[ti-1] = 0.0f;
                }
                // For the front camera, u is mirrored horizontally (0.2 becomes 0.8) for every
                // mirror except 0.
                if(activity.frontCamera == true && selectedMirror != 0) {
                    texCoordData[ti-1] = 1.0f - texCoordData[ti-1];
                }
                texCoordData[ti++] = 0.5f + yCoords[j];
            }
        }
        // The puts advance each buffer's position, so it is reset to 0; otherwise the next call
        // would write past the end and overflow.
        vertexBuffer.put(vertexData);
        vertexBuffer.position(0);
        texCoordBuffer.put(texCoordData);
        texCoordBuffer.position(0);
    }

    /**
     * Set the view-scaling-matrix for rendering.
     *
     * @param scaleMatrix the scale matrix.
     */
    public void setScaleMatrix(float[] scaleMatrix) {
        shader.setScaleMatrix(scaleMatrix);
    }

    /**
     * Set the view-matrix for rendering.
     *
     * @param viewMatrix the view matrix.
     */
    public void setViewMatrix(float[] viewMatrix) {
        shader.setViewMatrix(viewMatrix);
    }
}
