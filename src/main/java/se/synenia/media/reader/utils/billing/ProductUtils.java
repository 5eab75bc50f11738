package se.synenia.media.reader.utils.billing;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import se.synenia.media.reader.R;

/**
 * Subscription periods as the store writes them (ISO 8601, "P1M"): the units from shortest to
 * longest and their readable form.
 */
public final class ProductUtils {

    public static final List<String> sortedPeriods = Arrays.asList("D", "W", "M", "Y");

    private ProductUtils() {
    }

    /**
     * For example unit 'M' and count 3 give "3 months", unit 'Y' and count 1 give "year". An
     * unknown unit gives the count and the unit letter.
     */
    public static String getReadablePeriod(Context context, char unit, int count) {
        int plural;
        switch (unit) {
            case 'D':
                plural = R.plurals.period_days;
                break;
            case 'W':
                plural = R.plurals.period_weeks;
                break;
            case 'M':
                plural = R.plurals.period_months;
                break;
            case 'Y':
                plural = R.plurals.period_years;
                break;
            default:
                return count + " " + unit;
        }
        return context.getResources().getQuantityString(plural, count, count);
    }
}
