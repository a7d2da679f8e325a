/*
 * Checks GameResources against MicroEmulator's headless device, which must start once before any
 * Image is made. The tests cover loading a PNG or a palette image built from parts, what reset
 * clears, clipped drawing, random bounds, text width, glyph and digit drawing on sheets whose
 * cells each have their own colour, and the code builders joinRecords and encodeNumber.
 * GameResources keeps its state in static fields, so each text test sets textData or digitImages
 * itself, and the tile-set test calls reset first.
 */
package dalbelio.SilentStorm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameResourcesTest {

    /**
     * The colour of pixels that nothing has drawn on in a new mutable image.
     */
    private static final int WHITE = 0xffffffff;

    @BeforeClass
    public static void startDevice() {
        // MicroEmulator's device with no display, which Image needs
        org.microemu.app.Headless.main(new String[0]);
    }

    /** A glyph sheet of 14 by 6 cells of 6x7 pixels, each cell one colour: base plus its glyph. */
    private static Image glyphSheet(int base) {
        int[] rgb = new int[84 * 42];
        for(int i = 0; i < rgb.length; i++)
            rgb[i] = base + (i / 84 / 7) * 14 + i % 84 / 6;
        return Image.createRGBImage(rgb, 84, 42, false);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    private static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    @Test
    public void loadImageReadsPngFromTable() {
        Image image = GameResources.loadImage(7, -1, GameResources.imagePaths[7], 0);
        assertNotNull(image);
        assertEquals(32, image.getWidth());
        assertEquals(16, image.getHeight());
    }

    @Test
    public void loadImageGivesNullForMissingArt() {
        // Both a missing PNG path and a missing part path give null rather than throwing.
        assertNull(GameResources.loadImage(3, -1, "/none.png", 0));
        assertNull(GameResources.loadImage(3, -1, "/none", 0));
    }

    @Test
    public void loadImageBuildsTileSetFromParts() {
        GameResources.reset();
        Image tiles = GameResources.loadImage(5, -1, GameResources.imagePaths[5], 0);
        assertEquals(GameResources.tileSize, tiles.getWidth());
        assertEquals(0xff808080, pixel(tiles, 15, 15));

        // Red clear, green half, blue solid: mode 1 takes alpha from the .tsp entries
        Image image = GameResources.loadImage(40, 5, "/tri", 1);
        // A 2x2 image that checks the alpha of each palette entry.
        assertArrayEquals(new int[] {0x00ff0000, 0x8000ff00, 0xff0000ff, 0xff0000ff}, pixels(image));
        // Same id as loaded: built again from the parts, the path is not read
        image = GameResources.loadImage(40, 40, "/none", 2);
        assertArrayEquals(new int[] {0xffff0000, 0xff00ff00, 0xff0000ff, 0xff0000ff}, pixels(image));
    }

    @Test
    public void resetEmptiesPartsAndSettings() {
        GameResources.loadImage(41, -1, "/tri", 1);
        GameResources.reset();
        // Reset has emptied the stored parts, so a rebuild of id 41 from parts gives null.
        assertNull(GameResources.loadImage(41, 41, "/tri", 0));
        // Mode 1 is off again, so every pixel is solid
        assertEquals(0xffff0000, pixels(GameResources.loadImage(41, -1, "/tri", 0))[0]);
    }

    @Test
    public void drawImageClipShowsRegionAndLeavesClip() {
        Image source = Image.createRGBImage(new int[] {0xff0000ff, 0xff00ff00, 0xffff0000, 0xff000000}, 2, 2, false);
        Image target = Image.createImage(4, 4);
        Graphics graphics = target.getGraphics();
        // Source column 1, rows 0 to 1, lands at target (2, 1); after the call the clip is still
        // that 1-wide region.
        GameResources.drawImageClip(graphics, source, 2, 1, 1, 0, 1, 2);
        assertArrayEquals(new int[] {
            WHITE, WHITE, WHITE, WHITE,
            WHITE, WHITE, 0xff00ff00, WHITE,
            WHITE, WHITE, 0xff000000, WHITE,
            WHITE, WHITE, WHITE, WHITE}, pixels(target));
        assertEquals(2, graphics.getClipX());
        assertEquals(1, graphics.getClipWidth());
    }

    @Test
    public void randomIntStaysInBound() {
        for(int i = 0; i < 200; i++) {
            int value = GameResources.randomInt(3);
            assertTrue(value >= 0 && value < 3);
        }
    }

    @Test
    public void measureTextAddsWidthsUntilEndOrTerminator() {
        // Code 2 is 4 wide, 8 is 5 wide, 1 a space, 85 a line break
        GameResources.textData = new byte[][] {{2, 1, 8, 85, 8, 0, 2}};
        // With no limit the sum runs to the 0 code: 5 for code 2, 3 for the space, 6 for code 8, 1
        // for the line break and 6 for code 8; the final 2 is never counted.
        assertEquals(5 + 3 + 6 + 1 + 6, GameResources.measureText(0, 0, -1, 1));
        // A limit of 3 counts only the first three codes.
        assertEquals(5 + 3 + 6, GameResources.measureText(0, 0, 3, 1));
    }

    @Test
    public void drawTextDrawsGlyphCellsAndRestoresClip() {
        GameResources.digitImages[8] = glyphSheet(0xff100000);
        GameResources.digitImages[9] = glyphSheet(0xff200000);
        GameResources.textData = new byte[][] {{35, 2, 1, 2, 85, 85, 0}};
        Image target = Image.createImage(40, 30);
        Graphics graphics = target.getGraphics();
        graphics.setClip(0, 0, 40, 29);
        // Glyph 33 starts at x 3 and glyph 0 at x 7, then a 3 px space comes before glyph 0 again
        // at x 15. Each colour reaches the last column of its 6 px cell, as x 6 and x 20 show, and
        // x 13 in the space stays white.
        GameResources.drawText(graphics, 3, 2, 0, 0, -1, 0, 1, 2);
        // Glyph 33 is 3 wide, so glyph 0 starts 3 + 1 px on, over its cell; then a 1 + 2 px space
        assertEquals(0xff100000 + 33, pixel(target, 3, 2));
        assertEquals(0xff100000 + 33, pixel(target, 6, 8));
        assertEquals(0xff100000, pixel(target, 7, 2));
        assertEquals(WHITE, pixel(target, 13, 2));
        assertEquals(0xff100000, pixel(target, 15, 2));
        assertEquals(0xff100000, pixel(target, 20, 8));
        assertEquals(WHITE, pixel(target, 21, 2));
        // Row 9 lies below the 7-row cells.
        assertEquals(WHITE, pixel(target, 15, 9));
        // The 40x29 clip set before the call is back in place afterwards.
        assertEquals(0, graphics.getClipX());
        assertEquals(29, graphics.getClipHeight());

        // Two line breaks move down 2 * (7 + lineGap); font 2 uses digitImages[9]
        GameResources.textData[0] = new byte[] {85, 85, 2, 0};
        GameResources.drawText(graphics, 3, 2, 0, 0, -1, 2, 1, 2);
        // 2 + 2 * (7 + 2) = 20, so the glyph begins on row 20 and row 19 is blank.
        assertEquals(0xff200000, pixel(target, 3, 20));
        assertEquals(WHITE, pixel(target, 3, 19));
    }

    @Test
    public void drawNumberDrawsDigitsRightToLeft() {
        GameResources.digitImages[8] = glyphSheet(0xff100000);
        Image target = Image.createImage(30, 20);
        Graphics graphics = target.getGraphics();
        // Five 5 px places aligned right from x 0: 407 fills the last three, and padding fills the
        // first two with 0.
        GameResources.drawNumber(graphics, 0, 0, 407, 5, 0, false);
        GameResources.drawNumber(graphics, 0, 10, 407, 5, 0, true);
        // Digit d shows glyph 32 + d, the glyph of encodeNumber's code 34 + d, from its second column
        int[] unpadded = {WHITE, WHITE, 0xff100000 + 36, 0xff100000 + 32, 0xff100000 + 39};
        int[] padded = {0xff100000 + 32, 0xff100000 + 32, 0xff100000 + 36, 0xff100000 + 32, 0xff100000 + 39};
        for(int i = 0; i < 5; i++) {
            // Column 1 of each 5 px place; without padding the two leading places stay white.
            assertEquals(unpadded[i], pixel(target, 5 * i + 1, 0));
            assertEquals(padded[i], pixel(target, 5 * i + 1, 10));
        }
        assertEquals(WHITE, pixel(target, 25, 0));
    }

    @Test
    public void joinRecordsSeparatesSources() {
        GameResources.textData = new byte[][] {{5, 6, 0}, {7, 8, 9, 0}, null};
        GameResources.joinRecords(2, new int[] {0, 1}, 1);
        // Each source drops its own 0, code 1 goes between sources, and one 0 ends the result.
        assertArrayEquals(new byte[] {5, 6, 1, 7, 8, 9, 0}, GameResources.textData[2]);
    }

    @Test
    public void encodeNumberWritesDigitCodes() {
        GameResources.textData = new byte[1][];
        GameResources.encodeNumber(42, 0, 3, true);
        // Each digit d becomes code 34 + d, so 0, 4 and 2 give 34, 38 and 36, ended by 0.
        assertArrayEquals(new byte[] {34, 38, 36, 0}, GameResources.textData[0]);
        // Unpadded, leading zeros become spaces but inner zeros and a lone 0 stay digits
        GameResources.encodeNumber(402, 0, 5, false);
        assertArrayEquals(new byte[] {1, 1, 38, 34, 36, 0}, GameResources.textData[0]);
        GameResources.encodeNumber(0, 0, 2, false);
        assertArrayEquals(new byte[] {1, 34, 0}, GameResources.textData[0]);
        GameResources.encodeNumber(12345, 0, 3, true);
        // With only 3 places, 12345 keeps its low digits 3, 4 and 5.
        assertArrayEquals(new byte[] {37, 38, 39, 0}, GameResources.textData[0]);
    }
}
