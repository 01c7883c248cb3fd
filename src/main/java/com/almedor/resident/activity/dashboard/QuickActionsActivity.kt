/*
 * Shows a list of quick actions with entry animations and returns the user's choice to the caller
 * as an activity result. A DashboardViewModel passed in the launch intent is stored on the
 * injected detail view model. That view model supplies the status bar color and title, and its
 * disposable stream supplies the items in the list. Tapping an item finishes with RESULT_OK and
 * the item's action id. Tapping the container or the fab, or calling isReady, plays the exit
 * animations and finishes with RESULT_CANCELED. The companion object builds the launch intent and
 * reads the result back.
 */
package com.almedor.resident.activity.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.store.BaseActivity as ToolbarActivity
import app.ui.BindingViewHolder
import app.ui.Checkable
import app.ui.FileAdapter
import app.ui.binding.IconTextItemBinding as ActionItemBinding
import app.ui.binding.FabListBinding
import app.ui.createBindingHolder
import app.util3.UiEventTracker.onViewClick
import app.util3.UiEventTracker.setTextResourceSafely as updateTextResource
import app.viewmodel.ActionsListActionViewModel
import com.almedor.resident.R
import contract.DetailContract
import dashboard.DashboardViewModel
import org.koin.android.ext.android.inject

class QuickActionsActivity : ToolbarActivity(), Checkable {

    /**
     * Assigned in onCreate. The click handlers and setupRecycler read it afterwards.
     */
    private lateinit var mBinding: FabListBinding
    private val viewModel: DetailContract.BaseDetailContract by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = FabListBinding.inflate(layoutInflater)
        with(mBinding) {
            setContentView(root)

            // From API 33 the typed getParcelableExtra overload is used, and on older releases the
            // deprecated one. The !! throws if the extra is absent, so the intent has to come from
            // createIntent or attachDashboard.
            viewModel.location = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(intentExtraKey, DashboardViewModel::class.java)
            } else {
                intent.getParcelableExtra<DashboardViewModel>(intentExtraKey)
            }!!
            // The view model's layoutResId value is used directly as the status bar color. The
            // same value is applied again when the exit animation starts.
            window.statusBarColor = viewModel.layoutResId
            updateTextResource(emptyText, viewModel.title)
            setupRecycler()

            // Animations
            val toolbarAnimation = AnimationUtils.loadAnimation(
                applicationContext,
                R.anim.anim_quick_action_toolbar_in
            )
            toolbarAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    // Once the entry animation ends, the status bar switches to toolbar_color.
                    window.statusBarColor = getColor(R.color.toolbar_color)
                }
            })
            container.startAnimation(toolbarAnimation)

            val addAnimation = AnimationUtils.loadAnimation(
                applicationContext,
                R.anim.anim_quick_action_add_in
            )
            fab.startAnimation(addAnimation)

            // Actions

            listOf(container, fab).forEach { view ->
                view.setOnClickListener { clickedView ->
                    onViewClick(clickedView)
                    // The container and the fab both dismiss the screen. The fab plays its out
                    // animation, while the container's out animation controls when the activity
                    // finishes.
                    mBinding.fab.startAnimation(AnimationUtils.loadAnimation(
                        applicationContext,
                        R.anim.anim_quick_action_add_out
                    ))
                    val toolbarExitAnimation = AnimationUtils.loadAnimation(
                        applicationContext,
                        R.anim.anim_quick_action_toolbar_out
                    )
                    // finish runs only when the toolbar exit animation ends, so the cancel result
                    // is delivered after that animation has played.
                    toolbarExitAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                            val toolbarColor = viewModel.layoutResId
                            window.statusBarColor = toolbarColor
                        }

                        override fun onAnimationRepeat(animation: Animation?) {}
                        override fun onAnimationEnd(animation: Animation?) {
                            setResult(Activity.RESULT_CANCELED)
                            finish()
                        }
                    })
                    mBinding.container.startAnimation(toolbarExitAnimation)
                }
            }
        }

        // Runs after location has been set from the intent above.
        viewModel.onCreated()
    }

    override fun onStart() {
        super.onStart()

        // Each emission is cast to a list of ActionsListActionViewModel and assigned as the
        // adapter's items.
        disposables.add(viewModel.disposable
            .subscribe { listModel ->
                adapter.items = listModel as List<ActionsListActionViewModel>
            }
        )
    }

    /**
     * Simulates a fab tap, so it triggers the same exit animation and cancelled finish, then
     * returns true.
     */
    override fun isReady(): Boolean {
        mBinding.fab.callOnClick()
        return true
    }

    private fun setupRecycler() {
        with(mBinding) {
            recyclerView.layoutManager = LinearLayoutManager(
                applicationContext
            )
            // The adapter is a property initializer, so it already exists when onCreate runs, even
            // though it is declared further down.
            recyclerView.adapter = adapter
        }
    }

    /**
     * Each row inflates item_action and is wrapped in a holder with the icon and text binding.
     */
    private val adapter = object : FileAdapter<ActionsListActionViewModel>(R.layout.item_action) {
        override fun createViewHolder(view: View): RecyclerView.ViewHolder {
            return ActionItemBinding.bind(view).createBindingHolder()
        }

        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: ActionsListActionViewModel) {
            ((holder as? BindingViewHolder)?.binding as? ActionItemBinding)?.let { binding ->
                updateTextResource(binding.title, data.actionName)
                binding.title.contentDescription = getString(data.actionName)
                // When actionIcon is null, setImageResource is not called.
                data.actionIcon?.let { icon ->
                    binding.icon.setImageResource(icon)
                }

                binding.root.setOnClickListener { view ->
                    onViewClick(view)
                    // The chosen id is returned under selectedAction, which getSelectedAction
                    // reads.
                    val intent = Intent().apply {
                        putExtra(selectActionKey, data.actionId)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }

        // The item's description is its action name string.
        override fun describeItem(holder: RecyclerView.ViewHolder, position: Int, data: ActionsListActionViewModel): CharSequence {
            return getString(data.actionName)
        }
    }

    companion object QuickActionsNavigator {
        private const val intentExtraKey = "dashboardViewModel"
        private const val selectActionKey = "selectedAction"

        fun createIntent(context: Context, dashboardViewModel: DashboardViewModel): Intent {
            return attachDashboard(
                Intent(
                    context,
                    QuickActionsActivity::class.java
                ),
                dashboardViewModel
            )
        }

        /**
         * Lets a caller add the dashboard to an intent it already has. createIntent uses it on a
         * new intent that targets this activity.
         */
        fun attachDashboard(intent: Intent, dashboardViewModel: DashboardViewModel): Intent {
            intent.putExtra(intentExtraKey, dashboardViewModel)
            return intent
        }

        /**
         * Returns null for any result code other than RESULT_OK. With RESULT_OK it returns null if
         * data is null, and -1 if the extra is missing. For example, tapping an item whose
         * actionId is 3 returns 3.
         */
        fun getSelectedAction(resultCode: Int, data: Intent?): Int? {
            return when (resultCode) {
                Activity.RESULT_OK -> {
                    data?.getIntExtra(selectActionKey, -1)
                }

                else -> null
            }
        }
    }

}
