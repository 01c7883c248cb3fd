/*
 * Declares a callback that receives a list of customer beta feature DTOs.
 */
package app.di3;

import java.util.List;

public interface ListConsumer {

    void accept(List<com.almedor.resident.data.CustomerBetaFeatureDTO> objectList);
}
