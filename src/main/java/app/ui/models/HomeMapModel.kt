/*
 * Shows the home location on an embedded Google map inside an Epoxy list. bind asks for the map
 * asynchronously, with this model as the callback, and loads a custom style from a raw resource.
 * onMapReady then places a marker at homeLatLng, moves the camera to it and applies the style if
 * it loaded. Style problems are reported through a ScrubbingLogger fetched from Koin instead of
 * being thrown, so the map is still shown without the style.
 */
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
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import org.koin.core.component.KoinComponent

@EpoxyModelClass
abstract class HomeMapModel : EpoxyModelWithHolder<HomeMapModel.HomeMapHolder>(), OnMapReadyCallback, KoinComponent {

    @EpoxyAttribute
    var homeLatLng: LatLng? = null

    /**
     * Set by loadMapStyle on each bind. It stays null when the raw resource is missing, and then
     * applyMapStyle does nothing.
     */
    private var mapStyle: MapStyleOptions? = null

    private fun loadMapStyle(context: Context) {
        try {
            mapStyle = MapStyleOptions.loadRawResourceStyle(context, RawIds.map_style)
        } catch (e: android.content.res.Resources.NotFoundException) {
            val logger: ScrubbingLogger = getKoin().get()
            logger.report(e, "MapView", "Cannot find map style")
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // With no home location nothing is drawn, and the style is not applied either.
        homeLatLng?.let {
            googleMap.addMarker(
                MarkerOptions()
                    .position(it)
                    .title("Home")
            )
            // Zoom level 17 centres the camera closely on the home marker.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 17f))
            applyMapStyle(googleMap)
        }
    }

    private fun applyMapStyle(googleMap: GoogleMap) {
        mapStyle?.let { style ->
            val success = googleMap.setMapStyle(style)
            // setMapStyle returns false when the style cannot be parsed, and there is no exception
            // to pass, so null is reported.
            if (!success) {
                val logger: ScrubbingLogger = getKoin().get()
                logger.report(null, "MapView", "Cannot parse map style")
            }
        }
    }

    override fun bind(holder: HomeMapHolder) {
        holder.map.getMapAsync(this)
        val context = holder.map.context
        loadMapStyle(context)
    }

    override fun getDefaultLayout(): Int = StringIds.item_home_map

    class HomeMapHolder : BaseViewHolder() {
        val map by bind<MapView>(IdRes.map)

        override fun bindView(itemView: View) {
            super.bindView(itemView)
            // MapView must receive onCreate before it can display a map; null means no saved state
            // is restored.
            map.onCreate(null)
        }
    }
}
