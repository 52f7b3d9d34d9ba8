package com.melralor.core.implementations.theme

import android.graphics.Color
import com.melralor.core.implementations.MooLog
import org.json.JSONObject
import java.io.Serializable

/**
 * One named style of the theme (an entry of a `.json` file in `assets/themes/`): colours as `#RRGGBB` or
 * `#AARRGGBB` strings, a font file name under `assets/fonts/`, a size in sp and an opacity percent.
 * Every field is optional; a view leaves the look it has for each field the style does not set.
 */
class MooStyle(
    /** Background colour. */
    val backgroundColor: Int? = null,
    /** Text (or tint) colour. */
    val fontColor: Int? = null,
    /** Font file name under `assets/fonts/`. */
    val fontFamily: String? = null,
    /** Text size in sp. */
    val fontSize: Float? = null,
    /** Border (stroke) colour. */
    val borderColor: Int? = null,
    /** Opacity of the background in percent, 0–100. */
    val backgroundOpacity: Int? = null
) : Serializable {

    /** The background colour as callers hand it to `setCardBackgroundColor`: the same value as [backgroundColor]. */
    val backgroundColorId: Int?
        get() = backgroundColor

    /** The text colour as callers hand it to `setTextColor`: the same value as [fontColor]. */
    val colorId: Int?
        get() = fontColor

    override fun toString(): String =
        "MooStyle(backgroundColor=$backgroundColor, fontColor=$fontColor, fontFamily=$fontFamily, " +
                "fontSize=$fontSize, borderColor=$borderColor, backgroundOpacity=$backgroundOpacity)"

    companion object {
        const val TAG = "MooStyle"
        private const val serialVersionUID = 1L

        /**
         * Builds a style from its theme JSON object. A colour that does not parse is left unset.
         */
        fun fromJson(json: JSONObject): MooStyle = MooStyle(
            backgroundColor = json.color("backgroundColor"),
            fontColor = json.color("fontColor"),
            fontFamily = json.optString("fontFamily").ifBlank { null },
            fontSize = if (json.has("fontSize")) json.optDouble("fontSize").toFloat().takeUnless { it.isNaN() } else null,
            borderColor = json.color("borderColor"),
            backgroundOpacity = if (json.has("backgroundOpacity")) json.optInt("backgroundOpacity", 100) else null
        )

        private fun JSONObject.color(name: String): Int? =
            optString(name).ifBlank { null }?.let {
                try {
                    Color.parseColor(it)
                } catch (e: IllegalArgumentException) {
                    MooLog.e(TAG, "Bad colour '$it' for '$name'.")
                    null
                }
            }
    }
}
