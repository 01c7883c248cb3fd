/*
 * Builds a PDF with one page per decodable image. createWriter returns a fresh writer, each
 * addFile appends a page, and save writes and then closes the document, so every page must be
 * added before save.
 */
package app.scan

import android.graphics.Bitmap
import app.scan.ScanPresenter.PdfMaker
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/** Writes scanned page images into a PDF document. */
class PdfExporter : PdfMaker {
    override fun createWriter(): PdfMaker.PdfWriter {
        return PdfWriterImpl()
    }

    class PdfWriterImpl : PdfMaker.PdfWriter {
        private val document = PdfDocument()

        override fun addFile(imageFile: File) {
            // A file that BitmapFactory cannot decode yields null and is skipped without adding a
            // page.
            val bitmap = FileInputStream(imageFile).use {
                BitmapFactory.decodeStream(
                    it,
                    null,
                    BitmapFactory.Options()
                )
            } ?: return
            // Width is fixed at 850 points and height keeps the aspect ratio, e.g. a 3000x4000
            // image gives 850 by 1133 after truncation; page numbers start at 1.
            val height = (100 * 8.5 * bitmap.height / bitmap.width)
            val page = document.startPage(
                PdfDocument.PageInfo.Builder(
                    (100 * 8.5).toInt(),
                    height.toInt(),
                    document.pages.size + 1
                ).create()
            )
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, (100 * 8.5).toInt(), height.toInt(), true)
            page.canvas.drawBitmap(scaledBitmap, 0f, 0f, null)
            document.finishPage(page)
        }

        override fun save(pdfFile: File) {
            val out = FileOutputStream(pdfFile)
            try {
                out.use { document.writeTo(it) }
            } finally {
                // The document closes even if writing fails, so the writer cannot be used after
                // save.
                document.close()
            }
        }
    }
}
