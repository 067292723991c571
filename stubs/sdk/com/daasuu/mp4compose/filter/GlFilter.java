/*
 * Stand-in for the mp4compose library (com.daasuu.mp4compose, not served by any reachable
 * repository): a GL filter. Nothing is drawn; subclasses keep their shaders and hooks.
 */
package com.daasuu.mp4compose.filter;

public class GlFilter {
    protected final String vertexShader, fragmentShader;

    public GlFilter() {
        this(null, null);
    }

    public GlFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void setup() {}

    public void release() {}

    protected void onDraw() {}
}
