package app.image;

/**
 * Enumerates two colour spaces, SRGB and DISPLAY_P3.
 */
public enum ColorSpace {
    SRGB,
    DISPLAY_P3
}
