package common

/**
 * A host (activity or parent fragment) of a screen with an app bar. ZensaNiaFragment keeps the
 * host that implements it while attached; it calls nothing on it.
 */
interface AppBarListener
