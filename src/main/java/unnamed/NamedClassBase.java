package unnamed;

/**
 * Adds no members of its own and passes all four arguments unchanged to MemberReference.
 */
public abstract class NamedClassBase extends MemberReference implements ReferencedMember {

    public NamedClassBase(Class type, String name, String signature, int importance) {
        super(type, name, signature, importance);
    }
}
