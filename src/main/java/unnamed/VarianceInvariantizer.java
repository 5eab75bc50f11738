package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import kotlin.reflect.jvm.internal.impl.types.Variance;

/**
 * Maps the variance of the type argument's type parameter to INVARIANT and leaves any other
 * variance unchanged.
 */
public final class VarianceInvariantizer extends Lambda<Variance> implements Function1<Variance, Variance> {
    public final TypeArgument typeArgument;

    public VarianceInvariantizer(TypeArgument typeArgument) {
        super(1);
        this.typeArgument = typeArgument;
    }

    @NotNull
    @Override
    public final Variance invoke(@NotNull Variance variance) {
        // Only the exact variance returned by typeArgument.typeParameter.getVariance() becomes
        // INVARIANT; every other variance passes through.
        return variance == this.typeArgument.typeParameter.getVariance() ? Variance.INVARIANT : variance;
    }
}
