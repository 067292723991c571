/*
 * GL filter that ignores the input texture and paints every pixel in one opaque colour. The red,
 * green and blue components are written into the fragment shader source at construction.
 */
package com.xh.library.tx.transform.inside.effect;

import com.daasuu.mp4compose.filter.GlFilter;

import java.util.Locale;

/**
 * 纯色背景：以指定颜色填充整个画面
 */
public class ColorEffect extends GlFilter {

    /**
     * Passes positions through unchanged and forwards texture coordinates, which the fragment
     * shader does not read.
     */
    private static final String VERTEX_SHADER = "attribute highp vec4 aPosition;\n"
            + "attribute highp vec4 aTextureCoord;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "gl_Position = aPosition;\n"
            + "vTextureCoord = aTextureCoord.xy;\n"
            + "}\n";

    /**
     * The three %f placeholders are filled by String.format in the constructor; alpha is always
     * 1.0.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "void main() {\n"
            + "gl_FragColor = vec4(%f, %f, %f, 1.0);\n"
            + "}\n";

    public ColorEffect(float red, float green, float blue) {
        // Locale.US keeps a dot as the decimal separator so the GLSL stays valid under comma
        // locales; 0.5f formats as "0.500000".
        super(VERTEX_SHADER, String.format(Locale.US, FRAGMENT_SHADER, red, green, blue));
    }
}
