/*
 * Gives read-only access to the current user, which may be null.
 */
package app.session2

import com.almedor.resident.data.UserDTO

interface ICurrentUserProvider {
    fun getCurrentUser(): UserDTO?
}
