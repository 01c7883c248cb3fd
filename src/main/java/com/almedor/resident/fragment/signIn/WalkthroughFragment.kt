/*
 * Shows a swipeable walkthrough in a ViewPager2 whose pages are inflated straight from layout
 * resources, with a dots indicator bound to the pager. A page transformer fades each page by its
 * distance from the center and shifts three child views at different speeds for parallax. While
 * the first page is being swiped away, a scroll callback sends a matching translation and overlay
 * alpha to the host. The host only receives these calls if the attached context implements
 * IParent.
 */
package com.almedor.resident.fragment.signIn

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.almedor.resident.R
import com.almedor.resident.fragment.BaseFragment
import app.ui.binding.PagerBinding2
import kotlin.math.abs

class WalkthroughFragment : BaseFragment() {
    interface IParent {
        /**
         * Sets the alpha of the overlay shown during the walkthrough
         *
         * @param alpha the alpha value, 0 for transparent, 1 for fully opaque
         */
        fun setOverlayAlpha(alpha: Float?)


        /**
         * Provides the translation value so the parent container can move along with
         * walkthrough content
         */
        fun setContentTranslation(translation: Float?)
    }

    companion object {
        fun newInstance() = WalkthroughFragment()

        // Parallax, fade in and out effect synced with the translation
        private fun transformPage(view: View, position: Float) = view.run {
            // Position is the page's offset in page widths, 0 when centered; e.g. width 1000 at
            // position 0.5 gives 500, moving the background 375, the station image 250 and the
            // steps image 125, with alpha 0.5.
            val widthFactor = width * position
            when {
                // Page is off-screen to the left.
                position < -1 -> alpha = 0f

                // Page is visible or partially visible.
                position <= 1 -> {
                    findViewById<View>(R.id.imageBackground5)?.translationX = .75f * widthFactor
                    findViewById<View>(R.id.pickYourStationImage)?.translationX = .5f * widthFactor
                    findViewById<View>(R.id.threeSteps5Image)?.translationX = .25f * widthFactor
                    alpha = 1f - abs(position)
                }

                // Page is off-screen to the right.
                else -> alpha = 0f
            }
        }
    }

    private var parent: IParent? = null

    private val mAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The view type is a layout resource id, so each page inflates its own layout and
            // nothing is bound afterwards.
            val view = LayoutInflater.from(context).inflate(viewType, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        }

        // Each page's layout resource doubles as its view type
        override fun getItemViewType(position: Int) = pages[position]

        override fun getItemCount() = pages.size
    }

    private val pageTransformer =
        ViewPager2.PageTransformer { view, position -> transformPage(view, position) }

    private val mPageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int,
        ) {
            // Position 0 covers only the swipe between the first and second pages; e.g. offset 0.4
            // on a 1000-pixel pager gives translation -300 and overlay alpha 0.6, while any later
            // page hides the overlay.
            if (position == 0) {
                parent?.setContentTranslation(-positionOffset * .75f * mBinding.pagerView.width)
                parent?.setOverlayAlpha(1f - abs(positionOffset))

            } else {
                parent?.setOverlayAlpha(0f)
            }
        }
    }

    private lateinit var mBinding: PagerBinding2

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without IParent the host gets no calls, since every parent call is null-safe.
        if (context is IParent) {
            parent = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mBinding = PagerBinding2.inflate(inflater, container, false)
        mBinding.run {
            pagerView.adapter = mAdapter
            pagerView.setPageTransformer(pageTransformer)
            pagerView.registerOnPageChangeCallback(mPageChangeListener)
            dotsIndicator.setViewPager2(pagerView)
        }
        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding.pagerView.unregisterOnPageChangeCallback(mPageChangeListener)
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that scroll callbacks arriving after detach cannot reach the old host.
        parent = null
    }
}
