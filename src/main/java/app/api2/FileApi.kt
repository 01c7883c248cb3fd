package app.api2

import retrofit2.Response
import com.almedor.resident.data.StorageProviderInfoDTO
import com.almedor.resident.data.StorageProviderParamsDTO
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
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
    fun getStorageProviderInfo(@Body params: StorageProviderParamsDTO): Single<Response<StorageProviderInfoDTO>>

    /**
     * Retrieves a presigned url for the given file
     *
     * @GET resident/v1/files/presignedurl
     *
     * @param physicalFileName:String [query] The physical file name of file to retrieve a presigned url for download.
     */
    @GET("resident/v1/files/presignedurl")
    fun getPresignedUrl(@Query("filename") physicalFileName: String): Single<Response<ResponseBody>>
}
