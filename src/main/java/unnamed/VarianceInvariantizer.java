package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import kotlin.reflect.jvm.internal.impl.types.Variance;

/**
 * Maps the owner's variance to INVARIANT and leaves any other variance unchanged.
 */
public final class VarianceInvariantizer extends Lambda<Variance> implements Function1<Variance, Variance> {
    public final sf2 owner;

    public VarianceInvariantizer(sf2 owner) {
        super(1);
        this.owner = owner;
    }

    @NotNull
    @Override
    public final Variance invoke(@NotNull Variance variance) {
        // Only the exact variance returned by owner.a.getVariance() becomes INVARIANT; every other variance
        // passes through.
        return variance == this.owner.a.getVariance() ? Variance.INVARIANT : variance;
    }
}
