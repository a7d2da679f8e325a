package dalbelio.SilentStorm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Builds a palette image from three parts, each a whole resource kept in its slot:
 * 0, .jbg: width and height as big-endian 16-bit numbers, then one palette index per pixel, row by row;
 * 1, .pal: red, green and blue bytes per palette entry;
 * 2, .tsp: one alpha byte per palette entry, 0 clear, 255 solid.
 * Parts stay in their slots after a build, so the same image can be built again without reading.
 */
public final class ImageLoader {

    private final byte[][] slots = new byte[3][];
    private boolean transparency;
    private boolean processAlpha = true;

    public final void loadPart(String path, int id, byte part) throws IOException {
        InputStream in = getClass().getResourceAsStream(path);
        if(in == null)
            throw new IOException("No resource " + path + " id:" + id);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            for(int n; (n = in.read(buffer)) != -1;)
                out.write(buffer, 0, n);
        } finally {
            in.close();
        }
        slots[part] = out.toByteArray();
    }

    /**
     * On, each pixel takes its alpha from the .tsp entry; off, every pixel is solid.
     */
    public final void setTransparency(boolean on) {
        transparency = on;
    }

    /**
     * Passed to Image.createRGBImage as processAlpha.
     */
    public final void setProcessAlpha(boolean on) {
        processAlpha = on;
    }

    public final Image buildImage() {
        byte[] pixels = slots[0];
        byte[] palette = slots[1];
        // reset() empties the slots, and loadImage turns this into null
        if(pixels == null)
            throw new IllegalStateException("No image parts loaded");
        int width = (0xff & pixels[0]) << 8 | 0xff & pixels[1];
        int height = (0xff & pixels[2]) << 8 | 0xff & pixels[3];
        int[] rgb = new int[width * height];
        for(int i = 0; i < rgb.length; i++) {
            int entry = 0xff & pixels[4 + i];
            int alpha = transparency ? 0xff & slots[2][entry] : 0xff;
            rgb[i] = alpha << 24 | (0xff & palette[entry * 3]) << 16 | (0xff & palette[entry * 3 + 1]) << 8 | 0xff & palette[entry * 3 + 2];
        }
        return Image.createRGBImage(rgb, width, height, processAlpha);
    }

    public final void clearSlot(int slot) {
        slots[slot] = null;
    }

    /**
     * Puts both settings back to their start: transparency off, processAlpha on.
     */
    public final void clear() {
        transparency = false;
        processAlpha = true;
    }
}
