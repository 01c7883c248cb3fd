package com.almedor.resident.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import java.io.File

/**
 * A file attached on the device for an entity of type entityTypeId. Until it is uploaded only
 * file is set; once the server has it, fileDto holds the server's record of it.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class LocalFileDTO(
    val file: File? = null,
    val entityTypeId: Long = 0,
    val fileDto: FileDTO? = null,
) : Parcelable {

    /**
     * A file counts as uploaded once the server has given it a record with an id.
     */
    fun isUploaded(dto: FileDTO?): Boolean = dto?.hasId() == true
}
