package app.image.transition

import android.graphics.drawable.Drawable
import coil.target.Target

/**
 * Represents a target.
 */
interface ImageTarget : Target {

    /** Returns the current [Drawable] displayed by the target. */
    fun getDrawable(): Drawable?
}
