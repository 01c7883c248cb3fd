package app.scan

/**
 * The frames a scanned page can be cropped to. Each frame is a centred rectangle of its
 * document's aspect ratio (width over height), filling [scale] of the picture where it fits.
 */
enum class CroppingFrame(private val aspectRatio: Double, private val scale: Double) {
    DOCUMENT(8.5 / 11.0, 1.0),
    CHECK(6.0 / 2.75, 0.9),
    ID_CARD(85.6 / 53.98, 0.8),
    PASSPORT(125.0 / 88.0, 0.8);

    /** The frame's corners, (left, top) to (right, bottom), in a picture of this size. */
    fun boundsFor(width: Int, height: Int): Pair<Pair<Int, Int>, Pair<Int, Int>> =
        frameForAspectRatio(scale, aspectRatio, width, height)

    companion object {
        /**
         * The largest centred rectangle of [aspectRatio] inside a width x height area, shrunk by
         * [scale]: (left, top) to (right, bottom). For example 1.0, 2.0, 100 x 100 gives
         * (0, 25) to (100, 75).
         */
        @JvmStatic
        fun frameForAspectRatio(
            scale: Double,
            aspectRatio: Double,
            width: Int,
            height: Int,
        ): Pair<Pair<Int, Int>, Pair<Int, Int>> {
            var frameWidth = width.toDouble()
            var frameHeight = frameWidth / aspectRatio
            if (frameHeight > height) {
                frameHeight = height.toDouble()
                frameWidth = frameHeight * aspectRatio
            }
            frameWidth *= scale
            frameHeight *= scale
            val left = ((width - frameWidth) / 2).toInt()
            val top = ((height - frameHeight) / 2).toInt()
            return Pair(Pair(left, top), Pair(width - left, height - top))
        }

        /** The camera preview's name for [frameForAspectRatio]. */
        @JvmStatic
        fun crop(scale: Double, aspectRatio: Double, width: Int, height: Int) =
            frameForAspectRatio(scale, aspectRatio, width, height)
    }
}
