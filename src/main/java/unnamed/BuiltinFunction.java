/*
 * Implements a fixed set of script built-ins, each chosen by an integer opcode, covering array,
 * string, arithmetic, control-flow and logging operations. call dispatches on opcode to one
 * private method, and the whole object is just that opcode. Each method checks arity and types
 * with checkArgument or checkState, so bad input throws instead of returning a script value.
 * Callback built-ins pass the Scope on to the user function, followed by the element, its index
 * and the array. The list and property-loop helpers hand BREAK, CONTINUE and abrupt special values
 * back to their caller.
 */
package unnamed;

import static com.google.android.gms.common.internal.Preconditions.checkArgument;
import static com.google.android.gms.common.internal.Preconditions.checkNotNull;
import static com.google.android.gms.common.internal.Preconditions.checkState;
import static unnamed.Conversions.strictEquals;
import static unnamed.Conversions.toBoolean;
import static unnamed.Conversions.toDouble;
import static unnamed.Conversions.toNumber;
import static unnamed.Conversions.toStr;
import static unnamed.Evaluator.evaluateList;
import static unnamed.Evaluator.resolve;
import static unnamed.SpecialValue.UNDEFINED;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class BuiltinFunction extends Function {

	@Override
	public final Value call(Scope scope, Value... args) {
		switch (opcode) {
		case ARRAY_EVERY:
			return arrayEvery(scope, args);
		case ARRAY_LAST_INDEX_OF:
			return arrayLastIndexOf(args);
		case ARRAY_REDUCE_RIGHT:
			return arrayReduceRight(scope, args);
		case ARRAY_MERGE_SORT:
			return arrayMergeSort(scope, args);
		case ARRAY_UNSHIFT:
			return arrayUnshift(args);
		case STRICT_EQUALS:
			return isStrictlyEqual(args);
		case NOT:
			return not(args);
		case EVALUATE_LIST_ELEMENTS:
			return evaluateListElements(scope, args);
		case ITERATE_OVER_OBJECT_PROPERTIES:
			return iterateOverObjectProperties(scope, args);
		case MODULUS:
			return modulus(args);
		case STRING_INDEX_OF:
			return stringIndexOf(args);
		case STRING_SLICE:
			return stringSlice(args);
		case STRING_TO_LOWER_CASE:
			return stringToLowerCase(args);
		case ENCODE_URI_COMPONENT:
			return encodeUriComponent(args);
		case LOG:
			return log(args);
		// Every opcode not matched above, including values outside 0 to 14, runs the substring
		// test instead of being rejected.
		default:
			return stringContains(args);
		}
	}

	/**
	 * Returns true only if fn gives a truthy result for every present element; holes are skipped,
	 * so an empty or all-hole array yields true.
	 */
	private Value arrayEvery(Scope scope, Value[] args) {
		checkArgument(args.length == 2);
		checkArgument(args[0] instanceof ArrayValue);
		checkArgument(args[1] instanceof FunctionValue);
		ArrayValue array = (ArrayValue)args[0];
		FunctionValue fn = (FunctionValue)args[1];
		List<Value> items = array.elements;
		boolean predicate = true;
		int size = items.size();
		// predicate going false ends the loop, so [1,2,3] with fn x>1 makes one call and returns
		// false; the live size check also stops early if the callback shrinks the array.
		for (int i = 0; predicate && i < size && i < array.elements.size(); i++) {
			if (array.isPresent(i)) {
				Value itemValue = items.get(i);
				predicate &=
					toBoolean(
						fn.function.call(
							scope,
							itemValue,
							new NumberValue((double) i),
							array));
			}
		}
		return new BooleanValue(predicate);
	}

	/**
	 * Searches backwards with strictEquals and returns the matching index, or -1; a missing search
	 * value is treated as UNDEFINED.
	 */
	private Value arrayLastIndexOf(Value[] args) {
		checkArgument(args.length > 0 && args.length <= 3);
		checkArgument(args[0] instanceof ArrayValue);
		ArrayValue array = (ArrayValue)args[0];
		Value searchedValueResolveable = args.length < 2
			? UNDEFINED
			: args[1];
		List<Value> items = array.elements;
		int size = items.size();

		// Start searching from the end of the array.
		/** fromIndex */
		int fi = size - 1;

		if (args.length == 3) {
			// Set starting point for the search if args.length > 2.
			int startIndex = (int)toNumber(args[2]);

			// With size 5, a start of -2 gives fi 3, 10 gives 4, and -7 gives -2, which skips the
			// loop and returns -1; the int cast truncates 2.9 to 2.
			if (startIndex < 0) {
				// startIndex is a negative number.
				fi = size - Math.abs(startIndex);
			} else {
				// startIndex is a positive number.
				fi = Math.min(startIndex, size - 1);
			}
		}

		/** index */
		int i;
		Value item;

		for (i = fi; i >= 0; --i) {
			if (array.isPresent(i)) {
				item = items.get(i);
				if (strictEquals(searchedValueResolveable, item)) {
					return new NumberValue((double) i);
				}
			}
		}

		return new NumberValue(-1.0);
	}

	/**
	 * Folds right to left, calling fn(accumulator, element, index, array) on present elements; a
	 * third argument seeds the fold and every present element is then visited.
	 */
	private Value arrayReduceRight(Scope scope, Value[] args) {
		checkArgument(args.length == 2 || args.length == 3);
		checkArgument(args[0] instanceof ArrayValue);
		checkArgument(args[1] instanceof FunctionValue);
		ArrayValue array = (ArrayValue)args[0];
		FunctionValue fn = (FunctionValue)args[1];
		List<Value> items = array.elements;
		int size = items.size();
		Value accumulator;
		int i;
		if (args.length != 3) {
			// Without an initial value, the last present element seeds the accumulator.
			checkState(size > 0);
			int last = size - 1;
			accumulator = array.getElement(last);
			i = size - 2;
			// For [a, hole, c] with no seed, the accumulator starts as c and i starts at 1; index
			// 1 is skipped, so the only call is fn(c, a, 0).
			for (; last >= 0; last--) {
				if (array.isPresent(last)) {
					accumulator = array.getElement(last);
					i = last - 1;
					break;
				}
			}
			checkState(last >= 0);
		} else {
			accumulator = args[2];
			i = size - 1;
		}
		for (; i >= 0; i--) {
			if (array.isPresent(i)) {
				accumulator = fn.function.call(
					scope,
					accumulator,
					items.get(i),
					new NumberValue((double) i),
					array);
			}
		}
		return accumulator;
	}

	/**
	 * Sorts the array's own element list in place with Collections.sort, which is stable, and
	 * returns that same array value; with no comparator a DefaultSortFunction is used.
	 */
	private Value arrayMergeSort(Scope scope, Value[] args) {
		checkArgument(args.length == 1 || args.length == 2);
		checkArgument(args[0] instanceof ArrayValue);

		ArrayValue array = (ArrayValue)args[0];

		FunctionValue comparator;
		if (args.length == 2) {
			checkArgument(args[1] instanceof FunctionValue);
			comparator = (FunctionValue)args[1];
		} else {
			comparator = new FunctionValue(new DefaultSortFunction());
		}

		Collections.sort(array.elements, new ValueComparator(comparator, scope));

		return args[0];
	}

	/**
	 * Prepends args[1..] in their given order and returns the new length, so [3] with 1 and 2
	 * becomes [1,2,3] and returns 3.
	 */
	private Value arrayUnshift(Value[] args) {
		checkArgument(args.length > 0);
		checkArgument(args[0] instanceof ArrayValue);
		ArrayValue array = (ArrayValue)args[0];
		List<Value> items = new ArrayList<>();
		for (int i = 1; i < args.length; i++) {
			items.add(args[i]);
		}
		array.elements.addAll(0, items);
		return new NumberValue((double) array.elements.size());
	}

	private Value isStrictlyEqual(Value[] args) {
		checkArgument(args.length == 2);
		return new BooleanValue(
			strictEquals(args[1], args[0]));
	}

	private Value not(Value[] args) {
		checkArgument(args.length == 1);
		return new BooleanValue(
			!toBoolean(args[0]));
	}

	/**
	 * Resolves each element in order and returns the first BREAK, CONTINUE or abrupt special
	 * value, so later elements are not evaluated; otherwise returns UNDEFINED.
	 */
	private Value evaluateListElements(Scope scope, Value... args) {
		checkArgument(args.length == 1);
		checkArgument(args[0] instanceof ArrayValue);
		List<Value> items = ((ArrayValue)args[0]).elements;
		for (Value item : items) {
			Value unresolvedItem = item;
			Value resolvedItem = resolve(scope, unresolvedItem);
			if (resolvedItem instanceof SpecialValue) {
				if (resolvedItem == SpecialValue.BREAK ||
					resolvedItem == SpecialValue.CONTINUE) {
					return resolvedItem;
				}
				if (((SpecialValue)resolvedItem).isAbrupt) {
					return resolvedItem;
				}
			}
		}
		return UNDEFINED;
	}

	/**
	 * Runs a for-in loop: args[0] names a variable that must already exist in scope, args[1]
	 * supplies the iterator, and args[2] holds the body evaluated after each rebinding.
	 */
	private Value iterateOverObjectProperties(Scope scope, Value[] args) {
		checkArgument(args.length == 3);
		checkArgument(args[0] instanceof StringValue);
		String var =
			((StringValue)args[0]).value;
		checkArgument(scope.has(var));
		Value enumerable = args[1];
		checkNotNull(enumerable);
		Value actions = args[2];
		checkArgument(actions instanceof ArrayValue);
		List<Value> actionElems =
			((ArrayValue)actions).elements;
		Iterator<Value> itr = enumerable.iterator();
		while (itr.hasNext()) {
			scope.define(var, itr.next());
			SpecialValue billowedValue = evaluateList(scope, actionElems);
			// BREAK ends the loop and yields UNDEFINED; any other abrupt value is returned at
			// once; every other result moves on to the next item.
			if (billowedValue == SpecialValue.BREAK) {
				break;
			} else if (billowedValue.isAbrupt) {
				return billowedValue;
			}
		}
		return UNDEFINED;
	}

	/**
	 * Checks special cases in order: a NaN operand, an infinite dividend or a zero divisor gives
	 * NaN; an infinite divisor or a zero dividend returns the dividend unchanged, keeping -0.0.
	 * Otherwise Java % applies, and its sign follows the dividend: 7 % -3 is 1, and -7 % 3 is -1.
	 */
	private Value modulus(Value[] args) {
		checkArgument(args.length == 2);
		double lnum = toDouble(args[0]);
		double rnum = toDouble(args[1]);
		if (Double.isNaN(lnum) || Double.isNaN(rnum)) {
			return new NumberValue(Double.NaN);
		} else if (Double.isInfinite(lnum) || rnum == 0.0) {
			return new NumberValue(Double.NaN);
		} else if (!Double.isInfinite(lnum) &&
			Double.isInfinite(rnum)) {
			return new NumberValue(lnum);
		} else if (lnum == 0.0 &&
			!(rnum == 0.0) &&
			!Double.isInfinite(rnum)) {
			return new NumberValue(lnum);
		} else {
			return new NumberValue(lnum % rnum);
		}
	}

	/**
	 * Clamps the start to [0, length] before the int cast, so in "abcab" a search for "b" from -4
	 * returns 1, and from 2.7 it returns 4; a NaN start becomes 0.
	 */
	private Value stringIndexOf(Value[] args) {
		checkArgument(args.length == 2 || args.length == 3);
		checkArgument(args[0] instanceof StringValue);
		String input =
			((StringValue)args[0]).value;
		String searchedString = toStr(args[1]);
		
		double i = 0.0;
		if (args.length >= 3) {
			i = toNumber(args[2]);
		}

		i = Math.max(i, 0.0);
		i = Math.min(i, input.length());

		return new NumberValue((double) input.indexOf(searchedString, (int)i));
	}

	private Value stringToLowerCase(Value[] args) {
		checkArgument(args.length == 1);
		checkArgument(args[0] instanceof StringValue);
		String str =
			((StringValue)args[0]).value;
		// Locale.ENGLISH keeps the result independent of the device locale, for example for the
		// Turkish dotted and dotless i.
		return new StringValue(str.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Negative indices count from the end and are floored at 0, while positive ones are capped at
	 * the length; an explicit UNDEFINED end means the full length.
	 */
	private Value stringSlice(Value[] args) {
		checkArgument(args.length > 0 && args.length <= 3);
		checkArgument(args[0] instanceof StringValue);
		String str =
			((StringValue)args[0]).value;
		
		double startArg = 0;
		double endArg = str.length();
		
		if(args.length >= 2) {
			startArg = toNumber(args[1]);
		}

		if(args.length == 3 && args[2] != UNDEFINED) {
			endArg = toNumber(args[2]);
		} 

		int start = 0, end = str.length();

		// Save off the index points
		if (startArg < 0) {
			start = (int) Math.max(str.length() + startArg, 0);
		} else {
			start = (int) Math.min(startArg, str.length());
		}

		if (endArg < 0) {
			end = (int) Math.max(str.length() + endArg, 0);
		} else {
			end = (int) Math.min(endArg, str.length());
		}

		// Set up size of sliced string
		int size = Math.max(0, end - start);

		// Slice the string
		str = str.substring(start, start + size);

		return new StringValue(str);
	}

	/**
	 * Encodes the first argument's toStr form, or UNDEFINED when no argument is given; an
	 * UnsupportedEncodingException yields UNDEFINED instead of propagating.
	 */
	private Value encodeUriComponent(Value[] args) {
		Value arg;
		if (args.length > 0) {
			arg = args[0];
			Objects.requireNonNull(arg, "null reference");
		} else {
			arg = UNDEFINED;
		}
		String uriStr = toStr(arg);
		try {
			uriStr = UriEncoder.encode(uriStr, "");
		} catch (UnsupportedEncodingException e) {
			return UNDEFINED;
		}
		return new StringValue(uriStr);
	}

	private Value log(Value[] args) {
		checkArgument(args.length == 2);
		checkArgument(args[0] instanceof StringValue);

		String str = toStr(args[1]);
		// The codes e, i, v and w select error, info, verbose and warn; any other code throws
		// IllegalArgumentException.
		switch (((StringValue)args[0]).value) {
		case "e":
			LogHelper.error(str);
			break;

		case "i":
			LogHelper.info(str);
			break;

		case "v":
			LogHelper.verbose(str);
			break;

		case "w":
			LogHelper.warn(str);
			break;

		default:
			throw new IllegalArgumentException(
				"Invalid logging level: " + ((StringValue)args[0]).value);
		}
		
		return UNDEFINED;
	}

	/**
	 * Both operands go through toStr, so values are compared by their string form, and an empty
	 * search string always gives true.
	 */
	private Value stringContains(Value[] args) {
		checkArgument(args.length == 2);
		String str = toStr(args[0]);
		String searchedString = toStr(args[1]);
		return new BooleanValue(str.contains(searchedString));
	}

	/**
	 * Values the opcode field is matched against in call.
	 */
	private static final int ARRAY_EVERY = 0;
	private static final int ARRAY_LAST_INDEX_OF = 1;
	private static final int ARRAY_REDUCE_RIGHT = 2;
	private static final int ARRAY_MERGE_SORT = 3;
	private static final int ARRAY_UNSHIFT = 4;
	private static final int STRICT_EQUALS = 5;
	private static final int NOT = 6;
	private static final int EVALUATE_LIST_ELEMENTS = 7;
	private static final int ITERATE_OVER_OBJECT_PROPERTIES = 8;
	private static final int MODULUS = 9;
	private static final int STRING_INDEX_OF = 10;
	private static final int STRING_SLICE = 11;
	private static final int STRING_TO_LOWER_CASE = 12;
	private static final int ENCODE_URI_COMPONENT = 13;
	private static final int LOG = 14;

	public final int opcode;

	public BuiltinFunction(int opcode) {
		this.opcode = opcode;
	}
}
