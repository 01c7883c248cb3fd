/*
 * Finds binding classes by listing the class-file directory of three probe classes, inflates each
 * one that has a static inflate(LayoutInflater, ViewGroup, boolean), and gathers every failure
 * before failing once with the whole list. The second test binds DividerPairBinding to an empty
 * LinearLayout to check the message of its missing-view error.
 */
package app.ui.binding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.robolectric.RuntimeEnvironment
import androidx.viewbinding.ViewBinding
import com.almedor.resident.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Every hand-written binding that inflates its own layout finds, in the layout that ships in
 * src/main/res, each view it looks up, of the type it casts to.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingLayoutsTest {

    /**
     * The app theme is applied so layouts that resolve theme attributes inflate as they do in the
     * app.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Resident)

    /** The bindings of app.ui.binding and the generated-style ones of databinding and binding. */
    private fun bindingClasses(): List<Class<*>> =
        listOf("app.ui.binding.ButtonBinding", "databinding.PaymentRowBinding", "binding.ScheduledPaymentItemBinding").flatMap { probe ->
            val pkg = probe.substringBeforeLast('.')
            // Turns the probe's .class resource into a File and takes its directory; File(URI)
            // accepts only file URIs, so this works for classes on disk and not inside a jar.
            val dir = File(javaClass.classLoader!!.getResource(probe.replace('.', '/') + ".class")!!.toURI()).parentFile
            // Names with $ belong to nested or anonymous classes and are left out.
            dir.list()!!.filter { it.endsWith(".class") && !it.contains('$') }
                .map { Class.forName(pkg + "." + it.removeSuffix(".class")) }
                .filter { ViewBinding::class.java.isAssignableFrom(it) }
        }

    @Test
    fun everyBindingInflatesFromTheShippedLayouts() {
        val failures = mutableListOf<String>()
        var inflated = 0
        for (type in bindingClasses()) {
            val inflate = try {
                // The primitive boolean type must match the declared parameter exactly; classes
                // without this method are skipped.
                type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            } catch (e: NoSuchMethodException) {
                continue
            }
            try {
                // null receiver because inflate is static; the parent is passed but attachToParent
                // is false, so the view is not added to it.
                val binding = inflate.invoke(null, LayoutInflater.from(context), FrameLayout(context), false) as ViewBinding
                assertNotNull(binding.root)
                inflated++
            } catch (e: InvocationTargetException) {
                // Reflection wraps what inflate throws in InvocationTargetException; recording its
                // cause lets one run report every broken binding.
                failures += type.simpleName + ": " + e.targetException
            }
        }
        if (failures.isNotEmpty()) fail(failures.joinToString("\n"))
        // Demanding more than 100 makes a run whose discovery finds few classes fail instead of
        // passing with nothing checked.
        assertTrue("bindings inflated: $inflated", inflated > 100)
    }

    @Test
    fun aLayoutWithoutALookedUpViewIsReportedByThatViewsName() {
        // DividerPairBinding looks up topDivider first; a bare LinearLayout has none of its views.
        try {
            // bind throws a NullPointerException whose message names the first missing id.
            DividerPairBinding.bind(LinearLayout(context))
            fail("bind accepted a root without the looked-up views")
        } catch (e: NullPointerException) {
            assertEquals("Missing required view with ID: com.almedor.resident:id/topDivider", e.message)
        }
    }
}
