package unnamed;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Lazily maps each outer item through transformer, then iterator, and yields the inner elements in
 * order. Each iterator() call starts a new pass over the outer sequence.
 */
public final class FlatMappedSequence<T, R, E> implements ItemSequence<E> {
    @NotNull
    public final ItemSequence<T> sequence;
    @NotNull
    public final UnaryFunction<T, R> transformer;
    @NotNull
    public final UnaryFunction<R, Iterator<E>> iterator;

    public FlatMappedSequence(@NotNull ItemSequence<? extends T> sequence, @NotNull UnaryFunction<? super T, ? extends R> transformer, @NotNull UnaryFunction<? super R, ? extends Iterator<? extends E>> iterator) {
        NullChecks.checkNotNullParameter(sequence, "sequence");
        NullChecks.checkNotNullParameter(transformer, "transformer");
        NullChecks.checkNotNullParameter(iterator, "iterator");
        // The casts are unchecked; the constructor's generic bounds are what keep them consistent.
        this.sequence = (ItemSequence<T>) sequence;
        this.transformer = (UnaryFunction<T, R>) transformer;
        this.iterator = (UnaryFunction<R, Iterator<E>>) (UnaryFunction) iterator;
    }

    @Override
    @NotNull
    public final Iterator<E> iterator() {
        return new FlatMappedIterator(this);
    }
}
