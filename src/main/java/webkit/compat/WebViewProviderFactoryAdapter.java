/*
 * Implements ProviderFactory by forwarding each call to a WebViewProviderFactoryBoundaryInterface
 * held in a package-visible field.
 */
package webkit.compat;

import boundary.BoundaryCasts;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * Simple {@link ProviderFactory} implementation delegating to {@link WebViewProviderFactoryBoundaryInterface}
 */
public class WebViewProviderFactoryAdapter implements ProviderFactory {
    /**
     * Sole constructor.
     */
    public WebViewProviderFactoryAdapter(WebViewProviderFactoryBoundaryInterface delegate){
        this.delegate = delegate;
    }

    @Override
    public String[] getSupportedFeatures() {
        return delegate.getSupportedFeatures();
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        // The delegate's converter is passed through BoundaryCasts.castTo with the
        // WebkitToCompatConverterBoundaryInterface class, then cast and returned.
        return (WebkitToCompatConverterBoundaryInterface) BoundaryCasts.castTo(
                WebkitToCompatConverterBoundaryInterface.class, delegate.getWebkitToCompatConverter());
    }

    WebViewProviderFactoryBoundaryInterface delegate;
}
