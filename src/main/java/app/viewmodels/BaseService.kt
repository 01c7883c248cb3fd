package app.viewmodels

/**
 * Base of the presenters that only serve data (wizard steps, menus, file services): the
 * subscription bag and read-only streams of [BaseListView], nothing more.
 */
abstract class BaseService : BaseListView()
