package app.api2

import Of.w_2
import com.almedor.resident.data.StorageProviderInfoDTO
import com.almedor.resident.data.StorageProviderParamsDTO
import dd.n_2
import ee.J_2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The API for file storage information and download urls.
 */
interface FileApi {

    /**
     * Retrieves the storage provider Info for the given params
     *
     * @POST resident/v1/files/storageProviderInfo
     *
     * @param params:[StorageProviderParamsDTO] [body] Parameters for determining the storage provider
     * @return API Response containing the [StorageProviderInfoDTO] object
     */
    @POST("resident/v1/files/storageProviderInfo")
    fun getStorageProviderInfo(@Body params: StorageProviderParamsDTO): n_2<w_2<StorageProviderInfoDTO>>

    /**
     * Retrieves a presigned url for the given file
     *
     * @GET resident/v1/files/presignedurl
     *
     * @param physicalFileName:String [query] The physical file name of file to retrieve a presigned url for download.
     */
    @GET("resident/v1/files/presignedurl")
    fun getPresignedUrl(@Query("filename") physicalFileName: String): n_2<w_2<J_2>>
}
