/*
 * Applies a request's result to its target at once, with no animation, by passing it to the
 * target's success or error listener according to the result's subtype.
 */
package app.image.transition

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/**
 * The default [Transition].
 *
 * This transition sets the target's drawable to be [ImageResult.drawable].
 *
 * @param target The target to animate to the terminal state of the request.
 * @param result The terminal result of the request. This can be an [ErrorResult] or [SuccessResult].
 */
class DefaultTransition(
    private val target: ImageTarget,
    private val result: ImageResult,
) : Transition {

    override fun execute() {

        when (result) {
            is SuccessResult -> target.onSuccess(result.drawable)
            is ErrorResult -> target.onError(result.drawable)
        }
    }

    class Factory : Transition.Factory {

        override fun create(target: ImageTarget, result: ImageResult) =
            DefaultTransition(target, result)

        /**
         * The factory holds no state, so equality by type alone is consistent with hashCode using
         * the class hash, and every instance is interchangeable as a map key.
         */
        override fun equals(other: Any?) = other is Factory

        override fun hashCode() = Factory::class.hashCode()
    }
}
