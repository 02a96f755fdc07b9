/*
 * Compiles a vertex and a fragment shader source into one linked program. Setters upload matrices,
 * vertex arrays and a texture by name. Every setter binds the program first, so they can be called
 * in any order and still reach this program. It must be constructed on a thread whose GL context
 * is current.
 */
package com.lordavia.facewarp.magicMirror;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ShaderProgram {
    private int program;

    public ShaderProgram(String v, String f) {
        compile(v, f);
    }

    /**
     * Both shaders stay attached to the program after linking; only the program handle is kept.
     */
    private void compile(String v, String f) {
        int vh = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vh, v);
        GLES20.glCompileShader(vh);
        int fh = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fh, f);
        GLES20.glCompileShader(fh);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vh);
        GLES20.glAttachShader(program, fh);
        GLES20.glLinkProgram(program);
    }
    public void setModelMatrix(float[] mat) {
        GLES20.glUseProgram(program);
        // The location is looked up by name on every call; if the name is absent from the linked
        // program, the location is -1 and GL ignores the upload.
        int hi = GLES20.glGetUniformLocation(program, "u_modelMatrix");
        GLES20.glUniformMatrix4fv(hi, 1, false, mat, 0);
    }
    public void setScaleMatrix(float[] mat) {
        GLES20.glUseProgram(program);
        int hi = GLES20.glGetUniformLocation(program, "u_scaleMatrix");
        GLES20.glUniformMatrix4fv(hi, 1, false, mat, 0);
    }
    public void setTexCoords(FloatBuffer texCoords) {
        GLES20.glUseProgram(program);
        // Enable generic vertex attribute array
        int hvTexCoord = GLES20.glGetAttribLocation(program, "a_texcoord");
        GLES20.glEnableVertexAttribArray(hvTexCoord);
        // Prepare the texturecoordinates
        GLES20.glVertexAttribPointer(hvTexCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
    }
    public void bindTexture(Texture texture) {
        GLES20.glUseProgram(program);
        // A null texture leaves whatever texture is already bound to unit 0 in place.
        if(texture != null) {
            int loc = GLES20.glGetUniformLocation(program, "u_texture");
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());
            // The sampler is pointed at unit 0, which matches the unit activated above.
            GLES20.glUniform1i(loc, 0);
        }
    }
    public void setVertices(FloatBuffer vertices) {
        GLES20.glUseProgram(program);
        // Enable generic vertex attribute array
        int hvVertex = GLES20.glGetAttribLocation(program, "a_vertex");
        GLES20.glEnableVertexAttribArray(hvVertex);
        // Prepare the vertex coordinates
        GLES20.glVertexAttribPointer(hvVertex, 3, GLES20.GL_FLOAT, false, 0, vertices);
    }
    public void setViewMatrix(float[] mat) {
        GLES20.glUseProgram(program);
        int hi = GLES20.glGetUniformLocation(program, "u_viewMatrix");
        GLES20.glUniformMatrix4fv(hi, 1, false, mat, 0);
    }
    public void use() {
        GLES20.glUseProgram(program);
    }
}
