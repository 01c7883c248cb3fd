// Stand-in for com.google.android.material.carousel.CarouselStrategy (material 1.9+, whose
// resources Debian's aapt2 cannot link): the strategy a CarouselLayoutManager is built with. It
// only tells how many items share the row at once.
package com.google.android.material.carousel;

public abstract class CarouselStrategy {
    abstract boolean showsSeveralItems();
}
