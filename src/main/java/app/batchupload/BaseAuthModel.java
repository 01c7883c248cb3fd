/*
 * Runs three sign-in flows on RxJava and reports each one's progress as integers on replayed
 * subjects: starting a session from an auth response (getUploadStatus), renewing it from stored
 * tokens (getPendingProgress) and extending it with a token refresh (getSummary). Each flow resets
 * its subjects and emits a start value. It then waits for the security provider install callback
 * before any request. Subclasses supply requests, token storage and checks through abstract hooks,
 * while ResponseParser parses results into AuthSettings. Reported errors pass through emitState
 * and, via onStateChanged, end the session subject; logout revokes tokens, clears storage and
 * resets every subject.
 */
package app.batchupload;

import retrofit2.Response;

import app.auth.support.JwtClaimReader;
import app.auth.support.ResponseParser;
import app.listmodels.ApiError;
import app.presenter.base.SessionEndReason;
import app.security.storage.AuthSettings;

import android.content.Intent;

import com.google.android.gms.security.ProviderInstaller;

import model.LabelPair;
import model.NameHolder;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.ReplaySubject;

/**
 * The session subject carries the start and renew flows, and the refresh subject carries the
 * extend flow. Both send 0 or 1 at start, 2 on success and an error code plus 3 on failure, then
 * complete.
 */
public abstract class BaseAuthModel extends BaseAuthStateHolder implements UploadState {
    private final ResponseParser authManager;
    private final AuthSettings authStore;
    private final FeatureGate featureGate;
    /**
     * Error code from the last failed security provider install in any flow; it is reset to null
     * when an install succeeds and is returned by getErrorCode.
     */
    private Integer lastError;
    /**
     * Progress of the extend flow, replaced by getRetryProgress(true). Callbacks still pending
     * from an earlier flow read this field when they fire, so they emit into whichever subject is
     * current then.
     */
    private ReplaySubject refreshSubject;
    private final SecurityProviderInstaller securityProvider;
    /**
     * Progress of the start and renew flows. The notify and complete methods that use it throw
     * Error while it is null, so each public flow creates it first.
     */
    private ReplaySubject sessionSubject;
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;
    /**
     * Last ApiError handed to setAuthState and read back through getRequest; completeSignIn clears
     * it once a refresh succeeds.
     */
    private ApiError lastState = null;
    /**
     * Created once and never replaced, unlike the ReplaySubject fields, which are renewed for each flow.
     */
    private final BehaviorSubject loggedInSubject = BehaviorSubject.create();

    /**
     * Checked only by requestAccessToken: when disabled, the extend flow ends with an error
     * created from code 9 instead of sending a token request.
     */
    public interface FeatureGate {
        boolean isEnabled();
    }

    /**
     * Each flow passes a listener here and continues only inside its callbacks, so no request is
     * built until the install reports success or failure.
     */
    public interface SecurityProviderInstaller {
        void installSecurityProvider(ProviderInstaller.ProviderInstallListener providerInstallListener);
    }

    public BaseAuthModel(AuthSettings authStore, Scheduler subscribeScheduler, Scheduler scheduler, ResponseParser authManager, SecurityProviderInstaller securityProvider, FeatureGate featureGate) {
        // The parent's reportError uses this same ErrorParser, so authManager must be non-null
        // before anything else runs.
        super(authManager.getErrorParser());
        this.sessionSubject = null;
        this.refreshSubject = null;
        this.lastError = null;
        this.authStore = authStore;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = scheduler;
        this.authManager = authManager;
        this.securityProvider = securityProvider;
        this.featureGate = featureGate;
    }

    /**
     * Subscribe callbacks of revokeStoredTokens: this pair handles the revoke request for the
     * refresh token, and the next pair handles the request built from the stored response's second
     * value.
     */
    private static final void revokeStoredTokens$lambda$10(BaseAuthModel baseAuthModel, Object obj) {
        baseAuthModel.handleRenewResponse((Response) obj);
    }

