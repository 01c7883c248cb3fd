/*
 * Resolves Lottie Font requests to Android Typefaces through two caches. getTypeface first looks
 * up the family-and-style pair in styleCache. On a miss, loadTypeface checks familyCache, then any
 * typeface carried by the request, and finally loads an asset file from the host view's context
 * and caches it by family. applyStyle then derives bold or italic from the style name before the
 * result is stored per family and style.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.model.Font;
import cache.ObjectPair;

import com.airbnb.lottie.FontAssetDelegate;

import com.airbnb.lottie.utils.Logger;

public class FontLoader {
  /**
   * One lookup key object, refilled with family and style at the start of every getTypeface call
   * before it is used for styleCache.
   */
  private final ObjectPair key = new ObjectPair();
  private final Map<ObjectPair, Typeface> styleCache = new HashMap<>();
  private final Map<String, Typeface> familyCache = new HashMap<>();
  private final AssetManager assets;
  private String extension = ".ttf";

  public FontLoader(Drawable.Callback callback, FontAssetDelegate fontDelegate) {
    if (!(callback instanceof View)) {
      Logger.warning("LottieDrawable must be inside of a view for images to work.");
      // Without a View there is no Context to read assets from, so assets stays null.
      assets = null;
      return;
    }

    assets = ((View) callback).getContext().getAssets();
  }

  private Typeface loadTypeface(Font fontRequest) {
    String familyName = fontRequest.getFamily();
    Typeface typeface = familyCache.get(familyName);
    if (typeface != null) {
      return typeface;
    }
    fontRequest.getStyle();
    fontRequest.getName();
    // A typeface supplied with the request is returned without caching.
    if (fontRequest.getTypeface() != null) {
      return fontRequest.getTypeface();
    }
    typeface = createTypeface(familyName);
    familyCache.put(familyName, typeface);
    return typeface;
  }

  private Typeface createTypeface(String familyName) {
    // Example: family "Roboto" with the default extension gives the asset path fonts/Roboto.ttf.
    String name = "fonts/" + familyName + extension;

    return Typeface.createFromAsset(assets, name);
  }

  /**
   * Derives bold/italic from the style name and applies it to the typeface.
   */
  private Typeface applyStyle(Typeface typeface, String style) {
    // Matching is case-sensitive substring search: "Bold Italic" gives BOLD_ITALIC, while "bold"
    // stays NORMAL.
    boolean isItalic = style.contains("Italic");
    boolean isBold = style.contains("Bold");
    int typefaceStyle = Typeface.NORMAL;
    if (isItalic && isBold) {
      typefaceStyle = Typeface.BOLD_ITALIC;
    } else if (isItalic) {
      typefaceStyle = Typeface.ITALIC;
    } else if (isBold) {
      typefaceStyle = Typeface.BOLD;
    }
    // If the typeface already has the wanted style it is returned as is; otherwise Typeface.create
    // derives a styled variant from it.
    if (typeface.getStyle() == typefaceStyle) {
      return typeface;
    }
    return Typeface.create(typeface, typefaceStyle);
  }

  /**
   * Sets the font extension to use. Default is ".ttf". Extension should include the initial dot.
   */
  public void setExtension(String extension) {
    this.extension = extension;
  }

  public void setFontDelegate(FontAssetDelegate fontDelegate) {
  }

  public Typeface getTypeface(Font fontRequest) {
    this.key.set(fontRequest.getFamily(), fontRequest.getStyle());
    Typeface typeface = this.styleCache.get(this.key);
    if (typeface != null) {
      return typeface;
    }

    typeface = loadTypeface(fontRequest);
    typeface = applyStyle(typeface, fontRequest.getStyle());
    this.styleCache.put(this.key, typeface);
    return typeface;
  }
}
