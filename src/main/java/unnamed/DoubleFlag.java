/*
 * Config flag measurement.test.double_flag whose raw string value is parsed as a double, returning
 * null and logging an error when the text is not a number.
 */
package unnamed;

import android.util.Log;

import javax.annotation.Nullable;

public final class DoubleFlag extends ConfigFlag {
    public DoubleFlag(ConfigFlagSource source, Double defaultValue) {
        super(source, "measurement.test.double_flag", defaultValue);
    }

    @Override  // unnamed.ConfigFlag
    @Nullable
    public final Object parseValue(Object raw) {
        double value;
        String tag = "PhenotypeFlag";
        // raw must be a String or the cast throws; a null string makes parseDouble throw
        // NullPointerException, which is not caught here.
        String text = (String)raw;
        try {
            value = Double.parseDouble(text);
        }
        catch(NumberFormatException e) {
            String name = this.getFlagName();
            // The extra capacity of 27 is exactly the literal "Invalid double value for " (25
            // characters) plus ": " (2 characters).
            Log.e(tag, new StringBuilder(text.length() + String.valueOf(name).length() + 27).append("Invalid double value for ").append(name).append(": ").append(text).toString());
            return null;
        }
        return value;
    }
}
