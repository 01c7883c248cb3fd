// Stand-in for com.google.androidbrowserhelper:androidbrowserhelper's TwaLauncher (the artifact is
// not served here). Only the members the app calls: launch() opens the builder's URL in a Custom
// Tab; WEBVIEW_FALLBACK_STRATEGY opens it with a plain VIEW intent; destroy() releases nothing, as
// this launcher binds no browser service.
package com.google.androidbrowserhelper.trusted;

import android.content.Context;
import android.content.Intent;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

public class TwaLauncher {
    public interface FallbackStrategy {
        void launch(Context context, TrustedWebActivityIntentBuilder twaBuilder,
                    String providerPackage, Runnable completionCallback);
    }

    public static final FallbackStrategy WEBVIEW_FALLBACK_STRATEGY =
            (context, twaBuilder, providerPackage, completionCallback) -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, twaBuilder.getUri());
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                if (completionCallback != null) completionCallback.run();
            };

    private final Context mContext;

    public TwaLauncher(Context context) {
        mContext = context;
    }

    public void launch(TrustedWebActivityIntentBuilder twaBuilder, CustomTabsCallback customTabsCallback,
                       Object splashScreenStrategy, Runnable completionCallback) {
        new CustomTabsIntent.Builder().build().launchUrl(mContext, twaBuilder.getUri());
        if (completionCallback != null) completionCallback.run();
    }

    public void destroy() {
    }
}
