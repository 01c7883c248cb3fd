// Stands in for the device camera's sensor (android.hardware.Camera.takePicture), which the host
// (Robolectric) does not have: Robolectric's camera shadow hands the JPEG callback no bytes; this
// one hands a JPEG of the picture size the app set in the camera's parameters, a plain grey frame
// with one solid shape (what the camera "sees"), so a photo taken by the app's own capture screen
// is a picture. Cameras, parameters and previews stay Robolectric's ShadowCamera's. Installed for
// every test and the app runner by src/test/resources/robolectric.properties (shadows=...).
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import java.io.ByteArrayOutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    @RealObject private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (raw != null) raw.onPictureTaken(null, camera);
        if (jpeg != null) jpeg.onPictureTaken(frame(getParameters().getPictureSize()), camera);
    }

    private static byte[] frame(Camera.Size size) {
        int width = size != null && size.width > 0 ? Math.min(size.width, 640) : 640;
        int height = size != null && size.height > 0 ? Math.min(size.height, 480) : 480;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xD8, 0xD8, 0xD4));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(0x6D, 0x7B, 0x8A));
        canvas.drawRect(width / 4f, height / 3f, width * 3 / 4f, height * 5 / 6f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
