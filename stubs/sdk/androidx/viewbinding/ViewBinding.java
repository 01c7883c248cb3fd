// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding), which the
// registry does not serve: the one member the app's bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
