/*
 * Describes a lazy flat-map over a source sequence: transformer turns each element into an
 * intermediate value, and the iterator function turns that value into an inner iterator. Each
 * iterator() call builds a fresh FlatMappedIterator that starts the source over. The sequence can
 * therefore be walked more than once if the source allows it.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;

public final class FlatMappedSequence<T, R, E> implements Sequence<E> {
    @NotNull
    public final Sequence<T> sequence;
    @NotNull
    public final Function1<T, R> transformer;
    @NotNull
    public final Function1<R, Iterator<E>> iterator;

    public FlatMappedSequence(@NotNull Sequence<? extends T> sequence, @NotNull Function1<? super T, ? extends R> transformer, @NotNull Function1<? super R, ? extends Iterator<? extends E>> iterator) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        Intrinsics.checkNotNullParameter(iterator, "iterator");
        this.sequence = (Sequence<T>) sequence;
        this.transformer = (Function1<T, R>) transformer;
        this.iterator = (Function1<R, Iterator<E>>) (Function1) iterator;
    }

    @Override
    @NotNull
    public final Iterator<E> iterator() {
        return new FlatMappedIterator(this);
    }
}
