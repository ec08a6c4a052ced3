package app.image.transition

import android.graphics.drawable.Drawable
import coil.target.Target as TargetListener

/**
 * Represents a target.
 */
interface ImageTarget : TargetListener {

    /** Returns the current [Drawable] displayed by the target. */
    fun getDrawable(): Drawable?
}
