package app.channels

/**
 * A discriminated union that encapsulates successful outcome or kind of a fail of the channel operation.
 * The actual type of the value is a union type of `<T>?`, [Failed], and [Closed].
 */
@JvmInline
public value class ChannelResult<out T> @PublishedApi internal constructor(
    @JvmField @PublishedApi internal val holder: Any?
) {
    /**
     * Returns `true` if this instance represents successful channel operation outcome.
     */
    public val isSuccess: Boolean
        get() = holder !is Failed

    /**
     * Returns `true` if the channel has been closed.
     */
    public val isClosed: Boolean
        get() = holder is Closed

    /**
     * Returns the encapsulated value if this instance represents [successful][isSuccess] result or `null`
     * if operation had failed or was [closed][isClosed].
     */
    @Suppress("UNCHECKED_CAST")
    public fun getOrNull(): T? =
        if (holder is Failed) null else holder as T

    /**
     * Returns the encapsulated exception if this instance represents [closed][isClosed] outcome
     * or `null` if operation was [successful][isSuccess] or had failed.
     */
    public fun exceptionOrNull(): Throwable? =
        (holder as? Closed)?.exception

    /**
     * A plain failure prints as "Value(Failed)" because only Closed is special-cased.
     */
    override fun toString(): String =
        if (holder is Closed) holder.toString() else "Value($holder)"

    @PublishedApi
    internal open class Failed {
        override fun toString(): String = "Failed"
    }

    /**
     * Extends Failed so isSuccess and getOrNull treat closed as failed with a single type check.
     */
    internal class Closed(
        @JvmField val exception: Throwable?
    ): Failed() {
        /**
         * Closed results with equal causes compare equal. A null cause hashes to 0.
         */
        override fun equals(other: Any?): Boolean = other is Closed && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Closed($exception)"
    }

    @PublishedApi
    internal companion object {
        /**
         * A plain failure carries no data, so all failures share this one instance.
         */
        private val FAILED: Failed = Failed()

        fun <E> failure(): ChannelResult<E> =
            ChannelResult(FAILED)

        fun <E> closed(cause: Throwable?): ChannelResult<E> =
            ChannelResult(Closed(cause))

        fun <E> success(value: E & Any): ChannelResult<E> =
            ChannelResult(value)
    }
}
