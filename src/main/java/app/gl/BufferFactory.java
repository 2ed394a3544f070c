/*
 * Copies Java arrays into direct buffers in the device's byte order, rewound to position 0 so GL
 * reads from the first element.
 */
package app.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/** Direct, native-order buffers for GL client arrays. */
public final class BufferFactory {
	private BufferFactory() {
	}

	public static FloatBuffer createFloatBuffer( float[] values, int count ) {
		// count is in elements at 4 bytes each; a count above values.length makes put throw.
		FloatBuffer buffer = ByteBuffer.allocateDirect( count * 4 ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
		buffer.put( values, 0, count );
		buffer.position( 0 );
		return buffer;
	}

	public static ShortBuffer toShortBuffer( short[] values, int count ) {
		ShortBuffer buffer = ByteBuffer.allocateDirect( count * 2 ).order( ByteOrder.nativeOrder() ).asShortBuffer();
		buffer.put( values, 0, count );
		buffer.position( 0 );
		return buffer;
	}

	/**
	 * toIntBuffer copies the whole array, unlike the other two methods, which take a count.
	 */
	public static IntBuffer toIntBuffer( int[] values ) {
		IntBuffer buffer = ByteBuffer.allocateDirect( values.length * 4 ).order( ByteOrder.nativeOrder() ).asIntBuffer();
		buffer.put( values );
		buffer.position( 0 );
		return buffer;
	}
}
