/*
 * Pages through the resident's documents as FileDTO records.
 */
package app.api2

import retrofit2.Response
import com.almedor.resident.data.FileDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface DocumentApi {
    /**
     * $top and $skip page the results, and Retrofit leaves a null search out of the URL.
     */
    @GET("resident/v1/documents")
    fun getDocuments(
        @Query("\$top") top: Int,
        @Query("\$skip") skip: Int,
        @Header("X-Total-Count") totalCount: Boolean,
        @Query("\$orderby") orderBy: String,
        @Query("search") search: String?
    ): Single<Response<List<FileDTO>>>
}
