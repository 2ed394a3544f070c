/*
 * Adapts a j$ stream to the platform java.util.stream.Stream interface by forwarding each call to
 * the delegate held in field a. Calls that return a stream are wrapped again through convert, or
 * through the matching converter for int, long, double and base streams, so a chain of calls stays
 * in platform types. Optional results, spliterators, collectors and flat-map functions are
 * translated between the two libraries at each call. Methods with identical types pass arguments
 * and results straight through.
 */
package j$.util.stream;

import j$.util.Spliterator$Wrapper;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Spliterator;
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
import java.util.stream.BaseStream;
import java.util.stream.Collector;
import java.util.stream.DoubleStream;
import java.util.stream.LongStream;

public final class Stream$Wrapper implements java.util.stream.Stream {
    /**
     * Every call goes to this delegate. The constructor does not check it for null, so convert is
     * the null-aware way in.
     */
    public final Stream a;

    public Stream$Wrapper(Stream delegate) {
        this.a =  delegate;
    }

    /**
     * Returns null for null. An X2_2 gives back the platform stream it holds instead of adding a
     * second layer of wrapping. Any other delegate is wrapped.
     */
    public static java.util.stream.Stream convert(Stream delegate) {
        if (delegate == null)
            return null;
        else if (delegate instanceof X2_2)
            return ((X2_2)delegate).a;
        else
            return new Stream$Wrapper(delegate);
    }

    @Override
    public final boolean allMatch(Predicate predicate) {
        return a.allMatch(predicate);
    }

    @Override
    public final boolean anyMatch(Predicate predicate) {
        return a.anyMatch(predicate);
    }

