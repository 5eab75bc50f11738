package unnamed;

import java.util.Collections;
import java.util.Iterator;

/**
 * A value of the tag script runtime. Plain values have no properties: reading one gives UNDEFINED,
 * writing one is ignored, and for-in visits nothing; objects and arrays override this.
 */
public abstract class Value {
    /** The property names for-in visits, as string values. */
    public Iterator<Value> iterator() {
        return Collections.emptyIterator();
    }

    public Value getProperty(String name) {
        return SpecialValue.UNDEFINED;
    }

    public void setProperty(String name, Value value) {
    }

    public String asString() {
        return Conversions.toStr(this);
    }
}