    private static final void revokeStoredTokens$lambda$11(BaseAuthModel baseAuthModel, Throwable error) {
        baseAuthModel.handleRevokeError(error);
    }

    private static final void revokeStoredTokens$lambda$12(BaseAuthModel baseAuthModel, Object obj) {
        baseAuthModel.handleRenewResponse((Response) obj);
    }

    private static final void revokeStoredTokens$lambda$13(BaseAuthModel baseAuthModel, Throwable error) {
        baseAuthModel.handleAccessTokenRevokeError(error);
    }

    /**
     * Ends the extend flow successfully: it emits 2, completes the refresh subject and marks the
     * user logged in. The null check throws Error rather than an exception, so catch (Exception)
     * blocks do not catch it.
     */
    private final void completeRefresh() {
        ReplaySubject subject = this.refreshSubject;
        if (subject == null) {
            throw new Error("the auth subject must not be null here");
        }
        subject.onNext(2);
        this.refreshSubject.onComplete();
        this.loggedInSubject.onNext(Boolean.TRUE);
    }

    /**
     * Same as completeRefresh but for the session subject; the start flow uses it after tokens
     * arrive, and the renew flow uses it when stored tokens exist.
     */
    private final void completeSessionEnd() {
        ReplaySubject subject = this.sessionSubject;
        if (subject == null) {
            throw new Error("the auth subject must not be null here");
        }
        subject.onNext(2);
        this.sessionSubject.onComplete();
        this.loggedInSubject.onNext(Boolean.TRUE);
    }

    /**
     * Success path of the extend flow. saveTokens reads the refresh token after storeTokenResponse
     * runs, so a refresh token that hook writes to the store is the one saved, paired with the
     * response's first value.
     */
    private final void completeSignIn(LabelPair response) {
        this.lastState = null;
        storeTokenResponse(response);
        saveTokens(this.authStore.getRefreshToken(), response.getFirst());
        this.authStore.setAuthServerTokenResponse(response);
        completeRefresh();
    }

    /**
     * Stores the response in AuthSettings before completing, so subscribers reacting synchronously
     * to value 2 already find it stored.
     */
    private final void finishRevoke(LabelPair response) {
        this.authStore.setAuthServerTokenResponse(response);
        completeSessionEnd();
    }

    /**
     * Success path of the start flow's code exchange: the subclass stores the response first, then
     * it is saved and the session subject completes.
     */
    private final void onTokenRefreshed(LabelPair response) {
        storeTokenResponse(response);
        finishRevoke(response);
    }

    private final void handleAccessTokenRevokeError(Throwable error) {
        reportError("BaseAuthModel:accessTokenRevoke", error);
    }

    private final void handleAuthCodeError(Throwable error) {
        reportError("BaseAuthModel:authenticateCode", error);
    }

    /**
     * Turns a failed token refresh into an ApiError and passes it to setAuthState, which ends the
     * extend flow with 104.
     */
    private final void handleRenewError(Throwable error) {
        this.authManager.getErrorParser().fromException("BaseAuthModel:doAuthenticateRefreshToken", error);
        reportIncompleteTokenError(error);
    }

    /**
     * Parses a revoke response: the success callback does nothing, and a failure goes to
     * handleRevokeFailed.
     */
    private final void handleRenewResponse(Response response) {
        this.authManager.parseVoid(response, () -> handleRenewResponse$lambda$16(),
                error -> handleRenewResponse$lambda$17(this, error));
    }

    private static final void handleRenewResponse$lambda$16() {
    }

    private static final void handleRenewResponse$lambda$17(BaseAuthModel baseAuthModel, ApiError it) {
        baseAuthModel.handleRevokeFailed(it);
    }

    private final void handleRevokeError(Throwable error) {
        reportError("BaseAuthModel:revoke", error);
    }

