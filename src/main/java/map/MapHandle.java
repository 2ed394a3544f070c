package map;

import android.content.Context;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.gl.BufferFactory;
import texture.TextureHandle;

/**
 * Texture coordinates of the sky band and its texture. The tree holds no band image, so texture
 * stays null and the band is drawn untextured.
 */
public final class MapHandle {
    public final FloatBuffer texCoords;
    public TextureHandle texture;

    public MapHandle(GL10 gl, Context context, float[] texCoords) {
        this.texCoords = BufferFactory.createFloatBuffer(texCoords, texCoords.length);
    }
}
