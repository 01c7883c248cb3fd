/*
 * Reports true when the second count exceeds three or the first exceeds one.
 */
package app.payment3

import app.listmodels.ListState

fun Pair<ListState, ListState>.hasLargeCounts() = second.count > 3 || first.count > 1
