// Stand-in for the Places SDK autocomplete request: the builder members the address search sets.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class FindAutocompletePredictionsRequest {
    private final String query;
    private final List<String> countries;
    private final List<String> typesFilter;
    private final AutocompleteSessionToken sessionToken;

    private FindAutocompletePredictionsRequest(Builder builder) {
        query = builder.query;
        countries = builder.countries;
        typesFilter = builder.typesFilter;
        sessionToken = builder.sessionToken;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FindAutocompletePredictionsRequest)) return false;
        FindAutocompletePredictionsRequest other = (FindAutocompletePredictionsRequest) o;
        return Objects.equals(query, other.query) && Objects.equals(countries, other.countries)
                && Objects.equals(typesFilter, other.typesFilter) && sessionToken == other.sessionToken;
    }

    @Override
    public int hashCode() {
        return Objects.hash(query, countries, typesFilter);
    }

    public static final class Builder {
        private String query;
        private List<String> countries;
        private List<String> typesFilter;
        private AutocompleteSessionToken sessionToken;

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setCountries(String... countries) {
            this.countries = Arrays.asList(countries);
            return this;
        }

        public Builder setTypesFilter(List<String> typesFilter) {
            this.typesFilter = typesFilter;
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
