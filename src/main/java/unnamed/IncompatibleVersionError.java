/*
 * Value object recording a binary-version mismatch for one class: the version found, the version
 * expected, the file path and the class id. The constructor checks all four for null, the fields
 * never change, and equals, hashCode and toString use them in the same order.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion;
import kotlin.reflect.jvm.internal.impl.name.ClassId;

public final class IncompatibleVersionError<T extends BinaryVersion> {
    @NotNull
    public final T actualVersion;
    @NotNull
    public final T expectedVersion;
    @NotNull
    public final String filePath;
    @NotNull
    public final ClassId classId;

    public IncompatibleVersionError(@NotNull T actualVersion, @NotNull T expectedVersion, @NotNull String filePath, @NotNull ClassId classId) {
        CoreHelpers.checkArgumentNotNull(actualVersion, "actualVersion");
        CoreHelpers.checkArgumentNotNull(expectedVersion, "expectedVersion");
        CoreHelpers.checkArgumentNotNull(filePath, "filePath");
        CoreHelpers.checkArgumentNotNull(classId, "classId");
        this.actualVersion = actualVersion;
        this.expectedVersion = expectedVersion;
        this.filePath = filePath;
        this.classId = classId;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        // The same reference is equal at once. A non-instance is unequal, and otherwise the fields
        // are compared in order, stopping at the first difference. The version type parameter is
        // erased, so it plays no part.
        if(this != other) {
            if(other instanceof IncompatibleVersionError) {
                return CoreHelpers.areEqual(this.actualVersion, ((IncompatibleVersionError)other).actualVersion) && CoreHelpers.areEqual(this.expectedVersion, ((IncompatibleVersionError)other).expectedVersion) && CoreHelpers.areEqual(this.filePath, ((IncompatibleVersionError)other).filePath) && CoreHelpers.areEqual(this.classId, ((IncompatibleVersionError)other).classId);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // 31-multiplier combination with null mapped to 0. For hashes a, b, c and d the result is
        // ((a*31+b)*31+c)*31+d, with int overflow wrapping.
        return (((this.actualVersion == null ? 0 : this.actualVersion.hashCode()) * 0x1F + (this.expectedVersion == null ? 0 : this.expectedVersion.hashCode())) * 0x1F + (this.filePath == null ? 0 : this.filePath.hashCode())) * 0x1F + (this.classId == null ? 0 : this.classId.hashCode());
    }

    @NotNull
    @Override
    public final String toString() {
        // The printed label is IncompatibleVersionErrorData, which differs from the class name.
        return new StringBuilder("IncompatibleVersionErrorData(actualVersion=").append(this.actualVersion).append(", expectedVersion=").append(this.expectedVersion).append(", filePath=").append(this.filePath).append(", classId=").append(this.classId).append(")").toString();
    }
}
