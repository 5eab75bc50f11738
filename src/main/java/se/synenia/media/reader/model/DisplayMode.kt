/*
 * Defines the three reading colour schemes and resolves a requested colour role for one of them.
 * Each constant carries a numeric index, the id of the button that selects it and eight colour
 * resource ids. getColor maps a ColorType to one of those ids and resolves it, and fromIndex turns
 * a stored index back into a constant.
 */
package se.synenia.media.reader.model

import android.content.Context

import se.synenia.media.reader.R

import androidx.core.content.res.ResourcesCompat

enum class DisplayMode(
    val index: Int,
    val buttonId: Int,
    val backgroundColor: Int,
    val foregroundColor: Int,
    val barBackgroundColor: Int,
    val dialogBackgroundColor: Int,
    val accentColor: Int,
    val accentComplementaryColor: Int,
    val articleListItemSectionTextColor: Int,
    val articleListItemSelectionIndicatorColor: Int
) {
    NORMAL(
        0,
        R.id.display_mode_white_button,
        R.color.normal_theme_background_color,
        R.color.normal_theme_foreground_color,
        R.color.normal_theme_bar_background_color,
        R.color.normal_theme_dialog_background_color,
        R.color.normal_theme_accent_color,
        R.color.normal_theme_accent_complementary_color,
        R.color.normal_theme_article_item_section_text_color,
        R.color.normal_theme_article_item_selection_indicator_color
    ),
    INVERTED(
        1,
        R.id.display_mode_inverted_button,
        R.color.inverted_theme_background_color,
        R.color.inverted_theme_foreground_color,
        R.color.inverted_theme_bar_background_color,
        R.color.inverted_theme_dialog_background_color,
        R.color.inverted_theme_accent_color,
        R.color.inverted_theme_accent_complementary_color,
        R.color.inverted_theme_article_item_section_text_color,
        R.color.inverted_theme_article_item_selection_indicator_color
    ),
    SEPIA(
        2,
        R.id.display_mode_sepia_button,
        R.color.sepia_theme_background_color,
        R.color.sepia_theme_foreground_color,
        R.color.sepia_theme_bar_background_color,
        R.color.sepia_theme_dialog_background_color,
        R.color.sepia_theme_accent_color,
        R.color.sepia_theme_accent_complementary_color,
        R.color.sepia_theme_article_item_section_text_color,
        R.color.sepia_theme_article_item_selection_indicator_color
    );

    /**
     * Each entry matches one colour field by name, so callers can ask for a colour role without
     * reaching into a constant's fields.
     */
    enum class ColorType {
        backgroundColor,
        foregroundColor,
        barBackgroundColor,
        dialogBackgroundColor,
        accentColor,
        accentComplementaryColor,
        articleListItemSectionTextColor,
        articleListItemSelectionIndicatorColor;
    }

    fun getColor(colorType: ColorType, context: Context): Int {
        val color  = when(colorType){
            ColorType.backgroundColor -> backgroundColor
            ColorType.foregroundColor -> foregroundColor
            ColorType.barBackgroundColor -> barBackgroundColor
            ColorType.dialogBackgroundColor -> dialogBackgroundColor
            ColorType.accentColor -> accentColor
            ColorType.accentComplementaryColor -> accentComplementaryColor
            ColorType.articleListItemSectionTextColor -> articleListItemSectionTextColor
            ColorType.articleListItemSelectionIndicatorColor -> articleListItemSelectionIndicatorColor
        }
        // The colour is resolved through the context's resources with its current theme, which
        // turns the stored resource id into a packed colour int.
        return ResourcesCompat.getColor(context.resources, color, context.theme)
    }

    companion object {
        @JvmStatic
        fun fromIndex(index: Int): DisplayMode? {
            // This is a linear scan of the constants, so an index outside 0..2, such as 3, gives
            // null and the caller must choose a fallback.
            return values().firstOrNull{it.index == index}
        }
    }
}
