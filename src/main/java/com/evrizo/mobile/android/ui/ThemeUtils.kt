/*
 * Holds stateless UI helpers for status bar color, menu and drawable tinting, height and fade
 * animations, screen size, dark-mode handling, bitmap conversion and emoji counting. Dark mode
 * works as a chain: restartIfNightModeChanged reads the activity's current night flag and asks
 * isNightModeMismatch, which gets the wanted mode from getNightMode, which maps the stored
 * preference from getDarkModePreference. Emoji counting starts at countEmojiInText and goes to
 * countEmojiWithLimit, which combines countEmojis, stripEmojis, containsOnlyEmojis and
 * countListedEmojis; the last two share emojiList. The height animators come back unstarted, so
 * the caller must start them.
 */
package com.evrizo.mobile.android.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Insets
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.view.WindowMetrics
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils

import com.evrizo.mobile.android.MobileConfig

object ThemeUtils {
    /**
     * Sets the status bar color for the provided window.
     *
     * @param window The window to adjust, may be null.
     * @param colorResource The color resource id used to derive the status bar color.
     */
    @JvmStatic
    fun setStatusBarColor(window: Window?, colorResource: Int) {
        // finally change the color
        window?.let {
            // Window.statusBarColor only takes effect when the window draws system bar backgrounds
            // and translucent status is off, so both flags are set before the color.
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val color = ContextCompat.getColor(it.context, colorResource)
            // The color is darkened to 70% per channel, so (200, 100, 50) becomes (140, 70, 35).
            it.statusBarColor = scaleColor(color, 0.7)
        }
    }

    /**
     * Each channel is multiplied and then truncated by toInt, so 255 * 0.7 = 178.5 gives 178.
     * Color.rgb always gives an opaque result, so any alpha in the input is dropped.
     */
    private fun scaleColor(color: Int, scale: Double): Int {
        val red = (Color.red(color) * scale).toInt()
        val green = (Color.green(color) * scale).toInt()
        val blue = (Color.blue(color) * scale).toInt()
        return Color.rgb(red, green, blue)
    }

    /**
     * Adjust batch of icons colour resource
     */
    private fun tintMenuIconsFlat(context: Context, menu: Menu?, @ColorRes colorRes: Int) {
        // Tints only this level and does not go into further submenus. Items without an icon are
        // skipped.
        for (i in 0 until menu!!.size()) {
            if (menu.getItem(i).icon != null) {
                menu.getItem(i).icon!!.setTint(
                    context.getColor(colorRes),
                )
            }
        }
    }

    /**
     * Adjust batch of icons colour resource in nested menu list
     */
    @JvmStatic
    fun tintMenuIcons(context: Context, menu: Menu, @ColorRes colorRes: Int) {
        for (i in 0 until menu.size()) {
            if (menu.getItem(i).icon != null) {
                menu.getItem(i).icon!!.setTint(
                    context.getColor(colorRes),
                )
                // Goes one level deeper through tintMenuIconsFlat, and only for items that have an
                // icon.
                if (menu.getItem(i).hasSubMenu()) {
                    tintMenuIconsFlat(context, menu.getItem(i).subMenu, colorRes)
                }
            }
        }
    }

    /**
     * Adjust the color of the title text of a menu item
     */
    @JvmStatic
    fun tintMenuItemTitle(context: Context, item: MenuItem, @ColorRes colorRes: Int) {
        // The new title is built from the title's plain text, so any spans it had are replaced by
        // one color span over the whole length.
        item.title.let {
            val string = SpannableString(item.title.toString())
            string.setSpan(
                ForegroundColorSpan(
                    context.resources.getColor(
                        colorRes,
                        context.theme,
                    ),
                ),
                0,
                string.length,
                0,
            )
            item.title = string
        }
    }

