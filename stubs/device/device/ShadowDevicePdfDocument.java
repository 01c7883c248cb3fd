// Stands in for the platform's PDF writer (android.graphics.pdf.PdfDocument), whose native Skia PDF
// back end the host (Robolectric) does not have: there a new document counts as closed at once.
// Here each page is drawn on a white bitmap of the page's size, a finished page is kept as a JPEG,
// and writeTo writes a PDF with one page object a page (its MediaBox the page's size, its content
// the page's picture), which device.ShadowDevicePdfRenderer and a PDF reader open. The
// document's own checks and page list stay the platform's. Installed for every test and the app
// runner by src/test/resources/robolectric.properties (shadows=...).
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowDevicePdfDocument {
    @RealObject private PdfDocument realDocument;
    private Bitmap currentPage;
    /** Each finished page: its width and height in points and its picture as a JPEG. */
    private final List<Object[]> pages = new ArrayList<>();

    @Implementation
    protected long nativeCreateDocument() {
        return 1; // any handle but 0: the document is open
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        if (ReflectionHelpers.<Long>getField(realDocument, "mNativeDocument") == 0) {
            throw new IllegalStateException("document is closed!");
        }
        if (ReflectionHelpers.getField(realDocument, "mCurrentPage") != null) {
            throw new IllegalStateException("Previous page not finished!");
        }
        if (pageInfo == null) {
            throw new IllegalArgumentException("page cannot be null");
        }
        currentPage = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        currentPage.eraseColor(Color.WHITE);
        PdfDocument.Page page = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(currentPage)),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
        ReflectionHelpers.setField(realDocument, "mCurrentPage", page);
        return page;
    }

    @Implementation
    protected void nativeFinishPage(long document) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        currentPage.compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
        pages.add(new Object[] {currentPage.getWidth(), currentPage.getHeight(), jpeg.toByteArray()});
        currentPage = null;
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        write(pdf, "%PDF-1.4\n");
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        for (int i = 0; i < pages.size(); i++) {
            int width = (Integer) pages.get(i)[0];
            int height = (Integer) pages.get(i)[1];
            byte[] jpeg = (byte[]) pages.get(i)[2];
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "]"
                    + " /Resources << /XObject << /Im0 " + (4 + 3 * i) + " 0 R >> >> /Contents " + (5 + 3 * i) + " 0 R >>");
            offsets.add(pdf.size());
            write(pdf, (4 + 3 * i) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.length + " >>\nstream\n");
            pdf.write(jpeg);
            write(pdf, "\nendstream\nendobj\n");
            String content = "q " + width + " 0 0 " + height + " 0 0 cm /Im0 Do Q";
            object(pdf, offsets, "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        int xref = pdf.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        write(pdf, table + "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    @Implementation
    protected void nativeClose(long document) {
        pages.clear();
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) {
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream pdf, String text) {
        pdf.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
