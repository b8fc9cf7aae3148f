/*
 * Stand-in for the RenderScript support library: the pixel format of an Allocation. Only 8-bit
 * RGBA is used.
 */
package android.support.v8.renderscript;

public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        // A new empty object on every call; the library caches one per context.
        return new Element();
    }
}
