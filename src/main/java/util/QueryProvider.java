/*
 * Builds a CardBrand from a query or from a named filter, each with a list of arguments.
 */
package util;

import java.util.List;

public interface QueryProvider {

    CardBrand buildQuery(String query, List parameters);

    CardBrand buildFilter(String name, List filters);
}
