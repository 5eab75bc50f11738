package se.synenia.domain.model.archive

/**
 * A box on a replica page, in page coordinates.
 */
data class ReplicaPageBox(
    val left: Double,
    val top: Double,
    val width: Double,
    val height: Double,
    val isHighlighted: Boolean,
    val type: ReplicaPageBoxType,
) {
    /**
     * The shape Java code uses for a call that leaves isHighlighted at its default: bit 4 (16) of
     * [defaultsMask] set means false is used instead of the passed value; [marker] is ignored.
     */
    constructor(
        left: Double,
        top: Double,
        width: Double,
        height: Double,
        isHighlighted: Boolean,
        type: ReplicaPageBoxType,
        defaultsMask: Int,
        @Suppress("UNUSED_PARAMETER") marker: Any?,
    ) : this(left, top, width, height, if (defaultsMask and 16 != 0) false else isHighlighted, type)
}
