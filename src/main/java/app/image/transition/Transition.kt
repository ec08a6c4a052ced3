/*
 * Defines an animation step that applies a finished image request's result to an ImageTarget, plus
 * a factory that builds one per target and result, with defaultFactory as the shared
 * DefaultTransition fallback.
 */
package app.image.transition

import coil.request.ImageResult

/**
 * Represents an animation for an [ImageResult].
 */
interface Transition {

    /**
     * Execute the animation.
     */
    fun execute()

    /**
     * A factory class for constructing a [Transition] for a particular [ImageTarget] and [ImageResult].
     */
    fun interface Factory {

        /**
         * Create a new [Transition] that can be used to animate [target] to [result].
         */
        fun create(target: ImageTarget, result: ImageResult): Transition

        companion object {

            /** The default [Factory] for creating a [DefaultTransition]. */
            @JvmField
            val defaultFactory: Factory = DefaultTransition.Factory()
        }
    }
}