    /**
     * Emits a new error created from code 1; like every emitState call, it also reaches
     * notifyErrorState through onStateChanged.
     */
    private final void handleRevokeFailed(ApiError error) {
        ApiError createdError = this.authManager.getErrorParser().createError(1);
        emitState(createdError);
    }

    /**
     * Clears stored auth data first, so subscribers see an empty store when the value arrives.
     * Error codes are offset by 3 to keep non-negative codes clear of 0 to 2: 203 is sent as 206,
     * and an ApiError of type 5 as 8.
     */
    protected void notifyErrorState(int error) {
        ReplaySubject subject = this.sessionSubject;
        if (subject == null) {
            throw new Error("the auth subject must not be null here");
        }
        this.authStore.clear();
        subject.onNext(error + 3);
        this.sessionSubject.onComplete();
    }

    /**
     * Emits 0 on the refresh subject to mark the extend flow as started; getSummary creates that
     * subject just before.
     */
    private final void notifyRefreshStarted() {
        ReplaySubject subject = this.refreshSubject;
        if (subject == null) {
            throw new Error("the auth subject must not be null here");
        }
        subject.onNext(0);
    }

    /**
     * Start value for the renew flow; the start flow sends 1 instead, so the first value tells the
     * two apart on the shared session subject.
     */
    private final void notifyRenewStarted() {
        ReplaySubject subject = this.sessionSubject;
        if (subject == null) {
            throw new Error("the auth subject must not be null here");
        }
        subject.onNext(0);
    }

    private final void notifySessionStarting() {
        ReplaySubject subject = this.sessionSubject;
        if (subject == null) {
            throw new Error("the auth subject must not be null here");
        }
        subject.onNext(1);
    }

    /**
     * Handles the extend flow's refresh response: a parsed LabelPair completes sign-in, and a
     * parse error goes to setAuthState, giving 104.
     */
    private final void processAuthCodeResponse(final Response response) {
        this.authManager.parseBody(response, obj -> processAuthCodeResponse$lambda$14(this, (LabelPair) obj),
                error -> processAuthCodeResponse$lambda$15(this, error));
    }

    private static final void processAuthCodeResponse$lambda$14(BaseAuthModel baseAuthModel, LabelPair it) {
        baseAuthModel.completeSignIn(it);
    }

    private static final void processAuthCodeResponse$lambda$15(BaseAuthModel baseAuthModel, ApiError it) {
        baseAuthModel.setAuthState(it);
    }

    /**
     * Handles the start flow's code-exchange response. A parse error goes to emitState, which ends
     * the session subject with the error's type plus 3.
     */
    private final void processTokenResponse(final Response response) {
        this.authManager.parseBodyOrBadRequest(response, obj -> processTokenResponse$lambda$4(this, (LabelPair) obj),
                error -> processTokenResponse$lambda$5(this, error));
    }

    private static final void processTokenResponse$lambda$4(BaseAuthModel baseAuthModel, LabelPair it) {
        baseAuthModel.onTokenRefreshed(it);
    }

    private static final void processTokenResponse$lambda$5(BaseAuthModel baseAuthModel, ApiError error) {
        baseAuthModel.emitState(error);
    }

    private final void reportIncompleteTokenError(Throwable error) {
        ApiError incompleteError = this.authManager.getErrorParser().fromException("BaseAuthModel:handleIncompleteTokenResponse", error);
        setAuthState(incompleteError);
    }

    /**
     * Extend step after a successful install. With the gate off, setAuthState gets an error from
     * code 9 and no request is made. Otherwise the subclass's refresh call runs on
     * subscribeScheduler and its result is handled on observeScheduler.
     */
    private final void requestAccessToken(final LabelPair response) {
        if (!this.featureGate.isEnabled()) {
            ApiError createdError = this.authManager.getErrorParser().createError(9);
            setAuthState(createdError);
            return;
        }
        buildTokenRefresh(this.authStore, response).subscribeOn(this.subscribeScheduler).observeOn(this.observeScheduler)
                .subscribe(obj -> requestAccessToken$lambda$2(this, obj), error -> requestAccessToken$lambda$3(this, (Throwable) error));
    }

