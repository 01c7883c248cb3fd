/*
 * Classifies attachments by type; each type carries a display label, an icon resource, a
 * description resource and a previewable flag, which is true only for IMAGE and VIDEO. A type is
 * found either by its exact label or by a file extension, and an extension maps to a type only if
 * it appears in the fromExtension table.
 */
package app.lease

import app.resources2.DrawableIds

enum class AttachmentType(
    val label: String,
    val iconRes: Int,
    val descriptionRes: Int,
    val isPreviewable: Boolean = false,
) {
    WORD("Word", DrawableIds.attachment_word_icon, DrawableIds.attachment_word_description),
    TEXT("Text", DrawableIds.attachment_default_icon, DrawableIds.attachment_document_description),
    HTML("HTML", DrawableIds.attachment_default_icon, DrawableIds.attachment_document_description),
    EXCEL("Excel", DrawableIds.attachment_excel_icon, DrawableIds.attachment_excel_description),
    POWERPOINT("PowerPoint", DrawableIds.attachment_powerpoint_icon, DrawableIds.attachment_powerpoint_description),
    PDF("PDF", DrawableIds.attachment_pdf_icon, DrawableIds.attachment_pdf_description),
    IMAGE("Image", DrawableIds.attachment_default_icon, DrawableIds.attachment_image_description, true),
    VIDEO("Video", DrawableIds.attachment_default_icon, DrawableIds.attachment_video_description, true),
    AUDIO("Audio", DrawableIds.attachment_default_icon, DrawableIds.attachment_audio_description),
    ZIP("Zip", DrawableIds.attachment_zip_icon, DrawableIds.attachment_zip_description),
    /**
     * Returned by fromExtension for blocked extensions such as exe or bat, and never for an
     * unknown one, which gives null instead.
     */
    INVALID("Invalid", DrawableIds.attachment_default_icon, DrawableIds.attachment_document_description);

    companion object {
        /**
         * The match is exact and case-sensitive, so "pdf" finds nothing while "PDF" finds PDF; a
         * null label returns null.
         */
        fun fromLabel(label: String?): AttachmentType? {
            return AttachmentType.entries.firstOrNull { it.label == label }
        }

        fun fromExtension(extension: String?): AttachmentType? {
            // Lower-casing first makes "JPG" and "jpg" both IMAGE; the extension must come without
            // a dot, since ".pdf" matches no branch and yields null, as does a null extension.
            return when (extension?.lowercase()) {
                "pdf" -> PDF
                "doc", "docx" -> WORD
                "rtf", "csv", "txt" -> TEXT
                "html", "java", "xml", "css" -> HTML
                "xls", "xlsx" -> EXCEL
                "ppt", "pptx" -> POWERPOINT
                "jpg", "jpe", "jpeg", "bmp", "gif", "png", "tif", "tiff" -> IMAGE
                "mov", "mp4" -> VIDEO
                "wav", "aac", "mp3" -> AUDIO
                "7z", "zip", "rar" -> ZIP
                // List of exe file which will be identified as invalid files.
                "ps1xml", "ps2xml", "psc1", "bat", "cmd", "exe", "com", "vb", "jar", "ps1", "ps2",
                "psc2", "msh", "mshxml", "msh1xml", "msh2xml", "msh1", "msh2", "inf", "reg", "application",
                "gadget", "msi", "msp", "hta", "cpl", "msc", "scr", "sldm", "docm", "xlam", "dotm",
                "xlsm", "xltm", "xlsm", "pptm", "potm", "ppam", "ppsm", "pptm", "sldm", "ws", "wsc",
                "wsf", "wsh", "wsf", "js", "jse", "vbs", "inf", "scf", "lnk", "pif", "vbe", "vbs",
                    -> INVALID

                else -> null
            }
        }
    }
}
