package dashboard

import app.listmodels.EmptyListViewModel

/** Whether either list holds a row. */
fun Pair<EmptyListViewModel, EmptyListViewModel>.hasItems(): Boolean = first.totalCount > 0 || second.totalCount > 0
