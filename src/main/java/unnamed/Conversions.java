package unnamed;

import se.synenia.domain.model.IssueInfo;
import se.synenia.prenlyapi.api.model.IssueTO;

/**
 * Conversions of server answers to the app's values.
 */
public final class Conversions {

    private Conversions() {
    }

    /** An issue of a list answer as the app's IssueInfo; it starts unread. */
    public static IssueInfo toIssue(IssueTO issue) {
        return IssueConverters.fromSummary(issue);
    }

    // Conversions of the tag script runtime (BuiltinFunction, BuiltinFunction2), after the
    // script language's own rules.

    /** The string form of a value. */
    public static String toStr(Value value) {
        if (value instanceof StringValue) {
            return ((StringValue) value).value;
        }
        if (value instanceof NumberValue) {
            double number = ((NumberValue) value).value;
            if (Double.isNaN(number)) {
                return "NaN";
            }
            if (Double.isInfinite(number)) {
                return number > 0 ? "Infinity" : "-Infinity";
            }
            // Whole numbers below 1e21 in size print with no fraction, so 3.0 gives "3" and -0.0
            // gives "0". Others go to Double.toString, so 1.5 gives "1.5" and 1e21 gives "1.0E21".
            if (number == Math.rint(number) && Math.abs(number) < 1e21) {
                return Long.toString((long) number);
            }
            return Double.toString(number);
        }
        if (value instanceof BooleanValue) {
            return String.valueOf(((BooleanValue) value).value);
        }
        if (value instanceof ArrayValue) {
            StringBuilder text = new StringBuilder();
            java.util.List<Value> elements = ((ArrayValue) value).elements;
            for (int i = 0; i < elements.size(); i++) {
                if (i > 0) {
                    text.append(',');
                }
                Value element = elements.get(i);
                // A null, undefined or script-null element leaves an empty slot between commas, so
                // the elements 1, null, 2 give "1,,2". A nested array joins into the same comma
                // list.
                if (element != null && element != SpecialValue.UNDEFINED && element != SpecialValue.NULL) {
                    text.append(toStr(element));
                }
            }
            return text.toString();
        }
        if (value instanceof ObjectValue) {
            return "[object Object]";
        }
        if (value instanceof FunctionValue) {
            return "function";
        }
        return String.valueOf(value);
    }

    /** The number a value converts to; NaN where it has none. */
    public static double toNumber(Value value) {
        if (value instanceof NumberValue) {
            return ((NumberValue) value).value;
        }
        if (value instanceof BooleanValue) {
            return ((BooleanValue) value).value ? 1.0 : 0.0;
        }
        if (value == SpecialValue.NULL) {
            return 0.0;
        }
        // Strings and arrays convert through their trimmed string form. Empty or blank text, or an
        // empty array, is 0.
        if (value instanceof StringValue || value instanceof ArrayValue) {
            String text = toStr(value).trim();
            if (text.isEmpty()) {
                return 0.0;
            }
            if (text.equals("Infinity") || text.equals("+Infinity")) {
                return Double.POSITIVE_INFINITY;
            }
            if (text.equals("-Infinity")) {
                return Double.NEGATIVE_INFINITY;
            }
            try {
                // "0x1F" gives 31. A sign before "0x" skips this branch, then fails the pattern
                // below and gives NaN. A bare "0x" fails to parse and also gives NaN.
                if (text.startsWith("0x") || text.startsWith("0X")) {
                    return Long.parseLong(text.substring(2), 16);
                }
                // The pattern refuses text that Double.parseDouble would otherwise take, such as
                // "1d", "NaN" or hex floats. So "1.5e3" gives 1500, "1." gives 1 and "1.5.2" gives
                // NaN.
                if (!text.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) {
                    return Double.NaN;
                }
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
        // Undefined, objects and functions reach this line and give NaN.
        return Double.NaN;
    }

    public static double toDouble(Value value) {
        return toNumber(value);
    }

    /** The number truncated toward zero; NaN gives 0. */
    public static double toInteger(Value value) {
        double number = toNumber(value);
        if (Double.isNaN(number)) {
            return 0.0;
        }
        // Infinities and both zeros come back unchanged, so -0.0 keeps its sign.
        if (Double.isInfinite(number) || number == 0.0) {
            return number;
        }
        // -2.7 gives -1 × floor(2.7) = -2, which truncates toward zero.
        return Math.signum(number) * Math.floor(Math.abs(number));
    }

    public static boolean toBoolean(Value value) {
        if (value == SpecialValue.UNDEFINED || value == SpecialValue.NULL) {
            return false;
        }
        if (value instanceof BooleanValue) {
            return ((BooleanValue) value).value;
        }
        if (value instanceof NumberValue) {
            double number = ((NumberValue) value).value;
            return number != 0.0 && !Double.isNaN(number);
        }
        if (value instanceof StringValue) {
            return !((StringValue) value).value.isEmpty();
        }
        // Any other value gives true, including objects, functions and even an empty array.
        return true;
    }

    /** Equal without conversion: same kind and same value; objects, arrays and functions by identity. */
    public static boolean strictEquals(Value first, Value second) {
        if (first == second) {
            // The same reference is equal, except a NaN number, which never equals itself.
            return !(first instanceof NumberValue) || !Double.isNaN(((NumberValue) first).value);
        }
        // Two separate number values compare with ==, so 0 and -0 are equal and NaN is never
        // equal.
        if (first instanceof NumberValue && second instanceof NumberValue) {
            return ((NumberValue) first).value == ((NumberValue) second).value;
        }
        if (first instanceof StringValue && second instanceof StringValue) {
            return ((StringValue) first).value.equals(((StringValue) second).value);
        }
        if (first instanceof BooleanValue && second instanceof BooleanValue) {
            return ((BooleanValue) first).value == ((BooleanValue) second).value;
        }
        // Values of different kinds are never equal, so the number 1 differs from the string "1".
        // Objects, arrays and functions are equal only as the same reference.
        return false;
    }

    /** first < second: strings by code units, anything else by number (NaN is never less). */
    public static boolean lessThan(Value first, Value second) {
        // Objects, arrays and functions compare by their string forms. So the arrays [10] and [9]
        // become "10" and "9", and "10" < "9" is true by code units.
        if (first instanceof ObjectValue || first instanceof ArrayValue || first instanceof FunctionValue) {
            first = new StringValue(toStr(first));
        }
        if (second instanceof ObjectValue || second instanceof ArrayValue || second instanceof FunctionValue) {
            second = new StringValue(toStr(second));
        }
        if (first instanceof StringValue && second instanceof StringValue) {
            return ((StringValue) first).value.compareTo(((StringValue) second).value) < 0;
        }
        // Mixed kinds compare as numbers. NaN on either side gives false, because every comparison
        // with NaN is false.
        return toNumber(first) < toNumber(second);
    }

    public static double addNumbers(Value first, Value second) {
        return toNumber(first) + toNumber(second);
    }

    /** Bytes of a base16 text (either case); an odd length or another character throws IllegalArgumentException. */
    public static byte[] hexToBytes(String hex) {
        // Odd length is checked before any parsing. An empty text gives an empty array.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd length of base16 text");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not base16 text");
            }
            // "aF" gives (10 << 4) | 15 = 175, stored as the byte -81.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /** Lower-case base16 text of the bytes. */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask removes sign extension, so the byte -81 gives the digits a and f, written
            // "af".
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
