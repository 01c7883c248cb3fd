/*
 * Drives a password form whose fields, requirement checklist and submit button are all updated
 * from streams of an abstract PasswordFormPresenter that each subclass supplies. onCreateView
 * inflates FormBinding2, wires the checklist adapter and the text watchers, calls onRefresh and
 * sends submit clicks to refresh. onStart then subscribes to every presenter stream and adds each
 * subscription to the view store. The title stream's validity flag updates the checklist, the
 * confirm fields and the third input's icon. Fetch errors go to the field validator first and then
 * to onError.
 */
package com.almedor.resident.fragment.security

import app.util3.UiEventTracker
import app.ui.FileAdapter

import app.resources2.AttrIds
import app.resources2.ColorIds
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.StringIds

import app.ui.BindingViewHolder
import app.ui.createBindingHolder

import app.ui.helpers.TextWatcherFactory

import app.ui.binding.FormBinding2
import app.ui.binding.IconTextItemBinding

import app.account.password.PasswordFormPresenter

import app.epoxy.FieldValidator
import app.epoxy.getThemeAttrData
import app.epoxy.clearError
import app.epoxy.showError
import app.epoxy.visibilityMap

import app.listmodels.ApiError


import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.fragment.BaseFragment

import app.dialogs.DialogOwner
import dialogs.setProgressDialogVisible

import resources.DrawableResources

abstract class BaseModifyPasswordFragment : BaseFragment(), DialogOwner {
    private val validator = FieldValidator()
    override var dialog: MaterialDialog? = null
    abstract val viewContract: PasswordFormPresenter
    protected lateinit var binding: FormBinding2
    /**
     * Each item is a string resource id for one requirement. The row text comes from that id, and
     * the row's colour and icon follow viewContract.isItemSelected at bind time, so
     * notifyDataSetChanged is enough to recolour every row.
     */
    private val mAdapter = object : FileAdapter<Int>(LayoutIds.passwordRequirementRow) {
        override fun describeItem(holder: RecyclerView.ViewHolder, position: Int, item: Int): CharSequence {
            return titleFor(holder, position, item)
        }

        override fun createViewHolder(view: View): RecyclerView.ViewHolder {
            return IconTextItemBinding.bind(view).createBindingHolder()
        }

        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: Int) {
            bindRow(holder, position, item)
        }

        protected fun titleFor(holder: RecyclerView.ViewHolder, position: Int, item: Int) =
            getString(item)

