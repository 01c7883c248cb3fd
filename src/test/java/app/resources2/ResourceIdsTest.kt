package app.resources2

import android.app.Application
import android.content.res.Resources
import android.graphics.drawable.InsetDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Ids that the code writes as numbers keep their numbers in the linked resources (stable ids),
 * and the named holders reach the resource of the kind their readers use.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceIdsTest {

    private val res: Resources = RuntimeEnvironment.getApplication().resources

    @Test
    fun numberedIdsStillNameResourcesOfTheirKindAndCarryNoText() {
        // a string id written as a number in ResourceIds and read with getString
        assertEquals(2132018384, ResourceIds.resourceId2132018384)
        assertEquals("string", res.getResourceTypeName(ResourceIds.resourceId2132018384))
        assertEquals("", res.getString(ResourceIds.resourceId2132018384))
        // numbers in the other holders keep the type their number encodes
        assertEquals("layout", res.getResourceTypeName(resources.StringIds.resourceId1))
        assertEquals("drawable", res.getResourceTypeName(app.resources.DrawableIds.iconA))
        assertEquals("id", res.getResourceTypeName(app.res.ResIds.RESOURCE_ID))
    }

    @Test
    fun holderMembersReachTheKindOfResourceTheirReadersUse() {
        // StringIds holds layouts for the bindings as well as strings
        assertEquals("layout", res.getResourceTypeName(StringIds.detailPanel))
        assertEquals("string", res.getResourceTypeName(StringIds.cancelLabel))
        // DrawableIds holds the file-type badges (descriptions) that the file lists draw beside the attachment icons
        assertEquals("drawable", res.getResourceTypeName(DrawableIds.attachment_pdf_icon))
        assertEquals("drawable", res.getResourceTypeName(DrawableIds.attachment_image_description))
        // two bindings whose roots differ do not share one layout
        assertNotEquals(resources.Layouts.form_screen, StringIds.form_screen)
    }

    @Test
    fun everyIconThatAToolbarsNavigationTakesIsTheUpArrow() {
        // FragmentActivity.createIntent's, WebViewActivity's and the activities' navigation icons
        val icons = listOf(com.almedor.resident.R.drawable.ic_navigation, DrawableIds.paymentDetailsIcon, DrawableIds.toolbarIcon,
            DrawableIds.ic_announcement_files, DrawableIds.webViewColor, DrawableIds.activityIcon, DrawableIds.iconViolationFiles,
            DrawableIds.navigationIcon, DrawableIds.attachments_navigation_icon, DrawableIds.baseline_arrow_back_24,
            com.almedor.resident.R.drawable.ic_toolbar_navigation)
        val arrow = res.getDrawable(androidx.appcompat.R.drawable.abc_ic_ab_back_material, null).javaClass
        for (icon in icons) assertEquals(res.getResourceEntryName(icon), arrow, (res.getDrawable(icon, null) as? InsetDrawable)?.drawable?.javaClass)
    }
}
