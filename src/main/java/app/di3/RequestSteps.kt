package app.di3

import app.store.ScreenFactory

/**
 * The new request wizard's two step lists (first: maintenance request, second: general inquiry),
 * as RequestStepProvider supplies them and NewRequestActivity injects them; AppModule binds it
 * under this name.
 */
typealias ProgressController = ListPair<List<ScreenFactory>>
