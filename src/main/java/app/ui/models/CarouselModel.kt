/*
 * Epoxy model for a horizontal image carousel. It owns one RecyclerView adapter, one snap helper
 * and two CarouselLayoutManager instances, and installs them on the holder's RecyclerView the
 * first time that view is bound. The inner adapter reads items directly from the model field and
 * loads each entry into an image view through provideForView. It reports taps to the optional
 * PositionListener with the tapped position. A later bind that finds this same adapter only calls
 * notifyDataSetChanged, so changes to the items show without rebuilding the carousel.
 */
package app.ui.models

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.epoxy.BaseViewHolder
import app.epoxy.IndicatorAttacher
import app.resources2.IdRes
import app.resources2.ResourceIds
import app.ui.BindingViewHolder
import app.ui.binding.CarouselItemBinding
import app.ui.createBindingHolder
import app.ui2.provideForView
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.carousel.CarouselSnapHelper
import com.google.android.material.carousel.HeroCarouselStrategy
import com.google.android.material.carousel.MultiBrowseCarouselStrategy
import com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator

@EpoxyModelClass
abstract class CarouselModel : EpoxyModelWithHolder<CarouselModel.CarouselHolder>() {

    /**
     * Each entry is handed to provideForView unchanged, so its type must be one that
     * provideForView can load. An empty list gives an adapter with zero items.
     */
    @EpoxyAttribute
    var items: List<Any> = emptyList()

    @EpoxyAttribute
    var listener: PositionListener? = null

    /**
     * A LayoutManager can serve only one RecyclerView at a time, so each model instance keeps its
     * own layout managers and snap helper.
     */
    private val snapHelper = CarouselSnapHelper()

    private val multiBrowseLayoutManager = CarouselLayoutManager(
        MultiBrowseCarouselStrategy()
    ).apply {
        setCarouselAlignment(CarouselLayoutManager.ALIGNMENT_CENTER)
    }

    private val heroLayoutManager = CarouselLayoutManager(
        HeroCarouselStrategy()
    ).apply {
        setCarouselAlignment(CarouselLayoutManager.ALIGNMENT_CENTER)
    }



    /**
     * The adapter is created once per model and reads the current items on every call, so
     * reassigning items takes effect at the next notify.
     */
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BindingViewHolder = CarouselItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).createBindingHolder()

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            (holder as? BindingViewHolder)
                ?.binding
                ?.let { it as? CarouselItemBinding }
                ?.let { binding ->
                    binding.image
                        .provideForView(items[position])
                        .loadInto(binding.image)
                    // The position is the one captured when this view was bound.
                    // notifyDataSetChanged in bind rebinds every visible item, so it stays current
                    // after the items change.
                    binding.image.setOnClickListener { view ->
                        UiEventTracker.onViewClick(view)
                        listener?.onPositionSelected(position)
                    }
                }
        }
    }

    override fun bind(holder: CarouselHolder) {
        holder.carousel.let { carousel ->
            when (carousel.adapter) {
                // First bind on this RecyclerView. The layout strategy is chosen only here: three
                // items pick multi-browse, while one or zero items pick hero. A later change in
                // item count does not switch it.
                null -> {
                    carousel.adapter = adapter
                    carousel.layoutManager =
                        if (items.size > 1) multiBrowseLayoutManager
                        else heroLayoutManager
                    snapHelper.attachToRecyclerView(carousel)
                    IndicatorAttacher().attach(
                        holder.indicator,
                        carousel,
                        snapHelper
                    )
                }
                // The when compares against this model's own adapter. A match means the view is
                // already set up, so only the data is refreshed. Any other adapter is swapped out,
                // but the layout manager, snap helper and indicator from the first setup stay in
                // place.
                adapter -> adapter.notifyDataSetChanged()
                else -> carousel.adapter = adapter
            }
        }
    }

    /**
     * Receives the adapter position of a tapped image.
     */
    interface PositionListener {
        fun onPositionSelected(position: Int)
    }

    class CarouselHolder : BaseViewHolder() {
        val carousel by bind<RecyclerView>(IdRes.carousel)
        val indicator by bind<BaseDotsIndicator>(IdRes.carouselIndicator)
    }

    override fun getDefaultLayout(): Int = ResourceIds.imageCarousel

}
