package unnamed;

import java.util.HashMap;

/**
 * Variables of the tag script runtime: define binds a name in this scope, set changes the nearest
 * binding of an existing name, lookups fall back to the parent scope.
 */
public final class Scope {
    public final Scope parent;
    private final HashMap<String, Value> variables = new HashMap<>();

    public Scope(Scope parent) {
        this.parent = parent;
    }

    public boolean has(String name) {
        return variables.containsKey(name) || (parent != null && parent.has(name));
    }

    public Value get(String name) {
        if (variables.containsKey(name)) {
            return variables.get(name);
        }
        return parent != null ? parent.get(name) : SpecialValue.UNDEFINED;
    }

    public void define(String name, Value value) {
        variables.put(name, value);
    }

    public void set(String name, Value value) {
        if (!variables.containsKey(name) && parent != null && parent.has(name)) {
            parent.set(name, value);
        } else {
            variables.put(name, value);
        }
    }
}
