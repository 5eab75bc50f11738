package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An object of the tag script runtime: its properties by name. A frozen object keeps them as they
 * are.
 */
public final class ObjectValue extends Value {
    public final HashMap<String, Value> map;
    public boolean frozen;

    public ObjectValue(HashMap<String, Value> map) {
        this.map = map;
    }

    @Override
    public Iterator<Value> iterator() {
        ArrayList<Value> names = new ArrayList<>();
        for (String name : map.keySet()) {
            names.add(new StringValue(name));
        }
        return names.iterator();
    }

    @Override
    public Value getProperty(String name) {
        Value value = map.get(name);
        return value != null ? value : SpecialValue.UNDEFINED;
    }

    @Override
    public void setProperty(String name, Value value) {
        if (!frozen) {
            map.put(name, value);
        }
    }
}
