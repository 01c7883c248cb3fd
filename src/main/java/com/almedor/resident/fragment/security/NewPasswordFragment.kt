/*
 * Drives the new-password screen for both the account-creation flow and the forgotten-password
 * flow, using a domain name, a token and a flow flag taken from the fragment arguments. onCreate
 * hands those values to the presenter and the view model, and onStart subscribes to their streams,
 * keeping each subscription in the view store. A failed token check shows an error dialog whose
 * confirmation leads back to the launch screen. Presenter results open the authorization screen,
 * and when credentials arrive they also pass the username. onSuccess sends the set-password
 * request and reports a flow-specific event.
 */
package com.almedor.resident.fragment.security

import app.analytics2.CreateAccountEvents
import app.analytics2.LoginEvents
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.almedor.resident.activity.signIn.AuthServerAuthorizationActivity
import com.almedor.resident.activity.signIn.LaunchActivity
import app.model.Credentials
import events.ErrorEvent
import app.core.ActionLauncher
import app.ui.helpers.setPositiveCallbackWithDialog
import app.epoxy.resolveErrorDialog
import app.epoxy.showFragmentError
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.account.password.LoginView
import app.account.password.SetPasswordView
import app.account.password.PasswordFormPresenter
import app.listmodels.ApiError
import app.util3.UiEventTracker

class NewPasswordFragment : BaseModifyPasswordFragment() {

    /**
     * Each of these getters reads the arguments again on every access; with no arguments the
     * strings are null and the flag is false.
     */
    private val domainName: String?
        get() = arguments?.getString("domainName")

    //判断是否是创建账号的正常流程或者是忘记密码流程
    private val isCreateAccountFlow: Boolean
        get() = arguments?.getBoolean("isCreateAccountFlow") ?: false

    //获取token
    private val token: String?
        get() = arguments?.getString("token")

    private val viewModel: LoginView.LoginViewBase by viewModel()

    private val presenter: SetPasswordView.SetPasswordBaseView by viewModel()

    /**
     * The base fragment reaches the form through this contract, which is the same presenter
     * instance declared above.
     */
    override val viewContract: PasswordFormPresenter get() = presenter

    private val authNavigator: ActionLauncher by inject()

    companion object {

        //用于Bundle传入参数
        fun createArguments(domainName: String?, token: String?, isCreateAccountFlow: Boolean): Bundle {
            // These keys must match the ones the getters read; null strings are stored as given.
            return Bundle().also {
                it.putString("domainName", domainName)
                it.putString("token", token)
                it.putBoolean("isCreateAccountFlow", isCreateAccountFlow)
            }
        }

    }

    override fun onError(error: ApiError) {
        showFragmentError(error)
    }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //传入参数
        presenter.setState(SetPasswordView.State(
                token = token,
                domainName = domainName,
                isCreateAccountFlow = isCreateAccountFlow
        ))

        viewModel.let {
            it.showMessage(domainName)
            it.showError(token)
            it.setLoading(isCreateAccountFlow)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        viewModel.onRefresh()
        return v
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // The subscriptions are added after super.onStart, so none of them is active before this
        // point.
        getViewStore().add(
                viewModel.fetch().subscribe { it.consume(this::tokenValidationFailed) },
                viewModel.formVisibility.subscribe { binding.scrollView.visibility = it },
                viewModel.getSettingsSource().subscribe { binding.frame.visibility = it },
                presenter.completable.subscribe { navigateToAuthorization() },
                presenter.setPasswordStream.subscribe { (it as ErrorEvent<Credentials>).consume(this::signInUser) }
        )
    }

    private fun navigateToAuthorization() {
        context?.let {
            startActivity(AuthServerAuthorizationActivity.createIntent(it).apply {
                // CLEAR_TASK together with NEW_TASK empties the current task before the
                // authorization screen starts, so Back cannot return here; finish still runs when
                // context is null.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
        activity?.finish()
    }

    private fun navigateToLaunch() {
        context?.let {
            startActivity(LaunchActivity.createIntent(it).apply {
                // CLEAR_TOP closes any activities above an existing LaunchActivity in the task.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
        }
        activity?.finish()
    }

    private fun signInUser(credentials: Credentials) {
        activity?.run {
            startActivity(AuthServerAuthorizationActivity.createIntent(this, credentials.username).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            })
            finish()
        }
    }

    private fun tokenValidationFailed(apiError: ApiError) {
        // Shows the error dialog; confirming it returns to the launch screen
        val dialogFactory = createNetworkFactory() ?: return
        // resolveErrorDialog yields a pair, and only its second part, the dialog provider, is
        // used.
        val dialogProvider = apiError.resolveErrorDialog(dialogFactory).second
        getRequestCache().addDialogs(dialogProvider.get().setPositiveCallbackWithDialog { navigateToLaunch() }.show())
    }

    override fun onSuccess() {
        presenter.sendSetPasswordRequest()
        // The event depends only on the flow flag and is launched once sendSetPasswordRequest
        // returns; with the flag false, the reset-password event is sent.
        if (isCreateAccountFlow) {
            authNavigator.launchAction(CreateAccountEvents.INSTANCE.registerAccountSuccessful)
        } else {
            authNavigator.launchAction(LoginEvents.INSTANCE.resetPasswordSuccessful)
        }
    }
}
