/*
 * TextPaint that applies style values only when they differ from the last ones applied, keeping
 * each in a field so repeated calls skip the paint setters. A brush becomes either a plain color
 * or a shader, and the shader is kept together with the brush and packed size that produced it.
 * resetShader drops all three together. Most paint setters go through paintDelegate, which is
 * created from this paint on first use and then reused.
 */
package app.text.render

import W.l1_2
import W.w1_2
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import p0.G_2
import p0.b0_2
import p0.c0_2
import p0.l0_2
import p0.l_2
import p0.m0_2
import p0.p0_2
import p0.s_2
import p0.w_2

internal class TextStylePaint(flags: Int, density: Float) : TextPaint(flags) {

    private var brush: w_2? = null
    private var shaderState: w1_2<Shader>? = null
    private var shaderSize: o0.m_2? = null
    private var cachedPaintDelegate: b0_2? = null

    private var drawStyle: r0.g_2? = null
    private var decoration: Y0.k_2 = Y0.k_2.b.c()

    private var colorValue: Int = r0.f_2.m0.a()
    private var shadow: m0_2 = m0_2.d.a()

    /**
     * Clearing brush and shaderSize as well forces the next applyBrush with an l0_2 brush to
     * rebuild shaderState.
     */
    private fun resetShader() {
        shaderState = null
        brush = null
        shaderSize = null
        setShader(null)
    }

    private val paintDelegate: b0_2
        get() = cachedPaintDelegate ?: l_2.b(this).also { cachedPaintDelegate = it }

    fun currentColor(): Int = colorValue

    fun applyColor(color: Int) {
        if (s_2.E(color, colorValue)) {
            return
        }
        paintDelegate.q(color)
        colorValue = color
    }

    fun applyBrush(brush: w_2?, packedSize: Long, alpha: Float) {
        if (brush == null) {
            resetShader()
            return
        }

        // A p0_2 brush is reduced to a color from brush.b() and alpha, then routed through
        // applyFillColor, which also clears any shader.
        if (brush is p0_2) {
            applyFillColor(Y0.m_2.c(brush.b(), alpha))
            return
        }

        if (brush is l0_2) {
            val currentBrush = this.brush
            // Rebuilding is skipped when the same brush comes again at the same size; shaderSize
            // is null after a reset, so sameBrush is then false.
            val sameBrush = currentBrush == brush && shaderSize?.let { o0.m_2.f(it.n(), packedSize) } == true
            // 9205357640488583168L packs two NaN dimensions, i.e. an unspecified size
            if (!sameBrush && packedSize != 9205357640488583168L) {
                this.brush = brush
                shaderSize = o0.m_2.c(packedSize)
                shaderState = l1_2.e { brush.b(packedSize) }
            }
            // Runs even when nothing was rebuilt, so the cached shader is applied again; with an
            // unspecified size and no earlier state it passes null.
            paintDelegate.B(shaderState?.value)
            V0.j_2.a(this, alpha)
        }
    }

    fun applyFillColor(color: Long) {
        // 16L is the packed value of an unspecified color
        if (color != 16L) {
            setColor(G_2.i(color))
            resetShader()
        }
    }

    fun applyDrawStyle(style: r0.g_2?) {
        // drawStyle starts null and is never cleared, so the first non-null style is always
        // applied.
        if (style == null || drawStyle == style) {
            return
        }

        drawStyle = style
        if (style == r0.j_2.a) {
            setStyle(Paint.Style.FILL)
        } else if (style is r0.k_2) {
            paintDelegate.F(c0_2.a.b())
            paintDelegate.G(style.f())
            paintDelegate.D(style.d())
            paintDelegate.v(style.c())
            paintDelegate.p(style.b())
            // the style's path effect, or null to clear it
            paintDelegate.u(style.e())
        }
    }

    fun applyShadow(shadowValue: m0_2?) {
        // The stored shadow starts as m0_2.d.a(), so passing that value first returns here and
        // leaves the shadow layer untouched.
        if (shadowValue == null || shadow == shadowValue) {
            return
        }

        shadow = shadowValue
        if (shadowValue == m0_2.d.a()) {
            clearShadowLayer()
        } else {
            setShadowLayer(
                W0.d_2.b(shadow.b()),
                o0.g_2.m(shadow.d()),
                o0.g_2.n(shadow.d()),
                G_2.i(shadow.c()),
            )
        }
    }

    fun applyTextDecoration(decoration: Y0.k_2?) {
        if (decoration == null || this.decoration == decoration) {
            return
        }

        this.decoration = decoration
        // Both flags are recomputed from the new decoration, so a flag it lacks is switched off.
        isUnderlineText = decoration.d(Y0.k_2.b.d())
        isStrikeThruText = this.decoration.d(Y0.k_2.b.b())
    }

    init {
        this.density = density
    }
}
