// Stand-in for com.google.android.material.carousel.CarouselSnapHelper (material 1.9+, not
// linkable here): snaps one item at a time, as PagerSnapHelper does.
package com.google.android.material.carousel;

import androidx.recyclerview.widget.PagerSnapHelper;

public class CarouselSnapHelper extends PagerSnapHelper {
}
