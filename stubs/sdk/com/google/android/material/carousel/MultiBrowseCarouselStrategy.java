// Stand-in for com.google.android.material.carousel.MultiBrowseCarouselStrategy (material 1.9+,
// not linkable here): several items side by side.
package com.google.android.material.carousel;

public final class MultiBrowseCarouselStrategy extends CarouselStrategy {
    @Override
    boolean showsSeveralItems() {
        return true;
    }
}
