package app.ui.models

import android.content.Context
import android.view.View
import app.auth.support.ScrubbingLogger
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import app.resources2.RawIds
import app.resources2.StringIds
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import p7.b_2
import p7.c_2
import p7.e_2
import r7.d_2
import r7.f_2

@EpoxyModelClass
abstract class HomeMapModel : EpoxyModelWithHolder<HomeMapModel.HomeMapHolder>(), e_2, Af.a_2 {

    @EpoxyAttribute
    var homeLatLng: LatLng? = null

    private var mapStyle: d_2? = null

    /**
     * A missing style resource is logged and leaves mapStyle as it was, so the map keeps its
     * default look on a first failure.
     */
    private fun loadMapStyle(context: Context) {
        try {
            mapStyle = d_2.c(context, RawIds.map_style)
        } catch (e: android.content.res.Resources.NotFoundException) {
            val logger: ScrubbingLogger = getKoin().c().i().g(ScrubbingLogger::class, null, null)
            logger.report(e, "MapView", "Cannot find map style")
        }
    }

    /**
     * Does nothing when homeLatLng is null. The marker, the "Home" title, the call with 17f and
     * the style are applied only when a location is set.
     */
    override fun E0(googleMap: c_2) {
        homeLatLng?.let {
            googleMap.a(
                f_2()
                    .E0(it)
                    .F0("Home")
            )
            googleMap.b(b_2.a(it, 17f))
            applyMapStyle(googleMap)
        }
    }

    private fun applyMapStyle(googleMap: c_2) {
        mapStyle?.let { style ->
            val success = googleMap.c(style)
            // A false result is only logged. The map stays usable without the style.
            if (!success) {
                val logger: ScrubbingLogger = getKoin().c().i().g(ScrubbingLogger::class, null, null)
                logger.reportMessage("MapView", "Cannot parse map style")
            }
        }
    }

    override fun bind(holder: HomeMapHolder) {
        holder.map.a(this)
        val context = holder.map.context
        // Runs on every bind, re-reading the raw style resource each time.
        loadMapStyle(context)
    }

    override fun getDefaultLayout(): Int = StringIds.item_home_map

    class HomeMapHolder : BaseViewHolder() {
        val map by bind<MapView>(IdRes.map)

        override fun onViewBound(itemView: View) {
            super.onViewBound(itemView)
            map.b(null)
        }
    }
}
