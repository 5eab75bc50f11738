package unnamed;

public final class StateMatchingFunction extends ListNode.Condition {
    public final StateHolder state;
    public final Object expected;

    public StateMatchingFunction(ListNode node, StateHolder state, Object expected) {
        super(node);
        this.state = state;
        this.expected = expected;
    }

    @Override
    public final Object evaluate(Object node) {
        // Compares by reference, not equals. null means the state matches, and the marker means it
        // does not.
        return this.state._state == this.expected ? null : Markers.CONDITION_FALSE;
    }
}
