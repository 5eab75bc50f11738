package se.synenia.domain.model

import android.content.Context
import android.graphics.Typeface
import java.util.concurrent.ConcurrentHashMap

/** A font family bundled with the app as assets/fonts/<family>-<weight>.ttf. */
enum class Font(private val family: String) {
    LATO("Lato");

    private val typefaces = ConcurrentHashMap<FontWeight, Typeface>()

    /**
     * Loaded once per weight. Without a context, or when the asset is missing, the system font of
     * the same weight is returned.
     */
    fun getTypeface(context: Context?, weight: FontWeight): Typeface {
        typefaces[weight]?.let { return it }
        val style = when (weight) {
            FontWeight.REGULAR -> Typeface.NORMAL
            FontWeight.BOLD -> Typeface.BOLD
        }
        if (context == null) {
            return Typeface.defaultFromStyle(style)
        }
        val suffix = when (weight) {
            FontWeight.REGULAR -> "Regular"
            FontWeight.BOLD -> "Bold"
        }
        val typeface = try {
            Typeface.createFromAsset(context.assets, "fonts/$family-$suffix.ttf")
        } catch (e: RuntimeException) {
            Typeface.defaultFromStyle(style)
        }
        return typefaces.putIfAbsent(weight, typeface) ?: typeface
    }
}
