package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An array of the tag script runtime. A null slot in elements is an absent element (a hole);
 * other properties are kept by name beside the elements.
 */
public final class ArrayValue extends Value {
    public final ArrayList<Value> elements;
    private final HashMap<String, Value> properties = new HashMap<>();

    public ArrayValue(ArrayList<Value> elements) {
        this.elements = elements;
    }

    public boolean isPresent(int index) {
        return index >= 0 && index < elements.size() && elements.get(index) != null;
    }

    /** The element at index, or UNDEFINED for a hole or an index out of range. */
    public Value getElement(int index) {
        return isPresent(index) ? elements.get(index) : SpecialValue.UNDEFINED;
    }

    /** Truncates, or pads with holes, to the given length. */
    public void setLength(int length) {
        while (elements.size() > length) {
            elements.remove(elements.size() - 1);
        }
        while (elements.size() < length) {
            elements.add(null);
        }
    }

    /** Sets the element at index, growing the array with holes up to it. */
    public void setIndex(int index, Value value) {
        if (index >= elements.size()) {
            setLength(index + 1);
        }
        elements.set(index, value);
    }

    @Override
    public Iterator<Value> iterator() {
        ArrayList<Value> names = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            if (isPresent(i)) {
                names.add(new StringValue(Integer.toString(i)));
            }
        }
        for (String name : properties.keySet()) {
            names.add(new StringValue(name));
        }
        return names.iterator();
    }

    @Override
    public Value getProperty(String name) {
        Value value = properties.get(name);
        return value != null ? value : SpecialValue.UNDEFINED;
    }

    @Override
    public void setProperty(String name, Value value) {
        properties.put(name, value);
    }
}
