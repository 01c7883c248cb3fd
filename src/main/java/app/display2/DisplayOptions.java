/*
 * Mutable set of public image display settings that callers fill in field by field; every field
 * starts as false, null or -1.
 */
package app.display2;

import app.imaging.Listener;
import app.imaging.Transformation;

import android.graphics.drawable.Drawable;

/**
 * Opciones de configuración para la visualización de imágenes.
 */
public class DisplayOptions {

  public boolean fadeIn          = false;

  /**
   * Every drawable defaults to null, meaning none has been supplied.
   */
  public Drawable loadingDrawable   = null;
  public Drawable errorDrawable     = null;
  public Drawable emptyDrawable     = null;
  public Drawable fallbackDrawable  = null;
  public Drawable placeholderDrawable = null;
  public Drawable overlayDrawable    = null;

  /**
   * -1 marks width, height and radius as unset; nothing in this class interprets them further.
   */
  public int width             = -1;
  public int height            = -1;
  public int radius            = -1;
  public Transformation transformation  = null;
  public Listener listener        = null;

  public boolean animate         = false;
  public boolean crossFade      = false;
  public boolean centerCrop     = false;
  public boolean skipMemoryCache = false;
  /**
   * animationId and priority also use -1 as their unset value.
   */
  public int    animationId     = -1;
  public boolean circleCrop     = false;
  public boolean autoRotate     = false;
  public int    priority        = -1;
}
