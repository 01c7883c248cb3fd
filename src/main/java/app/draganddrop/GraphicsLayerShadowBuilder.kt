package app.draganddrop

import Z0.d_2
import Z0.t_2
import android.graphics.Canvas
import android.graphics.Point
import android.view.View
import ui.geometry.m_2
import p0.c_2
import r0.a_2

/**
 * A [View.DragShadowBuilder] that draws the shadow with [block] on an [a_2] of the given [size].
 */
class GraphicsLayerShadowBuilder(
    private val density: d_2,
    private val size: m_2,
    private val block: a_2.() -> Unit
) : View.DragShadowBuilder() {

    /**
     * The values held by the draw scope are read before they are overwritten, so the scope can be
     * returned to its earlier state once the block has drawn.
     */
    override fun onDrawShadow(canvas: Canvas) {
        val drawScope = a_2()
        val composeCanvas = c_2.b(canvas)
        // Swap in this shadow's draw parameters, draw, then put the previous ones back.
        val previous = drawScope.B()
        val previousDensity = previous.a()
        val previousLayoutDirection = previous.b()
        val previousCanvas = previous.c()
        val previousSize = previous.d()
        val params = drawScope.B()
        params.j(density)
        // The shadow is always drawn left to right, whatever the layout direction of the view.
        params.k(t_2.Ltr)
        params.i(composeCanvas)
        params.l(size)
        composeCanvas.g()
        drawScope.block()
        composeCanvas.r()
        val restored = drawScope.B()
        restored.j(previousDensity)
        restored.k(previousLayoutDirection)
        restored.i(previousCanvas)
        restored.l(previousSize)
    }

    override fun onProvideShadowMetrics(shadowSize: Point, touchPoint: Point) {
        with(density) {
            shadowSize.set(size.i().X0().o0(), size.g().X0().o0())
        }
        // The touch point is the shadow's centre; integer division rounds down, so a 201 by 101
        // shadow gives (100, 50).
        touchPoint.set(shadowSize.x / 2, shadowSize.y / 2)
    }
}
