/*
 * Forwards force-dark settings to a WebSettingsBoundaryInterface given at construction, passing
 * each int through unchanged.
 */
package webkit.compat;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

/** Compatibility wrapper for android.webkit.WebSettings */
public class WebSettingsAdapter {
	public WebSettingsAdapter(WebSettingsBoundaryInterface settings){
		this.settings = settings;
	}
	public void applyForceDark(int forceDark){
		settings.setForceDark(forceDark);
	}
	public void applyForceDarkBehavior(int forceDarkBehavior){
		settings.setForceDarkBehavior(forceDarkBehavior);
	}
	private WebSettingsBoundaryInterface settings;
}
