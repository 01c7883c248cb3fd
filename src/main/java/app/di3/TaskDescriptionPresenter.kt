package app.di3

/**
 * The group a [Requirements] set belongs to; NoOpHub, NoOpScope and
 * [Requirements.UnrestrictedGroup] are the groups the app defines.
 */
interface TaskDescriptionPresenter