    private static final void requestAccessToken$lambda$2(BaseAuthModel baseAuthModel, Object obj) {
        baseAuthModel.processAuthCodeResponse((Response) obj);
    }

    private static final void requestAccessToken$lambda$3(BaseAuthModel baseAuthModel, Throwable error) {
        baseAuthModel.handleRenewError(error);
    }

    /**
     * Records the error for getRequest and ends the extend flow with 104 (101 plus 3); only an
     * error of type 5 also clears the stored auth data.
     */
    private final void setAuthState(ApiError error) {
        this.lastState = error;
        notifyState(101, error.getType() == 5);
    }

    protected abstract void storeTokenResponse(LabelPair response);

    /**
     * Start step after a successful install: runs the subclass's code exchange, sending a response
     * to processTokenResponse and a thrown error to reportError, which ends the session subject.
     */
    private final void requestTokensFromResponse(final NameHolder response) {
        buildCodeExchange(this.authStore, response).subscribeOn(this.subscribeScheduler).observeOn(this.observeScheduler)
                .subscribe(obj -> requestTokensFromResponse$lambda$0(this, obj), error -> requestTokensFromResponse$lambda$1(this, (Throwable) error));
    }

    private static final void requestTokensFromResponse$lambda$0(BaseAuthModel baseAuthModel, Object obj) {
        baseAuthModel.processTokenResponse((Response) obj);
    }

    private static final void requestTokensFromResponse$lambda$1(BaseAuthModel baseAuthModel, Throwable error) {
        baseAuthModel.handleAuthCodeError(error);
    }

    /**
     * Fires up to two requests without waiting for them. One revokes the refresh token unless
     * biometrics are active; the other uses the stored response's second value. With no refresh
     * token, neither is sent.
     */
    private final void revokeStoredTokens() {
        LabelPair storedTokens;
        String second;
        Single refreshRequest;
        String refreshToken = this.authStore.getRefreshToken();
        if (refreshToken == null) {
            return;
        }
        if (!isBiometricsActive(refreshToken)) {
            buildRevokeRequest(refreshToken).subscribeOn(this.subscribeScheduler).observeOn(this.observeScheduler)
                    .subscribe(obj -> revokeStoredTokens$lambda$10(this, obj), error -> revokeStoredTokens$lambda$11(this, (Throwable) error));
        } else {
            this.authManager.getLogger().debug("BaseAuthModel", "Not revoking refresh token because of active biometrics login");
        }
        storedTokens = this.authStore.getAuthServerTokenResponse();
        // Stops when there is no stored response, no second value, or the subclass returns null
        // for that value.
        if (storedTokens == null || (second = storedTokens.getSecond()) == null || (refreshRequest = buildRefreshRequest(second)) == null) {
            return;
        }
        refreshRequest.subscribeOn(this.subscribeScheduler).observeOn(this.observeScheduler)
                .subscribe(obj -> revokeStoredTokens$lambda$12(this, obj), error -> revokeStoredTokens$lambda$13(this, (Throwable) error));
    }

    protected ResponseParser getAuthManager() {
        return this.authManager;
    }

    @Override
    public ApiError getRequest() {
        return this.lastState;
    }

    /**
     * Creates a new subject when none exists or reset is true; otherwise it returns the existing
     * ReplaySubject, which replays every past value to new subscribers.
     */
    public Observable getOrCreateSessionSubject(boolean reset) {
        if (this.sessionSubject == null || reset) {
            this.sessionSubject = ReplaySubject.create();
        }
        return this.sessionSubject;
    }

