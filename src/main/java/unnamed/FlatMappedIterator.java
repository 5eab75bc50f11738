/*
 * Walks a FlatMappedSequence lazily: each outer element is passed through the sequence's
 * transformer and then its iterator function, and items are drawn from that inner iterator until
 * it runs dry. advance holds the only state change, keeping itemIterator on a non-empty inner
 * iterator. Both hasNext and next call it, so repeated hasNext calls take no items and never skip
 * one.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FlatMappedIterator implements Iterator, KMappedMarker {

    @NotNull
    public final Iterator iterator;

    @Nullable
    public Iterator itemIterator;
    public final FlatMappedSequence sequence;

    public FlatMappedIterator(FlatMappedSequence owner) {
        this.sequence = owner;
        this.iterator = owner.sequence.iterator();
    }

    // Moves to the next non-empty inner iterator; false when the outer sequence is exhausted.
    public final boolean advance() {
        Iterator current = this.itemIterator;
        // An exhausted inner iterator is dropped so that the loop below fetches the next outer
        // element.
        if (current != null && !current.hasNext()) {
            this.itemIterator = null;
        }
        while (this.itemIterator == null) {
            if (!this.iterator.hasNext()) {
                return false;
            }
            Object element = this.iterator.next();
            FlatMappedSequence owner = this.sequence;
            Iterator candidate = (Iterator) owner.iterator.invoke(owner.transformer.invoke(element));
            // Empty inner iterators are skipped. For example, outer elements mapping to [], [] and
            // [7] consume all three and leave itemIterator on the third.
            if (candidate.hasNext()) {
                this.itemIterator = candidate;
                break;
            }
        }
        return true;
    }

    @Override
    public final boolean hasNext() {
        return advance();
    }

    @Override
    public final Object next() {
        if (!advance()) {
            throw new NoSuchElementException();
        }
        Iterator it = this.itemIterator;
        // advance returned true, which leaves itemIterator non-null and with at least one item.
        Intrinsics.checkNotNull(it);
        return it.next();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
