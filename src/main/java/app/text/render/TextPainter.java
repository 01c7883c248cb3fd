/*
 * Paints a block's lines in order onto a canvas between canvas.g() and canvas.r(), calling
 * canvas.c with each line's height after that line. With one line or fewer, or a p0_2 brush, each
 * line draws with the given brush; an l0_2 brush yields one shader for the whole block whose local
 * matrix changes per line.
 */
package app.text.render;

import android.graphics.Matrix;
import android.graphics.Shader;

import java.util.List;

import p0.l0_2;
import p0.m0_2;
import p0.p0_2;
import p0.y_2;

public abstract class TextPainter {

    public static final void paintLines(N0.j_2 textBlock, y_2 canvas, p0.w_2 brush, float alpha, m0_2 shadow, Y0.k_2 textDecoration, r0.g_2 drawStyle, int blendMode) {
        canvas.g();
        // An empty block also takes this path and draws nothing.
        if (textBlock.w().size() <= 1) {
            paintLinesPlain(textBlock, canvas, brush, alpha, shadow, textDecoration, drawStyle, blendMode);
        } else if (brush instanceof p0_2) {
            paintLinesPlain(textBlock, canvas, brush, alpha, shadow, textDecoration, drawStyle, blendMode);
        } else if (brush instanceof l0_2) {
            // The shader is sized to the whole block and shifted up by each painted line
            List lines = textBlock.w();
            int count = lines.size();
            // Example: lines of 100x10 and 80x12 pass 100 and 22 to o0.n_2.a.
            float widthMax = 0.0F;
            float heightSum = 0.0F;

            int i;
            for(i = 0; i < count; ++i) {
                N0.p_2 line = (N0.p_2)lines.get(i);
                heightSum += line.e().getHeight();
                widthMax = Math.max(widthMax, line.e().getWidth());
            }

            Shader shader = ((l0_2)brush).b(o0.n_2.a(widthMax, heightSum));
            Matrix matrix = new Matrix();
            shader.getLocalMatrix(matrix);
            List paintedLines = textBlock.w();
            count = paintedLines.size();

            for(i = 0; i < count; ++i) {
                N0.p_2 line = (N0.p_2)paintedLines.get(i);
                line.e().z(canvas, p0.x_2.a(shader), alpha, shadow, textDecoration, drawStyle, blendMode);
                canvas.c(0.0F, line.e().getHeight());
                // setTranslate replaces the whole matrix, so each later line draws with the shader
                // moved up by only the previous line's height: with heights 10 then 12, the second
                // line draws shifted up 10.
                matrix.setTranslate(0.0F, -line.e().getHeight());
                shader.setLocalMatrix(matrix);
            }
        }

        // A brush of neither type with two or more lines matches no branch, so no line is drawn
        // before r().
        canvas.r();
    }

    private static final void paintLinesPlain(N0.j_2 textBlock, y_2 canvas, p0.w_2 brush, float alpha, m0_2 shadow, Y0.k_2 textDecoration, r0.g_2 drawStyle, int blendMode) {
        List lines = textBlock.w();
        int i = 0;

        for(int count = lines.size(); i < count; ++i) {
            N0.p_2 line = (N0.p_2)lines.get(i);
            line.e().z(canvas, brush, alpha, shadow, textDecoration, drawStyle, blendMode);
            canvas.c(0.0F, line.e().getHeight());
        }

    }
}
