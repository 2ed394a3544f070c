/*
 * Holds four shared instances of short-named classes, an array range check and a factory for a
 * spliterator over a collection.
 */
package j$.util;

public final class Spliterators {
    public static final n0_2 a = new n0_2();
    public static final l0_2 b = new l0_2();
    public static final m0_2 c = new m0_2();
    public static final k0 d = new k0();

    /**
     * Allows 0 <= origin <= fence <= length. For example, length 10, origin 3 and fence 12 fail
     * the last check and report 12.
     */
    public static void a(int length, int origin, int fence) {
        if (origin > fence)
            throw new ArrayIndexOutOfBoundsException("origin(" + origin + ") > fence(" + fence + ")");
        if (origin < 0)
            throw new ArrayIndexOutOfBoundsException(origin);
        if (fence > length)
            throw new ArrayIndexOutOfBoundsException(fence);
    }

    public static <T> Spliterator<T> spliterator(java.util.Collection<? extends T> c,
                                                      int characteristics) {
        return new p0_2 (Objects.requireNonNull(c), characteristics);
    }
}
