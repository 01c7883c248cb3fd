/*
 * Lets the user reorder a list of page image files by dragging their thumbnails and edit a title,
 * with both kept in ScanPresenter2. onCreate restores the files and title from saved state, or
 * else from the intent, and attaches the presenter. It then builds a two-column grid in portrait
 * or a horizontal list otherwise, with an adapter that reads presenter.files. Drags call
 * presenter.moveFile. The presenter reaches back through the ScanView methods: notifyFilesMoved
 * redraws the list, showFiles returns the paths and title as the activity result, and
 * showSaveDialog shows a confirmation. Launcher's createIntent and parseResult use the same keys
 * to start the activity and read its result.
 */
package app.media

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.FileManager
import app.scan.ScanPresenter2
import app.ui.helpers.DialogOptions
import app.ui.helpers.hideKeyboard
import app.ui.helpers.setPositiveCallbackWithDialog
import app.ui.helpers.showKeyboard
import app.ui.installBackHandler
import app.util3.UiEventTracker
import com.afollestad.materialdialogs.MaterialDialog
import image.loader.ImageLoaders
import java.io.File
import com.almedor.resident.R

abstract class ReorderPagesActivity
constructor(
    private val layoutResId: Int?,
    fileManager: FileManager,
    resources: ReorderPagesActivity.Dependencies,
) : AppCompatActivity(), ScanPresenter2.ScanView {
    // Bundles the layout id and file manager with the scan resources so that the one-argument
    // constructor can feed the primary one.
    interface Dependencies : ScanPresenter2.ScanResources {
        val layoutResId: Int?
        val fileManager: FileManager
    }
    class PageViewHolder(view: View) : RecyclerView.ViewHolder(view)

    constructor(dependencies: Dependencies) : this(dependencies.layoutResId, dependencies.fileManager, dependencies)

    protected abstract val recyclerView: RecyclerView
    protected abstract val confirmButton: View
    protected abstract val backButton: View
    protected abstract val resetButton: View
    protected abstract val titleInput: EditText

    protected open fun createPageHandler(): DialogOptions? = null

    // Returning null makes showSaveDialog return without showing or recording a dialog.
    protected abstract fun createDialogBuilder(): MaterialDialog.Builder?

    private val presenter = ScanPresenter2(fileManager, resources)
    // Every dialog shown is kept here so that onStop can dismiss it.
    private val dialogs = mutableListOf<MaterialDialog>()
    private val pendingJobs = mutableListOf<Any>()

    override fun showSaveDialog(
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
    ) {
        val dialogBuilder = createDialogBuilder()
        createPageHandler()

        // Any null step in the chain ends at the return. The positive button finishes the
        // activity.
        val dialog = dialogBuilder
            ?.title(title)
            ?.content(message)
            ?.positiveText(positiveText)
            ?.negativeText(negativeText)
            ?.setPositiveCallbackWithDialog {
                finish()
            }?.show()
            ?: return

        dialogs.add(dialog)
    }

    private fun loadThumbnail(file: File, view: ImageView) {
        ImageLoaders.loadBitmapWithOptions(this, file).into(view)
    }

    fun bindPageViewHolder(
        holder: RecyclerView.ViewHolder,
        file: File,
        position: Int,
    ): Unit = with(holder.itemView) {
        // Position is zero-based, so the first card's number label reads "1".
        loadThumbnail(file, requireViewById(R.id.page_item_image))
        UiEventTracker.setTextSafely(findViewById<TextView>(R.id.page_item_number), (position + 1).toString())
    }

    fun createPageViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(R.layout.view_page_item, parent, false)
        return PageViewHolder(view)
    }

    override fun showFiles(
        pages: List<File>,
        title: String,
    ) {
        // The paths are sent as strings in the presenter's current order; parseResult maps them
        // back to File objects with the same keys.
        val result = Intent()
            .putStringArrayListExtra(KEY_PAGES, ArrayList(pages.map { it.path }))
            .putExtra(KEY_TITLE, title)

        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutResId?.let {
            setContentView(it)
        }

        titleInput.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_DONE -> {
                    hideKeyboard(titleInput)
                    true
                }
                else -> false
            }
        }

        // Saved state takes precedence over the intent, so a reorder or title edit survives
        // recreation. If neither holds pages, null is passed to the presenter.
        val files = savedInstanceState
            ?.getStringArrayList(KEY_PAGES)
            ?.map(::File)
            ?: intent.getStringArrayListExtra(KEY_PAGES)
                ?.map(::File)
        val title = savedInstanceState
            ?.getString(KEY_TITLE)
            ?: intent.getStringExtra(KEY_TITLE)

        presenter.attach(this, files, title)

        // Portrait uses a 2-column grid; any other orientation uses a single horizontal row.
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        recyclerView.layoutManager = if (isPortrait) {
            GridLayoutManager(this, 2)
        } else {
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        }

        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // The adapter keeps the list the presenter exposes when the adapter is created, and
            // notifyFilesMoved redraws from it.
            private val files = presenter.files

            override fun getItemCount(): Int = this.files.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                bindPageViewHolder(holder, this.files[position], position)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return createPageViewHolder(parent)
            }
        }

        // Dragging is allowed in all four directions, and the 0 swipe flags turn swiping off, so
        // onSwiped is never needed.
        val dragCallback = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
            0)
        {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Accepting every move lets ItemTouchHelper call onMoved, which passes the from
                // and to positions to the presenter.
                return true
            }

            override fun onMoved(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                fromPos: Int,
                target: RecyclerView.ViewHolder,
                toPos: Int,
                x: Int,
                y: Int
            ) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
                presenter.moveFile(fromPos, toPos)
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        }

        ItemTouchHelper(dragCallback).attachToRecyclerView(recyclerView)

        UiEventTracker.setTextSafely(titleInput, presenter.title)

        titleInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                when (v) {
                    is EditText -> v.selectAll()
                }
            }
        }

        UiEventTracker.addTextChangedListenerSafely(titleInput, object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            // Each keystroke sends the full current text to the presenter, so presenter.title
            // always matches the field.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.changeTitle(text.toString())
            }
        })

        confirmButton.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            // The confirm button only opens the keyboard on the title field; saving is started
            // from resetButton below.
            showKeyboard(titleInput)
        }

        resetButton.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            presenter.saveDocument()
        }

        backButton.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            onBackPressedDispatcher.onBackPressed()
        }

        installBackHandler(presenter)
    }

    override fun notifyFilesMoved() {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Mirrors the keys read in onCreate, storing the current order and title.
        outState.putStringArrayList(KEY_PAGES, ArrayList(presenter.files.map { it.path }))
        outState.putString(KEY_TITLE, presenter.title)
    }

    override fun onStop() {
        super.onStop()

        dialogs.forEach {
            it.dismiss()
        }

        pendingJobs.forEach { }
    }

    companion object Launcher {
        private const val KEY_PAGES = "pages"
        private const val KEY_TITLE = "title"

        fun createIntent(
            reorderPagesActivity : Intent,
            pages : List<File>,
            title : String
        ) : Intent {
            reorderPagesActivity.putStringArrayListExtra(KEY_PAGES, ArrayList(pages.map { it.path }))
            reorderPagesActivity.putExtra(KEY_TITLE, title)
            return reorderPagesActivity
        }

        fun parseResult(
            resultCode : Int,
            result : Intent?
        ) : Pair<List<File>?, String?>? {
            // Any code other than RESULT_OK gives null. OK with a missing intent gives a pair of
            // nulls.
            if (resultCode != Activity.RESULT_OK) return null
            val files = result?.getStringArrayListExtra(KEY_PAGES)?.map(::File)
            val title = result?.getStringExtra(KEY_TITLE)
            return files to title
        }
    }
}
