/*
 * Implements a set of script builtins in one Function class, picking the operation by the integer
 * functionId given at construction. The operations are array search, push and slice, comparisons,
 * const and assign, object creation, property get and set, addition with string concatenation,
 * string helpers, byte encoding conversion, escape and join, and regex matching. Arguments arrive
 * as Value instances, are converted through Conversions, and results go back as new Value
 * wrappers. Push and set property change the passed arrays and objects in place, and assign writes
 * into the given Scope. Argument counts and types are enforced with checkArgument, which throws
 * IllegalArgumentException when a check fails.
 */
package unnamed;

import static com.google.android.gms.common.internal.Preconditions.checkArgument;
import static unnamed.Conversions.lessThan;
import static unnamed.Conversions.strictEquals;
import static unnamed.ValueTypes.isNullish;
import static unnamed.ValueTypes.isSpecialType;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Implementations of builtin functions.
 */
public final class BuiltinFunction2 extends Function {
  /**
   * Escape modes for appendEncoded: none appends text unchanged, URL applies form encoding with
   * spaces written as %20, and backslash escapes backslashes plus a caller-chosen character set.
   */
  private static final int ESCAPE_MODE_NONE = 0;

  private static final int ESCAPE_MODE_URL = 1;

  private static final int ESCAPE_MODE_BACKSLASH = 2;

  /**
   * Selects which case call runs; 0 to 18 pick a named case, and any other value, negatives
   * included, falls to the default regex-contains case.
   */
  public final int functionId;

  /**
   * In backslash mode escapeChars must be non-null; in the other modes it is never read and may be
   * null.
   */
  public static void appendEncoded(StringBuilder builder, String str, int escapeMode,
      Set<Character> escapeChars) {
    switch (escapeMode) {
      case ESCAPE_MODE_URL:
        try {
          // URLEncoder writes spaces as "+" and a literal plus as "%2B", so swapping every "+"
          // afterwards only touches spaces: "a b+c" becomes "a%20b%2Bc".
          str = URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
          // If UTF-8 is unsupported the library is broken. Just fall back to raw string.
        }
        break;
      case ESCAPE_MODE_BACKSLASH:
        // Backslashes are doubled before the other characters are escaped, so the backslashes
        // added by the loop are not doubled again: with escape set {'='}, "x=y\z" becomes
        // "x\=y\\z".
        str = str.replace("\\", "\\\\");
        for (Character c : escapeChars) {
          String cString = c.toString();
          str = str.replace(cString, "\\" + cString);
        }
        break;
    }
    builder.append(str);
  }

