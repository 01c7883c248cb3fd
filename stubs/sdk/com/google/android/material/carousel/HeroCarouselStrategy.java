// Stand-in for com.google.android.material.carousel.HeroCarouselStrategy (material 1.9+, not
// linkable here): one large item at a time.
package com.google.android.material.carousel;

public final class HeroCarouselStrategy extends CarouselStrategy {
    @Override
    boolean showsSeveralItems() {
        return false;
    }
}
