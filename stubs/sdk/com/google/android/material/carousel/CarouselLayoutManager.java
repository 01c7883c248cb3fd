// Stand-in for com.google.android.material.carousel.CarouselLayoutManager (material 1.9+, not
// linkable here): a horizontal LinearLayoutManager. Items keep their own widths (no masking or
// size keylines); the strategy and the alignment are kept for the caller to read.
package com.google.android.material.carousel;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CarouselLayoutManager extends LinearLayoutManager {
    public static final int ALIGNMENT_START = 0;
    public static final int ALIGNMENT_CENTER = 1;

    private final CarouselStrategy strategy;
    private int carouselAlignment = ALIGNMENT_START;

    public CarouselLayoutManager(CarouselStrategy strategy) {
        super(null, HORIZONTAL, false);
        this.strategy = strategy;
    }

    public CarouselStrategy getCarouselStrategy() {
        return strategy;
    }

    public int getCarouselAlignment() {
        return carouselAlignment;
    }

    public void setCarouselAlignment(int alignment) {
        carouselAlignment = alignment;
        requestLayout();
    }
}
