package app.branding

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AppCompatDelegate
import app.session2.SessionStorage
import com.almedor.resident.data.AccountBrandingDTO
import com.almedor.resident.view.custom.updateStrokeColor
import com.google.android.material.card.MaterialCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * How the account's brand colour is turned into the app's colours: a dark theme replaces dark
 * brand colours, a missing colour falls back to the text colour, the tints derive from it, and
 * the branded views of com.almedor.resident.view.custom draw with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrandingColorRulesTest {

    @After
    fun tearDown() {
        stopKoin()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /** A signed-in session whose account branding has the given primary colour. */
    private fun theme(primaryColor: String?, nightMode: Int): BrandingTheme {
        val app = RuntimeEnvironment.getApplication()
        val branding = AccountBrandingDTO(companyName = "Oak Court", primaryColor = primaryColor, publicSiteLogo = null)
        val session = Proxy.newProxyInstance(SessionStorage::class.java.classLoader, arrayOf(SessionStorage::class.java)) { _, method, _ ->
            if (method.name == "getAccountBranding") branding else null
        } as SessionStorage
        stopKoin()
        startKoin {
            modules(module {
                single<Application> { app }
                single<Context> { app }
                single { session }
            })
        }
        AppCompatDelegate.setDefaultNightMode(nightMode)
        return BrandingTheme()
    }

    @Test
    fun aDarkThemeReplacesOnlyDarkBrandColours() {
        val dark = AppCompatDelegate.MODE_NIGHT_YES
        val light = AppCompatDelegate.MODE_NIGHT_NO
        // Navy (brightness 21) is too dark on a dark background; yellow (226) is kept.
        assertEquals(Color.parseColor("#73b680"), theme("#000080", dark).brandColor)
        assertEquals(Color.parseColor("#FFFF00"), theme("#FFFF00", dark).brandColor)
        // A light theme keeps whatever the account chose.
        assertEquals(Color.parseColor("#000080"), theme("#000080", light).brandColor)
        // Pure green (149.7) counts as light, pure red (76.2) as dark.
        assertEquals(Color.parseColor("#00FF00"), theme("#00FF00", dark).brandColor)
        assertEquals(Color.parseColor("#73b680"), theme("#FF0000", dark).brandColor)
    }

    @Test
    fun withoutABrandColourTheTextColourIsUsed() {
        assertEquals(Color.BLACK, theme(null, AppCompatDelegate.MODE_NIGHT_NO).brandColor)
        assertEquals(Color.WHITE, theme(null, AppCompatDelegate.MODE_NIGHT_YES).brandColor)
    }

    @Test
    fun tintsDeriveFromTheBrandColour() {
        val theme = theme("#3366CC", AppCompatDelegate.MODE_NIGHT_NO)
        val brand = Color.parseColor("#3366CC")
        val enabled = intArrayOf(android.R.attr.state_enabled)
        val plain = intArrayOf()
        assertEquals(Color.argb(25, 0x33, 0x66, 0xCC), theme.translucentColor)
        assertEquals(brand, theme.enabledTint.getColorForState(enabled, 0))
        assertEquals(Color.GRAY, theme.enabledTint.getColorForState(plain, 0))
        // Disabled: each channel halfway to 200 in a light theme.
        assertEquals(Color.argb(255, (0x33 + 200) / 2, (0x66 + 200) / 2, (0xCC + 200) / 2), theme.blendedTint.getColorForState(plain, 0))
        assertEquals(brand, theme.selectedTint.getColorForState(intArrayOf(android.R.attr.state_selected), 0))
        assertEquals(Color.GRAY, theme.selectedTint.getColorForState(plain, 0))
    }

    @Test
    fun aSelectedCardStrokesInTheBrandColourAndADeselectedOneKeepsAClearStroke() {
        theme("#3366CC", AppCompatDelegate.MODE_NIGHT_NO)
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.almedor.resident.R.style.Theme_Resident)
        val card = MaterialCardView(context)
        card.updateStrokeColor(selected = true)
        assertEquals(Color.parseColor("#3366CC"), card.strokeColor)
        card.updateStrokeColor(selected = false)
        assertEquals(Color.TRANSPARENT, card.strokeColor)
    }
}
