package app.text;

public abstract class Scratch {
	
	/**
	 * A scratch pad of float values for temporary conversions.
	 */
	public static final float[] scratch = new float[4];

}
