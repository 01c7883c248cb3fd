/*
 * Holds parallel lists of image URLs and file names plus the selected index, and is written to and
 * restored from a Parcel. The count uses the shorter list, and createPhotoItem returns null for an
 * index missing from either list.
 */
package app.photos

import android.os.Parcel
import android.os.Parcelable
import app.display.matchesSubscriber
import app.upload.FileModel
import app.session2.SessionStorage

data class PhotosViewModel(
    var currentItem: Int = 0,
    val imageUrls: MutableList<String> = mutableListOf(),
    val fileNames: MutableList<String> = mutableListOf()
) : Parcelable {

    /**
     * E.g. three URLs and two names give a count of 2.
     */
    fun getItemCount(): Int = minOf (imageUrls.size, fileNames.size)

    fun createPhotoItem(sessionStorage: SessionStorage, index: Int): FileModel? {
        val name = fileNames.getOrNull(index) ?: return null
        val url = imageUrls.getOrNull(index) ?: return null
        return FileModel()
            .withSubscriberMatch(sessionStorage.matchesSubscriber(url))
            .withFile(name, url)
    }

    /**
     * The write order is int, URLs, then names, and createFromParcel must read them in the same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(currentItem)
        dest.writeStringList(imageUrls)
        dest.writeStringList(fileNames)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PhotosViewModel> {
        /**
         * Reads the fields in the order writeToParcel wrote them, and the !! throws if a list
         * comes back null.
         */
        override fun createFromParcel(parcel: Parcel): PhotosViewModel = PhotosViewModel(
            parcel.readInt(),
            parcel.createStringArrayList()!!,
            parcel.createStringArrayList()!!
        )
        override fun newArray(size: Int): Array<PhotosViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
