/*
 * Wraps an optional Joda LocalDate so that "no date" can be passed around as an object instead of
 * a bare null. The private constructor means instances come only from the static factories, and
 * equality and hashing compare just the wrapped date, so any two empty wrappers are equal.
 */
package se.synenia.media.reader.archivefiltermanager;

import java.util.Objects;

import org.joda.time.LocalDate;

public final class DisplayDate {

    public final LocalDate date;

    private DisplayDate(LocalDate date) {
        this.date = date;
    }

    /**
     * Should be used when date is null.
     */
    public static DisplayDate NoValue() {
        return new DisplayDate(null);
    }

    public static DisplayDate Now() {
        return new DisplayDate(LocalDate.now());
    }

    public static DisplayDate Value(LocalDate date) {
        return new DisplayDate(date);
    }

    /**
     * Null yields NoValue() and any other date yields Value(date); Value(null) would give the same
     * empty wrapper.
     */
    public static DisplayDate wrap(LocalDate date) {
        if (date != null) {
            return Value(date);
        }
        return NoValue();
    }

    @Override
    public String toString() {
        return "DisplayDate{" +
               "date=" + date +
               '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DisplayDate that = (DisplayDate) o;
        return Objects.equals(date, that.date);
    }

    public boolean hasValue() {
        return date != null;
    }

    @Override
    public int hashCode() {
        return Objects.hash(date);
    }
}
