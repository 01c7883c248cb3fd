package model

/**
 * Where and how one file is uploaded: a presigned URL to PUT it to, or a URL to POST a multipart
 * form to, with the form fields the storage provider asks for.
 */
interface StorageProviderInfo {
    val presignedUploadUrl: String?
    val multipartUrl: String?

    /** The provider's fields to send with a body of this content type. */
    fun getHeaders(contentType: String): Map<String, String>
}
