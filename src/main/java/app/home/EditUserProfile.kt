package app.home

import android.text.TextWatcher
import app.branding.TestSuite
import app.viewmodels.BaseView
import com.almedor.resident.data.LocalFileDTO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.io.File

/**
 * The edit profile screen: the user's e-mail and phone numbers as loaded, their watchers and rules
 * (each rule's suite emits the string id of its error), the photo picked or uploaded, whether Save
 * is enabled, and the signal that the user was saved.
 */
interface EditUserProfile {
    val displayName: Observable<String>
    val email: Observable<String>
    val mobile: Observable<String>
    val work: Observable<String>
    val home: Observable<String>
    val image: Observable<String>
    val photo: Observable<File>
    val uploadVisibility: Observable<Int>
    val saveEnabled: Observable<Boolean>
    val finished: Completable
    val userName: String?

    val emailText: TextWatcher
    val mobileText: TextWatcher
    val workText: TextWatcher
    val homeText: TextWatcher

    val emailErrors: TestSuite
    val mobileErrors: TestSuite
    val workErrors: TestSuite
    val homeErrors: TestSuite

    fun start()
    fun updatePhoto(value: LocalFileDTO)
    fun hasChanges(): Boolean
    fun save()

    abstract class EditUserProfileViewModel : BaseView(), EditUserProfile
}
