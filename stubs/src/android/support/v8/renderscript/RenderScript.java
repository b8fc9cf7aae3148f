/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript), which no
 * package registry serves: the members BitmapUtil calls, computing on the CPU in plain Java.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /**
     * Empty here; the library tears down its context.
     */
    public void destroy() {
    }
}
