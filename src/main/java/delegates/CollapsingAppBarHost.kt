package delegates

/**
 * A screen with a collapsing app bar: the base fragment sets the bar up once its view exists and
 * restores its expanded or collapsed state on every resume.
 */
interface CollapsingAppBarHost {
    fun configureAppBar()

    fun applyAppBarState()
}
