/*
 * Immutable holder for two results, each of which may independently be null.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

public final class ResultPair {
    public final @Nullable FirstValue first;
    public final @Nullable SecondValue second;

    public ResultPair(@Nullable FirstValue first, @Nullable SecondValue second) {
        this.first = first;
        this.second = second;
    }
}
