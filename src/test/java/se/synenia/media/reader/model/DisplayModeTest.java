/*
 * Checks DisplayMode's lookup by stored index and how it resolves each colour type of a mode from
 * the app's resources under Robolectric.
 */
package se.synenia.media.reader.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisplayModeTest {

    @Test
    public void fromIndexMatchesTheStoredIndexAndGivesNullForAnUnknownOne() {
        // Indices 0, 1 and 2 map to NORMAL, INVERTED and SEPIA. One past the end (3) and -1 both
        // give null rather than an exception.
        assertEquals(DisplayMode.NORMAL, DisplayMode.fromIndex(0));
        assertEquals(DisplayMode.INVERTED, DisplayMode.fromIndex(1));
        assertEquals(DisplayMode.SEPIA, DisplayMode.fromIndex(2));
        assertNull(DisplayMode.fromIndex(3));
        assertNull(DisplayMode.fromIndex(-1));
    }

    @Test
    public void getColorResolvesEachColorTypeOfTheModeAgainstTheResources() {
        // The expected values are ARGB ints as getColor returns them; each call pairs one mode
        // with one ColorType.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0xFFF4ECD8, DisplayMode.SEPIA.getColor(DisplayMode.ColorType.backgroundColor, context));
        assertEquals(0xFFFFFFFF, DisplayMode.INVERTED.getColor(DisplayMode.ColorType.foregroundColor, context));
        assertEquals(0xFF212121, DisplayMode.INVERTED.getColor(DisplayMode.ColorType.barBackgroundColor, context));
        assertEquals(0xFF757575,
                DisplayMode.NORMAL.getColor(DisplayMode.ColorType.articleListItemSectionTextColor, context));
    }
}
