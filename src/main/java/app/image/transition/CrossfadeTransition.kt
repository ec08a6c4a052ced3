/*
 * Crossfades from whatever the target currently shows by packing that drawable and values from the
 * result into a CrossfadeDrawable, which goes to the target's success or error listener. Its Factory
 * decides per result whether to crossfade at all, and falls back to the default factory for errors
 * and memory-cache hits.
 */
package app.image.transition

import coil.decode.DataSource
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult
import coil.drawable.CrossfadeDrawable

/**
 * A [Transition] that crossfades between two drawables.
 *
 * @see CrossfadeDrawable
 *
 * @param target The target to animate to the terminal state of the request.
 * @param result The terminal result of the request. This can be an [ErrorResult] or [SuccessResult].
 * @param durationMillis The duration of the crossfade in milliseconds.
 * @param preferExactIntrinsicSize Passed on to [CrossfadeDrawable].
 */
class CrossfadeTransition(
    private val target: ImageTarget,
    private val result: ImageResult,
    val durationMillis: Int,
    val preferExactIntrinsicSize: Boolean,
) : Transition {

    init {
        // Checked here as well as in Factory because this constructor is public; a duration of 0
        // or less throws IllegalArgumentException.
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun execute() {

        // The fifth argument is true for any ErrorResult and, for a SuccessResult, only when its
        // placeholder was not cached.
        val params = CrossfadeDrawable(
            target.getDrawable(),
            result.drawable,
            result.request.scale,
            durationMillis,
            result !is SuccessResult || !result.isPlaceholderCached,
            preferExactIntrinsicSize,
        )

        when (result) {
            is SuccessResult -> target.onSuccess(params)
            is ErrorResult -> target.onError(params)
        }
    }

    class Factory(
        private val durationMillis: Int = 100,
        private val preferExactIntrinsicSize: Boolean = false,
    ) : Transition.Factory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: ImageTarget, result: ImageResult): Transition {

            // Only successful results are crossfaded; error results are applied by the default
            // transition without animation.
            if (result !is SuccessResult) {
                return Transition.Factory.defaultFactory.create(target, result)
            }

            // Don't animate if the request was fulfilled by the memory cache.
            if (result.dataSource === DataSource.MEMORY_CACHE) {

                return Transition.Factory.defaultFactory.create(target, result)
            }

            return CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
        }

        override fun equals(other: Any?) = when {
            this === other -> true

            other is Factory ->
                this.durationMillis == other.durationMillis &&
                    this.preferExactIntrinsicSize == other.preferExactIntrinsicSize

            else -> false
        }

        /**
         * Combines the same two fields that equals compares; for the defaults 100 and false this
         * gives 31 * 100 + 1237 = 4337.
         */
        override fun hashCode(): Int {

            var result = durationMillis
            result = 31 * result + preferExactIntrinsicSize.hashCode()

            return result
        }
    }
}
