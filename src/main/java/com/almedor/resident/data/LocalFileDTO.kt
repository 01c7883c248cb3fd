package com.almedor.resident.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import java.io.File
import model.IdHolder
import model.Storage
import model.StorageProviderInfo

/**
 * A file attached on the device for an entity of type entityTypeId. Until it is uploaded only
 * file is set; once the server has it, fileDto holds the server's record of it.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class LocalFileDTO(
    @get:JvmName("localFile") val file: File? = null,
    val entityTypeId: Long = 0,
    val fileDto: FileDTO? = null,
) : Parcelable, Storage {

    /**
     * A file counts as uploaded once the server has given it a record with an id.
     */
    fun isUploaded(dto: FileDTO?): Boolean = dto?.hasId() == true

    /** The file to upload (BatchUploader: model.Storage). */
    override fun getFile(): File? = file

    /** The uploaded file's record (BatchUploader), tagged with this file's entity type; null when the answer held none. */
    override fun createStore(options: StorageProviderInfo): IdHolder? =
        (options as? StorageProviderInfoDTO)?.file?.copy(entityTypeId = entityTypeId)
}
