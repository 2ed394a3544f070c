/*
 * Declares the j$ library's stream operations in the shape of java.util.stream.Stream. It uses its
 * own types where the two differ: y_2 for optional results, j_2 for collectors, n_2 for flat-map
 * functions, and C_2, m0_2 and IntStream for double, long and int streams. Stream$Wrapper forwards
 * the platform interface onto these methods.
 */
package j$.util.stream;

import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public interface Stream<T> extends h_2 {
    boolean allMatch(Predicate predicate);

    boolean anyMatch(Predicate predicate);

    Object collect(Supplier supplier, BiConsumer accumulator, BiConsumer combiner);

    long count();

    Stream distinct();

    Stream dropWhile(Predicate predicate);

    Stream filter(Predicate predicate);

    j$.util.y_2 findAny();

    j$.util.y_2 findFirst();

    /**
     * d, z, m and o are the flat-map forms that return Stream, C_2, m0_2 and IntStream.
     * Stream$Wrapper maps flatMap, flatMapToDouble, flatMapToLong and flatMapToInt onto them.
     */
    Stream d(j$.util.n_2 function);

    C_2 z(j$.util.n_2 function);

    m0_2 m(j$.util.n_2 function);

    IntStream o(j$.util.n_2 function);

    void forEach(Consumer action);

    void forEachOrdered(Consumer action);

    /**
     * h takes the j_2 form that Stream$Wrapper builds around a platform Collector.
     */
    Object h(j_2 collector);

    Stream limit(long maxSize);

    Stream map(Function mapper);

    C_2 mapToDouble(ToDoubleFunction mapper);

    IntStream mapToInt(ToIntFunction mapper);

    m0_2 mapToLong(ToLongFunction mapper);

    j$.util.y_2 max(Comparator comparator);

    j$.util.y_2 min(Comparator comparator);

    boolean noneMatch(Predicate predicate);

    Stream peek(Consumer action);

    /**
     * With no identity value the result is a y_2, which the wrapper converts to a platform
     * Optional.
     */
    j$.util.y_2 reduce(BinaryOperator accumulator);

    Object reduce(Object obj, BiFunction biFunction, BinaryOperator binaryOperator);

    Object reduce(Object obj, BinaryOperator binaryOperator);

    Stream skip(long n);

    Stream sorted();

    Stream sorted(Comparator comparator);

    Stream takeWhile(Predicate predicate);

    Object[] toArray();

    Object[] toArray(IntFunction intFunction);

    List toList();
}
