/*
 * Loads two images and fills text tables through GameResources, prints the sizes and codes, then
 * shows a canvas that draws them. The calls in startApp must run in this order: joinRecords and
 * encodeNumber fill tables 2 and 3 before measureText and the print loop read them.
 */
package dalbelio.SilentStorm;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The example: one canvas that sets GameResources going as the game's screens do, and prints
 * what it computed.
 */
public final class ResourcesMIDlet extends MIDlet {

    private int number;
    private int textWidth;

    protected final void startApp() {
        GameResources.loadedImages[7] = GameResources.loadImage(7, -1, GameResources.imagePaths[7], 0);
        // Entry 5 is built from its .jbg, .pal and .tsp parts; mode 1 takes each pixel's alpha
        // from its .tsp entry.
        GameResources.loadedImages[5] = GameResources.loadImage(5, -1, GameResources.imagePaths[5], 1);
        // No glyph art exists, so fonts draw from a blank sheet of 14 by 6 cells of 6x7
        GameResources.digitImages[8] = Image.createImage(84, 42);
        // Tables 2 and 3 start null, and the print loop's length call needs them filled first.
        GameResources.textData = new byte[][] {{20, 21, 22, 0}, {23, 24, 0}, null, null};
        // Copies tables 0 and 1 into table 2 with code 1 between them and one 0 at the end.
        GameResources.joinRecords(2, new int[] {0, 1}, 1);
        number = GameResources.randomInt(1000);
        // Table 3 gets the number as three zero-padded digit codes.
        GameResources.encodeNumber(number, 3, 3, true);
        // A limit of -1 measures to the terminator; the width centres table 2 in paint.
        textWidth = GameResources.measureText(2, 0, -1, 1);

        System.out.println("loading image " + GameResources.loadedImages[7].getWidth() + "x" + GameResources.loadedImages[7].getHeight()
                + ", tile set " + GameResources.loadedImages[5].getWidth() + "x" + GameResources.loadedImages[5].getHeight());
        System.out.println("random number " + number + ", joined text width " + textWidth);
        for(int table = 2; table < 4; table++) {
            StringBuffer codes = new StringBuffer(table == 2 ? "joined record" : "encoded number");
            for(int i = 0; i < GameResources.textData[table].length; i++)
                codes.append(' ').append(GameResources.textData[table][i]);
            System.out.println(codes);
        }

        Display.getDisplay(this).setCurrent(new Canvas() {
            protected void paint(Graphics graphics) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, getWidth(), getHeight());
                GameResources.drawImageClip(graphics, GameResources.loadedImages[7], 4, 4, 8, 4, 24, 8);
                GameResources.drawImageClip(graphics, GameResources.loadedImages[5], 32, 4, 0, 0, 8, 8);
                // drawImageClip leaves its clip set
                graphics.setClip(0, 0, getWidth(), getHeight());
                GameResources.drawText(graphics, (getWidth() - textWidth) / 2, 20, 2, 0, -1, 0, 1, 2);
                GameResources.drawText(graphics, 4, 32, 3, 0, -1, 0, 1, 2);
                // Unpadded, so leading zeros of the number stay blank, unlike the table 3 line.
                GameResources.drawNumber(graphics, 4, 44, number, 3, 0, false);
            }
        });
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        GameResources.reset();
    }
}