    /**
     * Rebuild menu title text color based on theme attribute
     */
    @JvmStatic
    fun tintPopupMenuTitles(context: Context, popupMenu: Menu) {
        for (i in 0 until popupMenu.size()) {
            val item = popupMenu.getItem(i)
            // Each title is rebuilt with the theme's textColorPrimary, resolved again for every
            // item; existing spans are dropped because only toString() text is kept.
            item.title.let {
                val string = SpannableString(popupMenu.getItem(i).title.toString())
                string.setSpan(
                    ForegroundColorSpan(
                        getThemeColor(
                            context,
                            android.R.attr.textColorPrimary,
                        ),
                    ),
                    0,
                    string.length,
                    0,
                )
                item.title = string
            }
        }
    }

    @JvmStatic
    fun tintCompoundDrawables(textView: TextView, @ColorRes colorRes: Int) {
        // compoundDrawables always has four slots (left, top, right, bottom), and empty slots are
        // null and skipped.
        textView.compoundDrawables.forEach {
            it?.let {
                // SRC_IN keeps each drawable's alpha shape and replaces its colors with the
                // resolved color.
                val colorFilter = PorterDuffColorFilter(
                    ContextCompat.getColor(textView.context, colorRes),
                    PorterDuff.Mode.SRC_IN,
                )
                it.colorFilter = colorFilter
            }
        }
    }

    /**
     * Create an animator that changes the height of a layout from startValue to endValue.
     *
     * @param layout the layout to be animated
     * @param startValue the start value for the height
     * @param endValue the end value for the height
     * @return the value animator
     */
    @JvmStatic
    fun animateLayoutHeight(layout: ViewGroup, startValue: Int, endValue: Int): ValueAnimator {
        // Animate the height of the layout
        val valueAnimator = ValueAnimator.ofInt(startValue, endValue)

        // Every frame writes the current int height into the layout. The animator is not started
        // here; the caller calls start() and owns its duration and cancellation.
        valueAnimator.addUpdateListener {
            applyLayoutHeight(layout, it)
        }

        return valueAnimator
    }

    private fun applyLayoutHeight(linear: ViewGroup, valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as Int
        // The view must already have layout params, or this step fails. Assigning them back is
        // what makes the view request a new layout, because changing the height field alone does
        // not.
        val layoutParams = linear.layoutParams
        layoutParams.height = value
        linear.layoutParams = layoutParams
    }

    /**
     * Create an animator that changes the height of a view from startValue to endValue.
     *
     * @param view the view to be animated
     * @param startValue the start value for the height
     * @param endValue the end value for the height
     * @return the value animator
     */
    @JvmStatic
    fun animateViewHeight(view: View, startValue: Int, endValue: Int): ValueAnimator {
        // Animate the height of the view
        val valueAnimator = ValueAnimator.ofInt(startValue, endValue)

        valueAnimator.addUpdateListener {
            applyViewHeight(view, it)
        }

        return valueAnimator
    }

    private fun applyViewHeight(view: View, valueAnimator: ValueAnimator) {
        // Same as applyLayoutHeight but for any View: it needs existing layout params and
        // reassigns them to trigger layout.
        val value = valueAnimator.animatedValue as Int
        val layoutParams = view.layoutParams
        layoutParams.height = value
        view.layoutParams = layoutParams
    }

    /**
     * Create a fade-in animation.
     *
     * @param duration the duration in milliseconds
     */
    @JvmStatic
    fun fadeInAnimation(duration: Int): Animation {
        // fillAfter is not set, so when the animation ends the view shows its own alpha again;
        // callers must set the view's visibility or alpha themselves.
        val animation: Animation = AlphaAnimation(0.0f, 1.0f)
        animation.interpolator = DecelerateInterpolator()
        animation.duration = duration.toLong()
        return animation
    }

    /**
     * Create a fade-out animation.
     *
     * @param duration the duration in milliseconds
     */
    @JvmStatic
    fun fadeOutAnimation(duration: Int): Animation {
        // It mirrors fadeInAnimation, going from 1 to 0 and slowing toward the end.
        val animation: Animation = AlphaAnimation(1.0f, 0.0f)
        animation.interpolator = DecelerateInterpolator()
        animation.duration = duration.toLong()
        return animation
    }

