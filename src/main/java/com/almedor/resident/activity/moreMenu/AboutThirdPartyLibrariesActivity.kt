package com.almedor.resident.activity.moreMenu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.resources2.DrawableIds
import app.store.BaseActivity
import com.almedor.resident.R
import com.almedor.resident.data.ThirdPartyLibrariesDTO
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * The About screen's "third-party libraries" page: one row per library the app ships with, its
 * name and version over its licence, read from the bundled list (res/raw, ThirdPartyLibrariesDTO
 * rows in the JSON names Name/Version/License).
 */
class AboutThirdPartyLibrariesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.thirdPartyLibrariesTitle)
        // the up button every other screen shows (BaseActivity.setupToolbar's), on the window's
        // action bar; BaseActivity.onSupportNavigateUp goes back
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(DrawableIds.ic_navigate_up)
        }
        val libraries = readLibraries(this)
        val list = ListView(this)
        list.adapter = object : ArrayAdapter<ThirdPartyLibrariesDTO>(this, android.R.layout.simple_list_item_2, android.R.id.text1, libraries) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = super.getView(position, convertView, parent)
                val library = getItem(position)
                row.findViewById<TextView>(android.R.id.text1)!!.text =
                    listOfNotNull(library?.name, library?.version).joinToString(" ")
                row.findViewById<TextView>(android.R.id.text2)!!.text = library?.license.orEmpty()
                return row
            }
        }
        setContentView(list)
    }

    companion object {
        fun createIntent(context: Context): Intent =
            Intent(context, AboutThirdPartyLibrariesActivity::class.java)

        fun readLibraries(context: Context): List<ThirdPartyLibrariesDTO> {
            val json = context.resources.openRawResource(R.raw.third_party_libraries)
                .bufferedReader().use { it.readText() }
            val type = Types.newParameterizedType(List::class.java, ThirdPartyLibrariesDTO::class.java)
            return Moshi.Builder().build().adapter<List<ThirdPartyLibrariesDTO>>(type).fromJson(json).orEmpty()
        }
    }
}
