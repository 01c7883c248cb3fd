package app.di3

import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.AutocompletePrediction

/**
 * - given [AutocompletePrediction]s, return a Pair<Id, Description> list
 * - given [AddressComponents], return a map from the first type to short name, ie. State to TX
 */
abstract class PlacePredictionMapper {
    companion object {
        fun toPredictionPairs(predictions: MutableList<AutocompletePrediction>) = mapPredictions(predictions)
        fun toComponentMap(component: AddressComponents) = mapComponents(component)

        private fun mapPredictions(predictions: MutableList<AutocompletePrediction>): List<Pair<String, String>> {
            // A null style gives plain text with no highlight spans.
            return predictions.map { it.placeId to it.getFullText(null).toString() }
        }
        /**
         * Keys come from each component's first type, e.g. types [administrative_area_level_1,
         * political] with short name TX give administrative_area_level_1 → TX. If two components
         * share a first type, the later one wins. An empty types list throws.
         */
        private fun mapComponents(component: AddressComponents) = component.asList().map { it.types.first() to it.shortName }.toMap()
    }
}
