/*
 * Turns android.webkit.WebSettings into WebSettingsAdapter objects through a boundary converter
 * fixed at construction.
 */
package webkit.compat;

import boundary.BoundaryCasts;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/** Compatibility wrapper for {@link WebkitToCompatConverterBoundaryInterface} implementation */
public class WebkitConverterAdapter {
	/**
	 * Adapt {@link WebkitToCompatConverterBoundaryInterface}.
	 */
	public WebkitConverterAdapter(WebkitToCompatConverterBoundaryInterface converter) {
		this.converter = converter;
	}

	public WebSettingsAdapter adaptSettings(android.webkit.WebSettings webkitSettings) {
		// Each call builds a new adapter: the converter's result is run through
		// BoundaryCasts.castTo for WebSettingsBoundaryInterface and then wrapped.
		return new WebSettingsAdapter((WebSettingsBoundaryInterface) BoundaryCasts.castTo(WebSettingsBoundaryInterface.class,
				converter.convertSettings(webkitSettings)));
	}

	final private WebkitToCompatConverterBoundaryInterface converter;
}
