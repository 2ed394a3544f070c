/*
 * Builds a texture once, in the constructor. The texture coordinates go into a float buffer, and a
 * 4 by 16 bitmap drawn in code is uploaded to a new GL texture whose name a TextureHandle keeps.
 * The constructor calls GL, so it must run where the context is current.
 */
package map;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.gl.BufferFactory;
import texture.TextureException;
import texture.TextureHandle;

/**
 * Texture coordinates of the sky band and its texture: a plain placeholder, a soft light band
 * fading out towards both edges (no band image is in the tree).
 */
public final class SkyBandTexture {
    public final FloatBuffer texCoords;
    public final TextureHandle texture;

    public SkyBandTexture(GL10 gl, Context context, float[] texCoords) {
        this.texCoords = BufferFactory.createFloatBuffer(texCoords, texCoords.length);
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        // Fails before any bitmap is made if GL reports an error after asking for a name.
        if (gl.glGetError() != GL10.GL_NO_ERROR) {
            throw new TextureException("no texture name");
        }
        Bitmap band = Bitmap.createBitmap(4, 16, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 16; y++) {
            // Alpha follows a half sine over the 16 rows: row 0 gives 7, rows 7 and 8 give 79, and
            // row 15 gives 7 again.
            int alpha = (int) (80 * Math.sin(Math.PI * (y + 0.5) / 16));
            for (int x = 0; x < 4; x++) {
                band.setPixel(x, y, (alpha << 24) | 0xE0E8FF);
            }
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, band, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        // texImage2D has already copied the pixels to GL, so the bitmap is freed here.
        band.recycle();
        this.texture = new TextureHandle(ids[0]);
    }
}
