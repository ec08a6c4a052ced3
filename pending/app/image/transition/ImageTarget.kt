package app.image.transition

import android.graphics.drawable.Drawable
import x2.TargetListener

/**
 * Represents a target.
 */
interface ImageTarget : TargetListener {

    /** Returns the current [Drawable] displayed by the target. */
    fun getDrawable(): Drawable?
}
