/*
 * Exposes the user held in SessionStorage, reading it again on every call.
 */
package app.session2

import com.almedor.resident.data.UserDTO

internal class CurrentUserProvider(
    private val mSessionStorage: SessionStorage
) : ICurrentUserProvider {

    override fun getCurrentUser(): UserDTO? = mSessionStorage.getCurrentUser()
}
