/*
 * Adapts SessionStorage to AuthSettings for UserSubscriberDTO by passing every read and write
 * straight through to the storage. The access token is not kept on its own: it is read out of the
 * stored token response, so it changes as soon as a new response is stored and becomes null after
 * clear.
 */
package app.session2

import model.LabelPair
import app.security.storage.AuthSettings
import com.almedor.resident.data.TokenResponseDTO
import com.almedor.resident.data.UserSubscriberDTO

internal class AuthSessionProvider(
    private val mSessionStorage: SessionStorage
) : AuthSettings<UserSubscriberDTO> {

    override val authServerTokenResponse: LabelPair?
        get() = mSessionStorage.getAuthServerTokenResponse()

    /**
     * Only TokenResponseDTO can be stored, so any other LabelPair implementation throws
     * ClassCastException here.
     */
    override fun setAuthServerTokenResponse(tokenResponse: LabelPair) {
        mSessionStorage.setAuthServerTokenResponse(tokenResponse as TokenResponseDTO)
    }

    /**
     * The whole token response is read on each access, so this is null whenever no response is
     * stored.
     */
    override val accessToken: String?
        get() = mSessionStorage.getAuthServerTokenResponse()?.accessToken

    override val sessionContext: UserSubscriberDTO?
        get() = mSessionStorage.getSessionContext()

    override fun setSessionContext(context: UserSubscriberDTO) {
        mSessionStorage.setSessionContext(context)
    }

    override fun clear() {
        mSessionStorage.clear()
    }
}
