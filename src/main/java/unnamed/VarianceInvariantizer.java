package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Maps the owner's variance to INVARIANT and leaves any other variance unchanged.
 */
public final class VarianceInvariantizer extends Lambda<sk2> implements Function1<sk2, sk2> {
    public final sf2 owner;

    public VarianceInvariantizer(sf2 owner) {
        super(1);
        this.owner = owner;
    }

    @NotNull
    @Override
    public final sk2 invoke(@NotNull sk2 variance) {
        // Only the exact variance returned by owner.a.R() becomes INVARIANT; every other variance
        // passes through.
        return variance == this.owner.a.R() ? sk2.INVARIANT : variance;
    }
}