  @Override
  public final Value call(Scope scope, Value... args) {
    switch (functionId) {
      case 0: {
        // indexOf
        checkArgument(args.length > 0 && args.length <= 3);
        // Only the first argument must be an array; a missing search value is UNDEFINED, and a
        // missing start means index 0.
        checkArgument(args[0] instanceof ArrayValue);
        ArrayValue target = (ArrayValue) args[0];
        Value searchValue = args.length < 2 ? SpecialValue.UNDEFINED : args[1];
        Value startValue = args.length < 3 ? SpecialValue.UNDEFINED : args[2];

        ArrayList<Value> targetList = target.elements;
        int size = targetList.size();

        int startIndex = 0;
        if (startValue != SpecialValue.UNDEFINED) {
          startIndex = (int) Conversions.toInteger(startValue);
          // A negative start counts from the end of the array.
          if (startIndex < 0) {
            // For size 5, a start of -2 gives index 3 and -9 clamps to 0; a start at or past the
            // size skips the loop and returns -1.
            startIndex = Math.max(size - Math.abs(startIndex), 0);
          }
        }
        for (int i = startIndex; i < size; i++) {
          // Indices for which isPresent is false are skipped and never match.
          if (!target.isPresent(i)) {
            continue;
          }
          // Comparison uses strictEquals, and the first matching index is returned.
          if (strictEquals(searchValue, targetList.get(i))) {
            return new NumberValue((double) i);
          }
        }
        return new NumberValue(-1.0);
      }
      case 1: {
        // push
        checkArgument(args.length > 0);
        checkArgument(args[0] instanceof ArrayValue);
        ArrayValue array = ((ArrayValue) args[0]);
        int curSize = array.elements.size();
        // The length is raised once for all new items before they are written at the old end, so
        // items keep their argument order.
        array.setLength(curSize + args.length - 1);
        for (int i = 1; i < args.length; i++, curSize++) {
          array.setIndex(curSize, args[i]);
        }

        // curSize has been advanced once per pushed item, so this is the new length: pushing two
        // values onto a 3-element array returns 5.
        return new NumberValue((double) curSize);
      }
      case 2: {
        // slice
        checkArgument(args.length == 2 || args.length == 3);
        checkArgument(args[0] instanceof ArrayValue);
        ArrayValue array = ((ArrayValue) args[0]);
        // A negative start counts back from the end and clamps at 0; a large start clamps to the
        // size.
        int start = (int) Conversions.toInteger(args[1]);
        if (start < 0) {
          start = Math.max(array.elements.size() + start, 0);
        } else {
          start = Math.min(start, array.elements.size());
        }
        // Start at end of list if no length given
        int length = array.elements.size();
        if (args.length == 3) {
          // Handle negative index
          length = (int) Conversions.toInteger(args[2]);
          if (length < 0) {
            length = Math.max(array.elements.size() + length, 0);
          } else {
            length = Math.min(length, array.elements.size());
          }
        }
        // The third argument acts as an exclusive end index, clamped like start; for [a,b,c,d,e],
        // slice(1, -1) gives end 4 and returns [b,c,d], while an end below start yields an empty
        // array.
        int end = Math.max(start, length);
        ArrayList<Value> items = new ArrayList<>(array.elements.subList(start, end));
        return new ArrayValue(items);
      }
      case 3: {
        // greater than
        checkArgument(args.length == 2);
        // a > b is computed as b < a with the same lessThan used by the other comparisons.
        return new BooleanValue(lessThan(args[1], args[0]));
      }
      case 4: {
        // less than or equals
        checkArgument(args.length == 2);
        Value leftValue = args[0];
        Value rightValue = args[1];

        // Objects, arrays and functions are turned into their string form before comparing.
        if (leftValue instanceof ObjectValue ||
            leftValue instanceof ArrayValue ||
            leftValue instanceof FunctionValue) {
          leftValue = new StringValue(Conversions.toStr(leftValue));
        }
        if (rightValue instanceof ObjectValue ||
            rightValue instanceof ArrayValue ||
            rightValue instanceof FunctionValue) {
          rightValue = new StringValue(Conversions.toStr(rightValue));
        }

        // Unless both operands are strings, a NaN from either side makes the result false without
        // calling lessThan; otherwise a <= b is computed as not (b < a).
        return new BooleanValue(
            ((leftValue instanceof StringValue && rightValue instanceof StringValue) ||
            (!Double.isNaN(Conversions.toNumber(leftValue)) &&
                !Double.isNaN(Conversions.toNumber(rightValue))))
            && !lessThan(rightValue, leftValue));
      }
      case 5: {
        // const
        checkArgument(args.length == 2);
        // Returns the first argument unchanged; the second is required but ignored.
        return args[0];
      }
      case 6: {
        // assign
        checkArgument(args.length == 2);
        checkArgument(args[0] instanceof StringValue);
        String id = ((StringValue) args[0]).value;
        // Assignment never declares a variable: the name must already exist in the scope, and the
        // assigned value is also the result.
        if (!scope.has(id)) {
          throw new IllegalStateException("Attempting to assign to undefined variable " + id);
        }
        scope.set(id, args[1]);

        return args[1];
      }
      case 7: {
        // create object
        HashMap<String, Value> map = new HashMap<>();
        // Arguments are read as key/value pairs; a trailing unpaired argument is ignored, so three
        // arguments make a single entry.
        for (int i = 0; i < args.length - 1; i += 2) {
          String key = Conversions.toStr(args[i]);
          Value value = args[i + 1];
          // NULL and UNDEFINED are the only SpecialValue values allowed as property values.
          if (value instanceof SpecialValue &&
              value != SpecialValue.NULL &&
              value != SpecialValue.UNDEFINED) {
            throw new IllegalStateException("Illegal InternalType found in CreateObject.");
          }
          // A repeated key overwrites the earlier entry.
          map.put(key, value);
        }
        return new ObjectValue(map);
      }
      case 8: {
        // get property
        checkArgument(args.length == 2);
        Value objectValue = args[0];
        Value indexValue = args[1];

        // The object may not be nullish unless it is a string, and neither operand may be a
        // special internal type.
        checkArgument(objectValue instanceof StringValue || !isNullish(objectValue));
        checkArgument(!isSpecialType(objectValue));
        checkArgument(!isSpecialType(indexValue));

        // Only integral indices in their canonical string form are treated as indices.
        String prop = Conversions.toStr(indexValue);
        if (objectValue instanceof ArrayValue) {
          ArrayValue array = ((ArrayValue) objectValue);
          if (!"length".equals(prop)) {
            double indexFloat = Conversions.toNumber(indexValue);
            // A property counts as an index only if it is whole and its text equals the int's
            // decimal form, so "2" qualifies while "02" or "1.5" does not.
            if (indexFloat == Math.floor(indexFloat) && prop.equals(Integer.toString((int) indexFloat))) {
              Value value = array.getElement((int) indexFloat);
              // An UNDEFINED element is not returned here; lookup falls through to the array's own
              // properties.
              if (value != SpecialValue.UNDEFINED) {
                return value;
              }
            }
          } else {
            return new NumberValue((double) array.elements.size());
          }
        } else if (objectValue instanceof StringValue) {
          StringValue stringValue = (StringValue) objectValue;
          if (!"length".equals(prop)) {
            double indexFloat = Conversions.toNumber(indexValue);
            if (indexFloat == Math.floor(indexFloat) && prop.equals(Integer.toString((int) indexFloat))) {
              int index = (int) indexFloat;
              if (index >= 0 && index < stringValue.value.length()) {
                return new StringValue(String.valueOf(stringValue.value.charAt(index)));
              }
              // On strings, an out-of-range index and any non-index property other than length
              // both give UNDEFINED, so strings never reach getProperty.
              return SpecialValue.UNDEFINED;
            } else {
              return SpecialValue.UNDEFINED;
            }
          } else {
            return new NumberValue((double) stringValue.value.length());
          }
        }

        // Reached for plain objects, functions and arrays whose property is not a usable index.
        return objectValue.getProperty(prop);
      }
      case 9: {
        // set property
        checkArgument(args.length == 3);
        Value objectValue = args[0];
        Value indexValue = args[1];
        Value intermediateValue = args[2];

        // Internal types should never show up in object/index/value position.
        checkArgument(objectValue != SpecialValue.NULL);
        checkArgument(objectValue != SpecialValue.UNDEFINED);
        checkArgument(!isSpecialType(objectValue));
        checkArgument(!isSpecialType(indexValue));
        checkArgument(!isSpecialType(intermediateValue));

        // When the object is nullish, nothing is written but the value is still returned.
        if (!isNullish(objectValue)) {
          String prop = Conversions.toStr(indexValue);
          // Writes to a frozen object are silently skipped, and the value is returned as if
          // stored.
          if (objectValue instanceof ObjectValue && ((ObjectValue) objectValue).frozen) {
            return intermediateValue;
          } else if (objectValue instanceof ArrayValue) {
            ArrayValue array = ((ArrayValue) objectValue);
            if ("length".equals(prop)) {
              double doubleLength = Conversions.toNumber(intermediateValue);
              // The new length must be a finite whole number; 2.5 fails the check and throws.
              checkArgument(!Double.isInfinite(doubleLength) && doubleLength == Math.floor(doubleLength));
              array.setLength((int) doubleLength);
              return intermediateValue;
            } else {
              double indexFloat = Conversions.toNumber(indexValue);
              if (!Double.isInfinite(indexFloat) && indexFloat >= 0) {
                int index = (int) indexFloat;
                // Only non-negative, finite, canonical indices are stored as elements; "-1" or
                // "01" is stored as a named property instead.
                if (prop.equals(Integer.toString(index))) {
                  array.setIndex(index, intermediateValue);
                  return intermediateValue;
                }
              }
            }
          }
          objectValue.setProperty(prop, intermediateValue);
        }

        return intermediateValue;
      }
      case 10: {
        // add
        checkArgument(args.length == 2);
        Value leftValue = args[0];
        Value rightValue = args[1];

        // UNDEFINED and NULL are the only SpecialValue values accepted on either side.
        if ((leftValue instanceof SpecialValue &&
                leftValue != SpecialValue.UNDEFINED &&
                leftValue != SpecialValue.NULL) ||
            (rightValue instanceof SpecialValue &&
                rightValue != SpecialValue.UNDEFINED &&
                rightValue != SpecialValue.NULL)) {
          throw new IllegalArgumentException("Illegal InternalType passed to Add.");
        }

        if (leftValue instanceof ObjectValue ||
            leftValue instanceof ArrayValue ||
            leftValue instanceof FunctionValue) {
          leftValue = new StringValue(Conversions.toStr(leftValue));
        }
        if (rightValue instanceof ObjectValue ||
            rightValue instanceof ArrayValue ||
            rightValue instanceof FunctionValue) {
          rightValue = new StringValue(Conversions.toStr(rightValue));
        }

        // If either side is a string after conversion, both are stringified and concatenated, so
        // an array plus a number concatenates; otherwise addNumbers sums them.
        if (leftValue instanceof StringValue || rightValue instanceof StringValue) {
          return new StringValue(Conversions.toStr(leftValue) + Conversions.toStr(rightValue));
        } else {
          return new NumberValue(Conversions.addNumbers(leftValue, rightValue));
        }
      }
      case 11: {
        // string character at index
        checkArgument(args.length == 1 || args.length == 2);
        checkArgument(args[0] instanceof StringValue);
        String target = ((StringValue) args[0]).value;

        int startIndex = 0;
        if (args.length == 2) {
          startIndex = (int) Conversions.toInteger(args[1]);
        }
        // An index outside the string yields an empty string instead of an error.
        if (startIndex < 0 || startIndex >= target.length()) {
          return new StringValue("");
        } else {
          return new StringValue(String.valueOf(target.charAt(startIndex)));
        }
      }
      case 12: {
        // string replace (first occurrence)
        checkArgument(args.length > 0 && args.length <= 3);
        checkArgument(args[0] instanceof StringValue);
        String originalString = ((StringValue) args[0]).value;

        if (args.length == 1) {
          return new StringValue(originalString);
        }

        String find = Conversions.toStr(args[1]);
        Value replaceValue = args.length < 3 ? SpecialValue.UNDEFINED : args[2];

        // Only the first occurrence is replaced, and the search text is matched literally, not as
        // a regex.
        int firstFoundIndex = originalString.indexOf(find);
        if (firstFoundIndex == -1) {
          return new StringValue(originalString);
        }

        // A function replacer is called with the matched text, its index and the original string,
        // and its result becomes the replacement.
        if (replaceValue instanceof FunctionValue) {
          Function p = ((FunctionValue) replaceValue).function;
          Value[] funcArgs = new Value[3];
          funcArgs[0] = new StringValue(find);
          funcArgs[1] = new NumberValue((double) firstFoundIndex);
          funcArgs[2] = new StringValue(originalString);
          replaceValue = p.call(scope, funcArgs);
        }
        String subToReplace = Conversions.toStr(replaceValue);

        // The text before and after the match is kept, so "aXbX" with find "X" and replacement "-"
        // gives "a-bX".
        String leftReplaced = originalString.substring(0, firstFoundIndex);
        String rightReplaced = originalString.substring(firstFoundIndex + find.length());
        return new StringValue(leftReplaced + subToReplace + rightReplaced);
      }
      case 13: {
        // string to lower case
        checkArgument(args.length == 1);
        checkArgument(args[0] instanceof StringValue);
        return new StringValue(((StringValue) args[0]).value.toLowerCase());
      }
      case 14: {
        // string trim
        checkArgument(args.length == 1);
        checkArgument(args[0] instanceof StringValue);
        return new StringValue(((StringValue) args[0]).value.trim());
      }
      case 15: {
        // is array
        checkArgument(args.length == 1);
        return new BooleanValue(args[0] instanceof ArrayValue);
      }
      case 16: {
        // encode
        checkArgument(args.length > 0);
        String data = Conversions.toStr(args[0]);
        String inFormat = args.length > 1 ? Conversions.toStr(args[1]) : "text";
        String outFormat = args.length > 2 ? Conversions.toStr(args[2]) : "base16";
        boolean noPadding = args.length > 3 ? Conversions.toBoolean(args[3]) : false;
        // Base64 output is never line-wrapped; a truthy fourth argument also drops padding for
        // both decoding and encoding.
        int Base64Flags = Base64.NO_WRAP;
        if (noPadding) {
          Base64Flags |= Base64.NO_PADDING;
        }
        byte[] bytesIn;
        try {
          if ("text".equals(inFormat)) {
            // Text input is turned into bytes with the platform default charset.
            bytesIn = data.getBytes();
          } else if ("base16".equals(inFormat)) {
            bytesIn = Conversions.hexToBytes(data);
          } else if ("base64".equals(inFormat)) {
            bytesIn = Base64.decode(data, Base64Flags);
          } else if ("base64url".equals(inFormat)) {
            bytesIn = Base64.decode(data, Base64Flags | Base64.URL_SAFE);
          } else {
            throw new UnsupportedOperationException("Encode: unknown input format: " + inFormat);
          }
        } catch (IllegalArgumentException e) {
          // Malformed input that raises IllegalArgumentException is reported as a RuntimeException
          // naming the input format.
          throw new RuntimeException("Encode: invalid input:" + inFormat);
        }

        String eOut;
        // With the defaults, text in gives hexadecimal out.
        if ("base16".equals(outFormat)) {
          eOut = Conversions.bytesToHex(bytesIn);
        } else if ("base64".equals(outFormat)) {
          eOut = Base64.encodeToString(bytesIn, Base64Flags);
        } else if ("base64url".equals(outFormat)) {
          eOut = Base64.encodeToString(bytesIn, Base64Flags | Base64.URL_SAFE);
        } else {
          throw new RuntimeException("Encode: unknown output format: " + outFormat);
        }
        return new StringValue(eOut);
      }
      case 17: {
        // escape / join
        checkArgument(args.length > 0);
        Value input = args[0];
        Value escapeType = args.length > 1 ? args[1] : SpecialValue.UNDEFINED;
        String keyDelimiter = args.length > 2 && args[2] != SpecialValue.UNDEFINED ? Conversions.toStr(args[2])
            : "";
        String delimiter = args.length > 3 && args[3] != SpecialValue.UNDEFINED ? Conversions.toStr(args[3])
            : "=";

        // No escape type means no escaping, "url" keeps URL mode, "backslash" switches mode, and
        // any other type gives an empty result.
        int escapeMode = ESCAPE_MODE_URL;
        Set<Character> escapeChars = null;

        if (escapeType == SpecialValue.UNDEFINED) {
          escapeMode = ESCAPE_MODE_NONE;
        } else {
          checkArgument(escapeType instanceof StringValue);
          if ("url".equals(escapeType.asString())) {
            // Do nothing. Already in default escape mode.
          } else if ("backslash".equals(escapeType.asString())) {
            escapeMode = ESCAPE_MODE_BACKSLASH;
            escapeChars = new HashSet<>();
            addCharsToSet(escapeChars, keyDelimiter);
            addCharsToSet(escapeChars, delimiter);
            // Backslash is taken out of the set because appendEncoded already doubles every
            // backslash, and escaping it again would double it twice.
            escapeChars.remove('\\');
          } else {
            return new StringValue("");
          }
        }

        StringBuilder strBuilder = new StringBuilder();
        // Array elements are stringified, encoded and separated by keyDelimiter, which defaults to
        // an empty string.
        if (input instanceof ArrayValue) {
          ArrayValue array = ((ArrayValue) input);
          boolean firstIteration = true;
          for (Value value : array.elements) {
            if (!firstIteration) {
              strBuilder.append(keyDelimiter);
            }
            appendEncoded(strBuilder, Conversions.toStr(value), escapeMode, escapeChars);
            firstIteration = false;
          }
        } else if (input instanceof ObjectValue) {
          // Each entry is written as encoded key, delimiter (default "="), then encoded value,
          // with entries separated by keyDelimiter in the map's key order; in URL mode with
          // keyDelimiter "&" this builds a query string such as "a=1&b=2".
          Map<String, Value> map = ((ObjectValue) input).map;
          boolean firstIteration = true;
          for (String key : map.keySet()) {
            if (!firstIteration) {
              strBuilder.append(keyDelimiter);
            }
            String encodedValue = Conversions.toStr(map.get(key));
            appendEncoded(strBuilder, key, escapeMode, escapeChars);
            strBuilder.append(delimiter);
            appendEncoded(strBuilder, encodedValue, escapeMode, escapeChars);
            firstIteration = false;
          }
        } else {
          // Any other input is encoded as one string.
          appendEncoded(strBuilder, Conversions.toStr(input), escapeMode, escapeChars);
        }
        return new StringValue(strBuilder.toString());
      }
      case 18: {
        // regex match group
        checkArgument(args.length >= 2);
        // An UNDEFINED string or pattern gives UNDEFINED at once.
        if (args[0] == SpecialValue.UNDEFINED || args[1] == SpecialValue.UNDEFINED) {
          return SpecialValue.UNDEFINED;
        }

        String str = Conversions.toStr(args[0]);
        String regex = Conversions.toStr(args[1]);

        boolean ignoreCase = args.length > 2 && args[2] != SpecialValue.UNDEFINED && Conversions
            .toBoolean(args[2]);
        int matchNumber = 1;
        if (args.length > 3 && args[3] != SpecialValue.UNDEFINED) {
          if (!(args[3] instanceof NumberValue)) {
            return SpecialValue.UNDEFINED;
          }
          double matchArg = Conversions.toInteger(args[3]);
          // The group number must come from a NumberValue that is finite and non-negative;
          // anything else returns UNDEFINED.
          if (Double.isInfinite(matchArg) || matchArg < 0) {
            return SpecialValue.UNDEFINED;
          }
          matchNumber = (int) matchArg;
        }

        try {
          // Unicode-aware case folding is turned on together with case-insensitive matching.
          int flags = ignoreCase ? Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE : Pattern.UNICODE_CASE;
          Pattern compiledPattern = Pattern.compile(regex, flags);
          Matcher matcher = compiledPattern.matcher(str);

          String match = null;
          // Only the first match is used; group 0 is the whole match, and a group number above
          // groupCount, or a group that did not take part, gives UNDEFINED.
          if (matcher.find() && matcher.groupCount() >= matchNumber) {
            match = matcher.group(matchNumber);
          }

          return match == null ? SpecialValue.UNDEFINED : new StringValue(match);
        } catch (PatternSyntaxException e) {
          return SpecialValue.UNDEFINED;
        }
      }
      default: {
        // string contains (regex search)
        checkArgument(args.length == 2 || args.length == 3);
        String string = Conversions.toStr(args[0]);
        String stringToContain = Conversions.toStr(args[1]);
        // The pattern is searched anywhere in the string, not matched in full, and only a third
        // argument whose text is "true" in any case turns on ignore-case.
        boolean ignoreCase = args.length >= 3 ? "true".equalsIgnoreCase(Conversions.toStr(args[2])) : false;
        int flags = ignoreCase ? Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE : Pattern.UNICODE_CASE;

        boolean doesContain = false;
        try {
          Pattern p = Pattern.compile(stringToContain, flags);
          // An invalid pattern leaves doesContain false instead of throwing.
          doesContain = p.matcher(string).find();
        } catch (PatternSyntaxException p) {
          // Do nothing, just return false.
        }
        return new BooleanValue(doesContain);
      }
    }
  }

  /**
   * The id is fixed for the object's lifetime and chooses the builtin on every call.
   */
  public BuiltinFunction2(int functionId) {
    this.functionId = functionId;
  }

  /**
   * Adds each char of str to set; repeats collapse in the set, and an empty string adds nothing.
   */
  public static void addCharsToSet(Set<Character> set, String str) {
    for (int i = 0; i < str.length(); i++) {
      set.add(str.charAt(i));
    }
  }
}