    @Override
    public final void close() {
        // rethrow passes any throwable from the delegate, including a checked one, out unchanged
        // even though close() declares none.
        try {
            a.close();
        }catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final Object collect(Supplier supplier, BiConsumer accumulator, BiConsumer combiner) {
        return a.collect(supplier, accumulator, combiner);
    }

    @Override
    public final Object collect(Collector collector) {
        // The platform collector is wrapped in j_2 for the delegate's h. A null collector is
        // passed on as null, so the delegate decides what happens.
        return a.h(collector == null ? null : new j_2(collector));
    }

    @Override
    public final long count() {
        return a.count();
    }

    @Override
    public final java.util.stream.Stream distinct() {
        return convert(a.distinct());
    }

    @Override
    public final java.util.stream.Stream dropWhile(Predicate predicate) {
        return convert(a.dropWhile(predicate));
    }

    @Override
    public final boolean equals(Object other) {
        // Another wrapper is unwrapped first, so two wrappers around the same delegate compare as
        // the delegate does. This matches hashCode, which also forwards.
        return a.equals((other instanceof Stream$Wrapper) ? ((Stream$Wrapper)other).a : other);
    }

    @Override
    public final java.util.stream.Stream filter(Predicate predicate) {
        return convert(a.filter(predicate));
    }

    @Override
    public final Optional findAny() {
        return j$.com.android.tools.r8.a_2.v(a.findAny());
    }

    @Override
    public final Optional findFirst() {
        return j$.com.android.tools.r8.a_2.v(a.findFirst());
    }

    @Override
    public final java.util.stream.Stream flatMap(Function function) {
        // The platform function is converted with v1_2.r0 because the delegate's flat-map methods
        // d, z, o and m take j$.util.n_2. The resulting stream is then converted back.
        return convert(a.d(v1_2.r0(function)));
    }

    @Override
    public final DoubleStream flatMapToDouble(Function function) {
        // B_2.f turns the delegate's double stream into a platform DoubleStream, as l0_2.f does
        // for long streams.
        return B_2.f(a.z(v1_2.r0(function)));
    }

    @Override
    public final java.util.stream.IntStream flatMapToInt(Function function) {
        return IntStream$Wrapper.convert(a.o(v1_2.r0(function)));
    }

    @Override
    public final LongStream flatMapToLong(Function function) {
        return l0_2.f(a.m(v1_2.r0(function)));
    }

    @Override
    public final void forEach(Consumer consumer) {
        a.forEach(consumer);
    }

    @Override
    public final void forEachOrdered(Consumer consumer) {
        a.forEachOrdered(consumer);
    }

    @Override
    public final int hashCode() {
        return a.hashCode();
    }

    @Override
    public final boolean isParallel() {
        return a.isParallel();
    }

    @Override
    public final Iterator iterator() {
        return a.iterator();
    }

    @Override
    public final java.util.stream.Stream limit(long maxSize) {
        return convert(a.limit(maxSize));
    }

    @Override
    public final java.util.stream.Stream map(Function function) {
        return convert(a.map(function));
    }

    @Override
    public final DoubleStream mapToDouble(ToDoubleFunction mapper) {
        return B_2.f(a.mapToDouble(mapper));
    }

    @Override
    public final java.util.stream.IntStream mapToInt(ToIntFunction toIntFunction) {
        return IntStream$Wrapper.convert(a.mapToInt(toIntFunction));
    }

    @Override
    public final LongStream mapToLong(ToLongFunction toLongFunction) {
        return l0_2.f(a.mapToLong(toLongFunction));
    }

    @Override
    public final Optional max(Comparator comparator) {
        return j$.com.android.tools.r8.a_2.v(a.max(comparator));
    }

    @Override
    public final Optional min(Comparator comparator) {
        return j$.com.android.tools.r8.a_2.v(a.min(comparator));
    }

    @Override
    public final boolean noneMatch(Predicate predicate) {
        return a.noneMatch(predicate);
    }

    /**
     * onClose, parallel, sequential and unordered return through g_2.f as a platform BaseStream.
     */
    @Override
    public final BaseStream onClose(Runnable runnable) {
        return g_2.f(a.onClose(runnable));
    }

    @Override
    public final BaseStream parallel() {
        return g_2.f(a.parallel_2());
    }

    @Override
    public final java.util.stream.Stream peek(Consumer consumer) {
        return convert(a.peek(consumer));
    }

    @Override
    public final Object reduce(Object identity, BiFunction accumulator, BinaryOperator combiner) {
        return a.reduce(identity, accumulator, combiner);
    }

    @Override
    public final Object reduce(Object identity, BinaryOperator accumulator) {
        return a.reduce(identity, accumulator);
    }

    @Override
    public final Optional reduce(BinaryOperator reducer) {
        return j$.com.android.tools.r8.a_2.v(a.reduce(reducer));
    }

    @Override
    public final BaseStream sequential() {
        return g_2.f(a.sequential_2());
    }

    @Override
    public final java.util.stream.Stream skip(long n) {
        return convert(a.skip(n));
    }

    @Override
    public final java.util.stream.Stream sorted() {
        return convert(a.sorted());
    }

    @Override
    public final java.util.stream.Stream sorted(Comparator comparator) {
        return convert(a.sorted(comparator));
    }

    @Override
    public final Spliterator spliterator() {
        // The delegate's spliterator is converted to the platform type, not returned directly.
        return Spliterator$Wrapper.convert(a.spliterator());
    }

    @Override
    public final java.util.stream.Stream takeWhile(Predicate predicate) {
        return convert(a.takeWhile(predicate));
    }

    @Override
    public final Object[] toArray() {
        return a.toArray();
    }

    @Override
    public final Object[] toArray(IntFunction generator) {
        return a.toArray(generator);
    }

    public final List toList() {
        return a.toList();
    }

    @Override
    public final BaseStream unordered() {
        return g_2.f(a.unordered());
    }

    /**
     * Rethrows {@code t} (identical object).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is erased, so no check runs and t is thrown as is. The RuntimeException
        // return type lets callers write "throw rethrow(t)".
        throw (T) t;
    }
}