    @Override
    public long getUploadTime() {
        // Derives the value from the stored response's second value through the subclass's
        // JwtClaimReader, and returns 0 when the response or that value is missing.
        LabelPair storedTokens = this.authStore.getAuthServerTokenResponse();
        if (storedTokens != null) {
            String second = storedTokens.getSecond();
            if (second != null) {
                return getTokenClient().getUserId(second, this.authManager.getLogger());
            }
        }
        return 0L;
    }

    @Override
    public String getName() {
        // Same lookup as getUploadTime but through getUserGuid; returns null when there is no
        // stored second value.
        LabelPair storedTokens = this.authStore.getAuthServerTokenResponse();
        if (storedTokens != null) {
            String second = storedTokens.getSecond();
            if (second != null) {
                return getTokenClient().getUserGuid(second, this.authManager.getLogger());
            }
        }
        return null;
    }

    @Override
    public Observable getRetryProgress(boolean reset) {
        if (this.refreshSubject == null || reset) {
            this.refreshSubject = ReplaySubject.create();
        }
        return this.refreshSubject;
    }

    @Override
    public void logout(SessionEndReason event) {
        this.authManager.getLogger().debug("BaseAuthModel", "logging the user out due to " + event.getDescription() + getLogSuffix());
        // Must run before authStore.clear, because it reads the refresh token and stored response
        // from the store; its requests complete later on the schedulers.
        revokeStoredTokens();
        this.authStore.clear();
        this.loggedInSubject.onNext(Boolean.FALSE);
        // Resets all three subjects, so a later flow starts with no replayed values, while current
        // subscribers keep the old subjects.
        getOrCreateSessionSubject(true);
        getRetryProgress(true);
        getProgressFor(true);
    }

    @Override
    public long getElapsedTime() {
        return computeExpiry(this.authStore);
    }

