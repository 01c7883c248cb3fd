package app.di3

/**
 * Proveedor de tiempo del sistema, inyectable como dependencia.
 */
object TimeProvider : () -> Long {
    /**
     * This is wall-clock time. It can jump backwards or forwards if the device clock is changed.
     */
    override fun invoke(): Long = System.currentTimeMillis()
}