        protected fun bindRow(holder: RecyclerView.ViewHolder, position: Int, item: Int) {
            // Holders that are not a BindingViewHolder over an IconTextItemBinding are left
            // unbound instead of throwing.
            val binding = (holder as? BindingViewHolder)?.binding as? IconTextItemBinding ?: return
            UiEventTracker.setTextSafely(binding.title, getString(item))
            binding.title.setTextColor(textColorFor(binding.title, item))
            binding.icon.setImageResource(iconResFor(item))
        }
    }

    /**
     * Returns the met-requirement drawable for a valid value and null otherwise, so the end icon
     * is removed rather than swapped for an unmet icon. It is also null while the fragment has no
     * context.
     */
    private fun iconDrawable(isValidPassword: Boolean): Drawable? = context?.let {
        if (isValidPassword) DrawableResources.getDrawable(it, DrawableIds.requirementMet) else null
    }

    private fun iconResFor(requirement: Int) =
        when (viewContract.isItemSelected(requirement)) {
            true -> DrawableIds.requirementMet
            false -> DrawableIds.requirementUnmet
        }

    private fun textColorFor(titleView: View, item: Int) =
        when (viewContract.isItemSelected(item)) {
            // The met colour is read from a theme attribute, while the unmet colour is a fixed
            // colour resource.
            true -> titleView.context.getThemeAttrData(AttrIds.requirementMetTextColor)
            false -> DrawableResources.getColor(titleView.context, ColorIds.requirementUnmetText)
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        val binding = FormBinding2.inflate(inflater, container, false)

        // Runs before the list and the watchers are set up, so focus moves to the third input only
        // if the presenter already reports loading when the view is created.
        binding.focusIfLoading()

        binding.setupList()

        binding.bindInputs()

        viewContract.onRefresh()

        binding.submitButton.setOnClickListener {
            UiEventTracker.onViewClick(it)
            viewContract.refresh()
        }

        // Assigned just before returning, so the lateinit field is set before subclasses'
        // onViewCreated and the onStart subscriptions read it.
        this.binding = binding

        return binding.root
    }

    private fun FormBinding2.focusIfLoading() {
        if (viewContract.isLoading()) {
            thirdInput.requestFocus()
        }
    }

    /**
     * Open so that a subclass can add watchers for extra inputs. An override should still call
     * bindBaseInputs to keep the base wiring.
     */
    protected open fun FormBinding2.bindInputs() = bindBaseInputs(this)

    /**
     * The third input gets two watchers, the presenter's and then a scrolling one. The first input
     * gets the presenter's second watcher.
     */
    protected fun bindBaseInputs(form: FormBinding2) = with(form) {
        UiEventTracker.addTextChangedListenerSafely(thirdInput, viewContract.getFirstTextWatcher())

        // Keep the bottom of the form in view while typing.
        UiEventTracker.addTextChangedListenerSafely(thirdInput, TextWatcherFactory.create {
            scrollView.smoothScrollTo(0, scrollView.height)
        })

        UiEventTracker.addTextChangedListenerSafely(firstInput, viewContract.getSecondTextWatcher())
    }

    /**
     * Subscriptions are made on each start. The binding is already set here because onCreateView
     * runs before onStart.
     */
    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()

        viewContract.start()

        getViewStore().add(
            viewContract.getFooterStream().subscribe { setTitleVisibility(it) },

            viewContract.getHeaderStream().subscribe { UiEventTracker.setTextSafely(binding.submitButton, getString(it)) },

            viewContract.getTitleStream().subscribe {
                // Rows are rebound first. With true, the checklist is hidden, the confirm fields
                // are shown and the third input gets the met icon. With false, the reverse
                // happens, the icon is dropped and the confirm input is emptied.
                mAdapter.notifyDataSetChanged()
                updateListVisibility(it)
                updateConfirmFields(it)
                updateThirdInputIcon(it)
            },

            viewContract.getIconStream().subscribe {
                // A false value means the confirmation does not match, so the mismatch message is
                // placed on the confirm field's layout.
                when (it) {
                    true -> binding.firstLayout.clearError()
                    false -> binding.firstLayout.showError(
                        getString(StringIds.confirmPasswordMismatch)
                    )
                }
            },

            viewContract.getSubtitleStream().subscribe {
                updateFirstInputIcon(it)
            },

            viewContract.getStartSettings().subscribe { mAdapter.render(it, view) },

            viewContract.getActionStream().subscribe {
                binding.submitButton.isEnabled = it
            },

            viewContract.getStateStream().subscribe {
                // The flag shows or hides the shared progress dialog with a fixed message.
                setProgressDialogVisible(it, getString(StringIds.progressMessage))
            },

            viewContract.getItemsStream().subscribe {
                // Each emission counts as a completed submit and is passed to the subclass.
                onSuccess()
            },

            viewContract.fetch().subscribe {
                // Each error is consumed once. Field-level errors are shown by the validator
                // before onError handles the whole ApiError.
                it.consume { error ->
                    validator.showErrors(error.fieldErrors)
                    onError(error)
                }
            }
        )
    }

    protected abstract fun onSuccess()
    protected abstract fun onError(error: ApiError)

    private fun updateFirstInputIcon(isValidPassword: Boolean) {
        binding.firstInput.run {
            setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable(isValidPassword), null)
        }
    }

    private fun updateConfirmFields(isValidPassword: Boolean) {
        binding.firstLayout.visibility =
            visibilityMap.getValue(isValidPassword)
        binding.firstLabel.visibility =
            visibilityMap.getValue(isValidPassword)
        // The empty-string check skips setText when the field is already empty, so hiding the
        // confirm fields causes no extra text change.
        if (!isValidPassword && binding.firstInput.text.toString() != "") {
            UiEventTracker.setTextSafely(binding.firstInput, "")
        }
    }

    /**
     * Applies one raw View visibility value from the footer stream to the footer, the second label
     * and the second layout together.
     */
    private fun setTitleVisibility(visibility: Int) {
        listOf(
            binding.footer,
            binding.secondLabel,
            binding.secondLayout
        ).forEach {
            it.visibility = visibility
        }
    }

    private fun updateThirdInputIcon(isValidPassword: Boolean) {
        binding.thirdInput.run {
            setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable(isValidPassword), null)
        }
    }

    private fun updateListVisibility(isValidPassword: Boolean) {
        // Negated, so the checklist is visible exactly while the password is not valid, the
        // opposite of the confirm fields.
        binding.list.visibility =
            visibilityMap.getValue(!isValidPassword)
    }

    private fun FormBinding2.setupList() {
        // Vertical and not reversed. The adapter is the fragment's single mAdapter instance, so
        // stream updates reach the rows on screen.
        list.layoutManager =
            LinearLayoutManager(root.context, LinearLayoutManager.VERTICAL, false)
        list.adapter = mAdapter
    }
}