    @Override
    public Observable getUploadStatus(final NameHolder holder) {
        // Order matters: the subjects must exist before notifySessionStarting, which throws Error
        // otherwise. The ReplaySubject keeps the 1 for a caller that subscribes to the returned
        // subject afterwards.
        getOrCreateSessionSubject(true);
        getProgressFor(true);
        notifySessionStarting();
        this.securityProvider.installSecurityProvider(new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                BaseAuthModel.this.authManager.getLogger().debug("BaseAuthModel", "Security provider installed/updated successfully in start session");
                BaseAuthModel.this.lastError = null;
                // With an invalid holder nothing further is emitted, so the returned subject stays
                // open after its 1.
                if (BaseAuthModel.this.isValidAuthResponse(holder)) {
                    BaseAuthModel.this.authManager.getLogger().debug("BaseAuthModel", "received " + holder.getName() + "; now obtaining auth tokens" + BaseAuthModel.this.getLogSuffix());
                    BaseAuthModel.this.requestTokensFromResponse(holder);
                }
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                BaseAuthModel.this.authManager.getLogger().debug("BaseAuthModel", "Security provider installation/update failed in start session with error code: " + errorCode);
                BaseAuthModel.this.lastError = Integer.valueOf(errorCode);
                // Clears stored auth data and ends the session subject with 206 (203 plus 3),
                // keeping the install code for getErrorCode.
                BaseAuthModel.this.notifyErrorState(203);
            }
        });
        return this.sessionSubject;
    }

    @Override
    public Observable getStatus() {
        // hide() stops callers from pushing values. As a BehaviorSubject with no initial value, it
        // gives subscribers nothing until the first login or logout result, then the latest one.
        return this.loggedInSubject.hide();
    }

    @Override
    public Observable getPendingProgress() {
        getOrCreateSessionSubject(true);
        getProgressFor(true);
        notifyRenewStarted();
        this.securityProvider.installSecurityProvider(new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                BaseAuthModel.this.authManager.getLogger().debug("BaseAuthModel", "Security provider installed/updated successfully in renew session");
                BaseAuthModel.this.lastError = null;
                // The renew flow sends no request: stored tokens alone complete the session with
                // 2, and without them it ends with 103.
                if (BaseAuthModel.this.hasPreviousResponse(BaseAuthModel.this.authStore)) {
                    BaseAuthModel.this.authManager.getLogger().debug("BaseAuthModel", "has previous response; can attempt renewing auth tokens" + BaseAuthModel.this.getLogSuffix());
                    BaseAuthModel.this.completeSessionEnd();
                    return;
                }
                BaseAuthModel.this.authManager.getLogger().debug("BaseAuthModel", "has no previous response; cannot attempt renewing auth tokens" + BaseAuthModel.this.getLogSuffix());
                BaseAuthModel.this.notifyErrorState(100);
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                BaseAuthModel.this.authManager.getLogger().debug("BaseAuthModel", "Security provider installation/update failed in renew session with error code: " + errorCode);
                BaseAuthModel.this.lastError = Integer.valueOf(errorCode);
                BaseAuthModel.this.notifyErrorState(203);
            }
        });
        return this.sessionSubject;
    }

    @Override
    public Observable getSummary() {
        // Resets the refresh and parent subjects but leaves the session subject, so a start or
        // renew flow reporting there is not cut off.
        getRetryProgress(true);
        getProgressFor(true);
        notifyRefreshStarted();
        this.securityProvider.installSecurityProvider(new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                BaseAuthModel.this.authManager.getLogger().debug("BaseAuthModel", "Security provider installed/updated successfully in extend session");
                BaseAuthModel.this.lastError = null;
                if (BaseAuthModel.this.hasPreviousResponse(BaseAuthModel.this.authStore)) {
                    BaseAuthModel.this.authManager.getLogger().debug("BaseAuthModel", "has previous response; now renewing auth tokens" + BaseAuthModel.this.getLogSuffix());
                    BaseAuthModel.this.requestAccessToken(BaseAuthModel.this.authStore.getAuthServerTokenResponse());
                    return;
                }
                BaseAuthModel.this.authManager.getLogger().debug("BaseAuthModel", "has no previous response; cancel renew auth tokens" + BaseAuthModel.this.getLogSuffix());
                // Clears stored data and ends the extend flow with 103. An install failure below
                // likewise ends it with 206, through notifyState on the refresh subject rather
                // than notifyErrorState.
                BaseAuthModel.this.notifyState(100, true);
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                BaseAuthModel.this.authManager.getLogger().debug("BaseAuthModel", "Security provider installation/update failed in extend session with error code: " + errorCode);
                BaseAuthModel.this.lastError = Integer.valueOf(errorCode);
                BaseAuthModel.this.notifyState(203, true);
            }
        });
        return this.refreshSubject;
    }

    @Override
    public Integer getErrorCode() {
        return this.lastError;
    }

    protected abstract Single buildCodeExchange(AuthSettings authStore, NameHolder response);

    protected abstract Single buildTokenRefresh(AuthSettings authStore, LabelPair previousResponse);

    protected abstract Single buildRefreshRequest(String token);

    protected abstract Single buildRevokeRequest(String token);

    protected abstract long computeExpiry(AuthSettings authStore);

    protected abstract boolean hasPreviousResponse(AuthSettings authStore);

    protected abstract boolean isValidAuthResponse(NameHolder response);

    /**
     * Default false, so revokeStoredTokens revokes the refresh token unless a subclass overrides
     * this.
     */
    protected boolean isBiometricsActive(String token) {
        return false;
    }

    protected abstract String getLogSuffix();

    protected abstract JwtClaimReader getTokenClient();

    protected void notifyState(int state, boolean clearStoredResponse) {
        ReplaySubject subject = this.refreshSubject;
        if (subject == null) {
            throw new Error("the auth subject must not be null here");
        }
        if (clearStoredResponse) {
            this.authStore.clear();
        }
        subject.onNext(state + 3);
        this.refreshSubject.onComplete();
    }

    @Override
    protected void onStateChanged(ApiError state) {
        notifyErrorState(state.getType());
    }

    protected abstract void saveTokens(String refreshToken, String accessToken);
}
