/*
 * Abstract bridge that passes its six constructor arguments unchanged to BaseAuthModel and adds no
 * behaviour of its own, so subclasses must still implement every abstract hook.
 */
package app.batchupload;

import app.auth.support.ResponseParser;
import app.security.storage.AuthSettings;

import io.reactivex.rxjava3.core.Scheduler;

public abstract class AuthModelBase extends BaseAuthModel implements UploadState {
    public AuthModelBase(AuthSettings authStore, Scheduler subscribeScheduler, Scheduler observeScheduler, ResponseParser authManager, BaseAuthModel.SecurityProviderInstaller securityProvider, BaseAuthModel.FeatureGate featureGate) {
        super(authStore, subscribeScheduler, observeScheduler, authManager, securityProvider, featureGate);
    }
}
