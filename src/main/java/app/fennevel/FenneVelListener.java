package app.fennevel;

/** The host of FenneVelFragment. */
public interface FenneVelListener {
}
