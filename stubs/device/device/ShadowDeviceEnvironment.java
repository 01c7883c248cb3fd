// Stands in for the device's storage layout (android.os.Environment) where the host (Robolectric)
// differs from a device: on a device the public folders (Download, Pictures, ...) lie under the
// external storage directory, so the app's FileProvider (external-path ".") can hand their files
// to other apps; Robolectric puts them in a temporary folder of their own. Installed for every
// test and the app runner by src/test/resources/robolectric.properties (shadows=...).
package device;

import android.os.Environment;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

@Implements(Environment.class)
public class ShadowDeviceEnvironment extends ShadowEnvironment {

    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        File root = getExternalStorageDirectory();
        File dir = type == null ? root : new File(root, type);
        dir.mkdirs();
        return dir;
    }
}