    /**
     * Returns the usable screen height in pixels, excluding system bars where supported.
     */
    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // On API 30+ the system-bar insets are subtracted even while the bars are hidden, so the
        // result does not change when they are shown or hidden.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
            val insets: Insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            windowMetrics.bounds.height() - insets.top - insets.bottom
        } else {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Before API 30 the default display's heightPixels are used, and no insets are
            // subtracted here.
            displayMetrics.heightPixels
        }
    }

    @JvmStatic
    fun setDarkModePreference(darkModePreference: MobileConfig.DarkModePreference) {
        // The preference is passed by its enum ordinal, so changing the order of
        // DarkModePreference changes the meaning of values already passed in.
        MobileConfig.getInstance().putInt(
            MobileConfig.Keys.DarkMode,
            darkModePreference.ordinal,
        )
    }

    @JvmStatic
    fun getDarkModePreference(): MobileConfig.DarkModePreference {
        return MobileConfig.getInstance()
            .getInt(
                MobileConfig.Keys.DarkMode,
                MobileConfig.DarkModePreference.SYSTEM_DEFAULT.ordinal,
            ).let {
                // The returned int is used as an index into entries, where 0 is the first declared
                // constant. A value outside the entries range throws.
                MobileConfig.DarkModePreference.entries.toTypedArray()[it]
            }
    }

    fun isNightModeMismatch(value: Int): Boolean {
        val currentNightMode = getNightMode()

        // Compares an AppCompat mode with a Configuration night value. Any mode other than forced
        // NO or YES, follow-system included, never counts as a mismatch.
        return when (currentNightMode) {
            AppCompatDelegate.MODE_NIGHT_NO -> value != Configuration.UI_MODE_NIGHT_NO
            AppCompatDelegate.MODE_NIGHT_YES -> value != Configuration.UI_MODE_NIGHT_YES
            else -> false
        }
    }

    @JvmStatic
    fun getNightMode(): Int {
        val mode = getDarkModePreference()
        val newNightMode = when (mode) {
            MobileConfig.DarkModePreference.LIGHT_MODE -> {
                AppCompatDelegate.MODE_NIGHT_NO
            }

            MobileConfig.DarkModePreference.DARK_MODE -> {
                AppCompatDelegate.MODE_NIGHT_YES
            }

            else -> {
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        }
        return newNightMode
    }

    @JvmStatic
    fun restartIfNightModeChanged(activity: Activity) {
        val nightMode = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // UI_MODE_NIGHT_UNDEFINED and any other masked value become 0, which never equals NO or
        // YES, so a forced mode then always reports a mismatch.
        val nightModeValue = when (nightMode) {
            Configuration.UI_MODE_NIGHT_YES -> Configuration.UI_MODE_NIGHT_YES
            Configuration.UI_MODE_NIGHT_NO -> Configuration.UI_MODE_NIGHT_NO
            else -> 0
        }

        // Handler() binds to the calling thread's looper, so this must be called on a looper
        // thread, normally the main thread.
        if (isNightModeMismatch(nightModeValue)) {
            // Post the restart so it runs after the current work on the main thread
            Handler().post {
                restartActivity(activity)
            }
        }
    }

    /**
     * Helper method to restart an activity.
     * @param activity The activity to restart.
     */
    private fun restartActivity(activity: Activity) {
        val intent = activity.intent
        // The activity's own launch intent is reused, so the new instance gets the same extras and
        // action.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION,
        )
        activity.overridePendingTransition(0, 0)
        // The old instance is finished before the new one starts, and both transitions are
        // overridden with 0 so the swap shows no animation.
        activity.finish()

        activity.overridePendingTransition(0, 0)
        activity.startActivity(intent)
    }

    /**
     * Resolve a theme color attribute to a color integer.
     *
     * @param context The context.
     * @param attrRes The theme attribute resource ID.
     * @return The color integer.
     */
    @JvmStatic
    fun getThemeColor(context: Context, attrRes: Int): Int {
        // Obtain the color from the current theme
        val typedArray = context.theme.obtainStyledAttributes(intArrayOf(attrRes))
        // Get the color from the attribute
        val color = typedArray.getColor(0, 0)
        // Recycle the TypedArray
        typedArray.recycle()
        // Gives 0 (fully transparent) when the attribute is missing or is not a color. The
        // TypedArray is recycled only after the value has been read.
        return color
    }

    /**
     * Convert a drawable resource to a bitmap.
     * @param context Context to use, (non null)
     * @param drawableId the drawable resource id to be converted to a bitmap
     */
    @JvmStatic
    fun drawableToBitmap(context: Context, @DrawableRes drawableId: Int): Bitmap {
        // The drawable must exist and have a positive intrinsic width and height. Drawables that
        // report -1, such as plain color drawables, make createBitmap throw.
        val drawable = context.getDrawable(drawableId)
        val canvas = Canvas()
        val bitmap = Bitmap.createBitmap(
            drawable!!.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888,
        )
        canvas.setBitmap(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun toCircularBitmap(bitmap: Bitmap?): Bitmap? {
        bitmap ?: return null
        val output: Bitmap

        // The output is a square whose side is the shorter source side, so 200x100 gives 100x100.
        output = if (bitmap.width > bitmap.height) {
            Bitmap.createBitmap(
                bitmap.height,
                bitmap.height,
                Bitmap.Config.ARGB_8888,
            )
        } else {
            Bitmap.createBitmap(
                bitmap.width,
                bitmap.width,
                Bitmap.Config.ARGB_8888,
            )
        }

        val canvas = Canvas(output)
        // Only the area this color covers matters, because SRC_IN later keeps bitmap pixels only
        // where the circle was drawn.
        val color = -0xbdbdbe
        val paint = Paint()
        // Source and destination are both the full source bounds anchored at the top left. For
        // 200x100, the left 100x100 shows through the circle and the rest falls outside the
        // canvas.
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val radius: Int

        if (bitmap.width > bitmap.height) {
            radius = bitmap.height / 2
        } else {
            radius = bitmap.width / 2
        }

        paint.isAntiAlias = true
        // Clears the canvas to transparent so that pixels outside the circle stay fully
        // transparent.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawCircle(
            radius.toFloat(),
            radius.toFloat(),
            radius.toFloat(),
            paint,
        )
        // From here on, the bitmap is drawn only where the destination already has alpha, which is
        // inside the circle.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    @JvmStatic
    fun tintDrawable(context: Context?, drawable: Drawable, @ColorRes colorRes: Int): Drawable {
        // SRC_ATOP paints the color over the drawable's opaque areas. The same Drawable instance
        // is changed and returned, and context must not be null.
        drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ContextCompat.getColor(context!!, colorRes),
            BlendModeCompat.SRC_ATOP,
        )
        return drawable
    }

    /**
     * These sequences are matched as literal text after Regex.escape by countListedEmojis and
     * removed by stripEmojis.
     */
    private val emojiList = listOf(
        "🫂",
        "🧂",
        "🫦",
        "🫱",
        "🫲",
        "🫳",
        "🫴",
        "🫷",
        "🫸",
        "🤌",
        "🤏",
        "🫰",
        "🫵",
        "🫶",
        "🦾",
        "🦿",
        "🦻",
        "\uD83E\uDEC0",
        "\uD83E\uDEC1",
        "🧏",
        "\uD83E\uDE77",
        "🫨",
        "\u2764\u200D",
        "🩹",
        "\uD83E\uDE75",
        "\uD83E\uDE76",
    )


    /**
     * Returns the same result as isDarkColor. For example, gray (128, 128, 128) has a luminance of
     * about 0.216, so it is dark, while white at 1.0 is not.
     */
    @JvmStatic
    fun isDarkTone(colorValue: Int): Boolean {
        return isDarkColor(colorValue)
    }


    /**
     * Checks if a given color value is considered dark.
     *
     * @param color The color value to check.
     * @return true if the color is dark, false otherwise.
     */
    @JvmStatic
    fun isDarkColor(color: Int): Boolean {
        // Get the luminance of the color
        val luminance = ColorUtils.calculateLuminance(color)

        // Return true if the luminance is below 0.27, indicating a dark color
        return luminance < 0.27
    }

    /**
     * Only newlines are removed before counting. The result is -1 when the limit is exceeded,
     * otherwise an emoji count or 0.
     */
    fun countEmojiInText(text: String, emojiLimit: Int = 3): Int {
        val cleanedText = (text)
            .replace("\n", "")

        return countEmojiWithLimit(cleanedText, emojiLimit)
    }

    /**
     * Removes every zero-width joiner so that joined sequences no longer count as one unit.
     */
    private fun removeZwj(string: String) = string.replace("\\u200D".toRegex(), "")

    private fun countEmojis(s: String): Int {
        // Counts Unicode "other symbol" characters and zero-width joiners separately from the
        // listed sequences.
        val emojis = "\\p{So}".toRegex().findAll(s)
        val zwj = "\\u200D".toRegex().findAll(s).count()
        val count = emojis.count()
        val countEmojiList = countListedEmojis(s)
        // For two symbols joined by one joiner, count is 2 and zwj is 1, giving 1. Joiners alone
        // give the joiner count, and with no symbols at all it falls back to the listed-sequence
        // count.
        return if (count > 0 && zwj > 0) count - zwj else if (count == 0 && zwj > 0) zwj else if (count == 0 && countEmojiList > 0) countEmojiList else count
    }

    private fun countEmojiWithLimit(text: String, emojiLimit: Int): Int {
        // * Check if Text has emoji and return emoji count
        val emojiCount = countEmojis(text)

        // * Get Text only
        val cleanedText = stripEmojis(text)

        // * Check if text contains only emojis
        val isEmojiOnly = containsOnlyEmojis(text)

        // * Count emojis from emoji list
        val emojiCountFromArray = countListedEmojis(text)

        // The cases are checked in order, so an over-limit count gives -1 even when the text has
        // no other characters. For example, with limit 3 and four symbols the result is -1.
        return when {
            // * if emoji is exceed limit return -1
            emojiCount > emojiLimit -> -1
            // * if text is empty or only emoji, return emoji count
            cleanedText.isEmpty() || isEmojiOnly -> emojiCount
            // * if text has listed emojis within the limit, return their count
            emojiCountFromArray in 1..emojiLimit -> emojiCountFromArray
            // * text is not empty but has no emoji and will not block
            else -> 0
        }
    }

    private fun containsOnlyEmojis(string: String): Boolean {
        // Matches only when every character is a symbol or a combining mark; an empty string does
        // not match.
        return "^[\\p{So}\\p{M}]+$".toRegex().matches(string)
    }

    /**
     * Each entry is counted without overlaps in a copy with skin modifiers removed; that copy is
     * made again for every entry.
     */
    private fun countListedEmojis(string: String): Int {
        var totalCount = 0
        emojiList.forEach {
            val count =
                Regex.escape(it).toRegex().findAll(input = stripSkinModifiers(string)).count()
            totalCount += count
        }
        return totalCount
    }

    private fun stripEmojis(string: String): String {
        // * Remove emojis, zwj and modifiers
        var cleanedText = stripSkinModifiers(removeZwj(string.replace("\\p{So}".toRegex(), "")))

        // The listed sequences are removed only when more than one character is left, so a single
        // leftover character is kept as it is.
        if (cleanedText.length > 1) emojiList.forEach {
            cleanedText = cleanedText.replace(it, "")
        }

        // * Return stripped text
        return cleanedText
    }

    /**
     * Removes the skin-tone modifier range and the variation selector in the class, so modified
     * forms match the plain entries.
     */
    private fun stripSkinModifiers(string: String) =
        string.replace("[\\x{1f3fb}-\\x{1f3ff}\\uFE0F]".toRegex(), "")
}
