/*
 * Holds the game's shared static tables and the helpers that read them, all filled once in the
 * static initializer: resource paths, key and text tables, and glyph widths. loadImage turns a
 * path into an Image, either directly for .png names or through the shared ImageLoader from three
 * part files; reset clears that loader. Text records in textData are byte codes ended by 0.
 * measureText sums their widths from charWidths, drawText and drawNumber copy glyph cells from a
 * sheet in digitImages under a per-cell clip, and joinRecords and encodeNumber build new records.
 * textData and the sheets in digitImages must be filled before any text method runs.
 */
package dalbelio.SilentStorm;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameResources {

    public static int sceneId;
    public static int frameCount;
    public static int currentState;
    /**
     * Text records, one byte array per table index, read as unsigned codes until a 0 byte: code 1
     * is a space, and any other code c draws glyph c - 2, whose width is charWidths[c - 2].
     */
    public static byte[][] textData;
    public static Image[] loadedImages;
    /**
     * Glyph sheets read by drawText and drawNumber; font 0 uses index 8, fonts 1 and 2 use index
     * 9, and any other font uses index 0, so those slots must hold images before drawing or
     * drawImage gets null.
     */
    public static Image[] digitImages;
    /**
     * Resource names indexed by id; a null slot has no path. Names containing ".png" are read
     * whole, the others are base names that loadImage extends with three part suffixes.
     */
    public static String[] imagePaths;
    public static int[] keyMap;
    public static boolean[] keyFlags;
    public static byte[][] keyActions;
    public static byte[][] textEntries;
    public static int itemCount;
    public static int lastIndex;
    public static short[][] tileRows;
    public static short[][][] layerTiles;
    public static short[][] mapData;
    public static byte[][] gridA;
    public static byte[][] gridB;
    public static byte[][] neighborOffsets;
    public static int tileSize;
    public static int animSpeed;
    public static int cellSize;
    public static int fontHeight;
    public static int pageLength;
    public static int baseY;
    public static int highlightColor;
    public static int menuHeight;
    public static int lineSpacing;
    public static int maxLevel;
    public static int maxSlots;
    public static int[][] wordGroups;
    /**
     * Each row is at least as long as the wordGroups row with the same index, so an index valid in
     * wordGroups is also valid here.
     */
    public static boolean[][] groupEnabled;
    public static int[] keyCodeMap;
    public static int[] hitCounts;
    public static int[] targetIds;
    public static int selectedIndex;
    public static int rowHeight;
    public static int screenHeight;
    static int pressCount;
    static int[] fontColors;
    static int[] fontColorsAlt;
    private static ImageLoader imageLoader;
    /**
     * Left null until the first randomInt call creates it.
     */
    private static Random random;
    /**
     * Indexed by glyph number, which is code - 2, so its 84 entries cover codes 2 to 85.
     */
    public static int[] charWidths;

    static {
        // Starts with zero tables, so every table index is out of range until a larger array is
        // assigned to textData.
        textData = new byte[0][];
        // loadedImages, digitImages and imagePaths all have 200 slots, so ids from 0 to 199 fit
        // each of them.
        loadedImages = new Image[200];
        digitImages = new Image[200];
        imagePaths = new String[200];

        // "/plane.png" and "/loading.png" go through Image.createImage; every other name here has
        // no extension and is assembled from its .jbg, .pal and .tsp parts.
        imagePaths[4] = "/plane.png";
        imagePaths[7] = "/loading.png";
        imagePaths[5] = "/ts2";
        imagePaths[17] = "/ts2";
        imagePaths[6] = "/ts2";
        imagePaths[0] = "/ts2";
        imagePaths[1] = "/ts2";
        imagePaths[10] = "/ts2";
        imagePaths[10] = "/ts2";
        imagePaths[30] = "/ts2";
        imagePaths[11] = "/ts2";
        imagePaths[20] = "/ts2";
        imagePaths[21] = "/ts2";
        imagePaths[26] = "/ts2";
        imagePaths[27] = "/ts2";
        imagePaths[28] = "/ts2";
        imagePaths[65] = "/ts2";
        imagePaths[64] = "/ts4";
        imagePaths[13] = "/ts2";
        imagePaths[12] = "/ts2";
        imagePaths[14] = "/ts2";
        imagePaths[15] = "/ts2";
        imagePaths[16] = "/ts2";
        imagePaths[29] = "/ts2";
        imagePaths[18] = "/ts2";
        imagePaths[31] = "/ts3";
        imagePaths[115] = "/ts1_62";
        imagePaths[117] = "/ts1_62";
        imagePaths[118] = "/ts1_62";
        imagePaths[119] = "/ts1_62";
        imagePaths[120] = "/ts1_63";
        imagePaths[121] = "/ts1_63";
        imagePaths[127] = "/ts1_61";
        imagePaths[128] = "/ts1_61";
        imagePaths[124] = "/ts1_62";
        imagePaths[126] = "/ts1_62";
        imagePaths[122] = "/ts1_62";
        imagePaths[123] = "/ts1_62";
        imagePaths[133] = "/ts1_61";
        imagePaths[134] = "/ts1_61";
        imagePaths[135] = "/ts1_61";
        imagePaths[136] = "/ts1_61";
        imagePaths[137] = "/ts1_61";
        imagePaths[138] = "/ts1_61";
        imagePaths[139] = "/ts1_61";
        imagePaths[140] = "/ts1_61";
        imagePaths[142] = "/ts1_61";
        imagePaths[141] = "/ts1_61";
        imagePaths[143] = "/ts1_61";
        imagePaths[144] = "/ts1_61";
        imagePaths[145] = "/ts1_61";
        imagePaths[146] = "/ts1_61";
        imagePaths[147] = "/ts1_61";
        imagePaths[148] = "/ts1_61";
        imagePaths[149] = "/ts1_61";
        imagePaths[129] = "/ts1_63";
        imagePaths[130] = "/ts1_63";
        imagePaths[131] = "/ts1_63";
        imagePaths[132] = "/ts1_63";
        imagePaths[150] = "/ts1_61";
        imagePaths[151] = "/ts1_61";
        imagePaths[152] = "/ts1_61";
        imagePaths[63] = "/ts1_51";
        imagePaths[66] = "/ts1_51";
        imagePaths[67] = "/ts1_51";
        imagePaths[68] = "/ts1_51";
        imagePaths[69] = "/ts1_51";
        imagePaths[70] = "/ts1_51";
        imagePaths[71] = "/ts1_51";
        imagePaths[72] = "/ts1_51";
        imagePaths[73] = "/ts1_51";
        imagePaths[74] = "/ts1_51";
        imagePaths[75] = "/ts1_51";
        imagePaths[76] = "/ts1_51";
        imagePaths[77] = "/ts1_51";
        imagePaths[78] = "/ts1_51";
        imagePaths[82] = "/ts1_51";
        imagePaths[83] = "/ts1_51";
        imagePaths[84] = "/ts1_51";
        imagePaths[85] = "/ts1_51";
        imagePaths[86] = "/ts1_51";
        imagePaths[87] = "/ts1_51";
        imagePaths[88] = "/ts1_51";
        imagePaths[89] = "/ts1_51";
        imagePaths[90] = "/ts1_51";
        imagePaths[91] = "/ts1_51";
        imagePaths[92] = "/ts1_51";
        imagePaths[93] = "/ts1_51";
        imagePaths[103] = "/ts1_52";
        imagePaths[104] = "/ts1_52";
        imagePaths[105] = "/ts1_52";
        imagePaths[106] = "/ts1_52";
        imagePaths[107] = "/ts1_52";
        imagePaths[108] = "/ts1_52";
        imagePaths[109] = "/ts1_52";
        imagePaths[110] = "/ts1_52";
        imagePaths[111] = "/ts1_52";
        imagePaths[112] = "/ts1_52";
        imagePaths[113] = "/ts1_52";
        imagePaths[58] = "/ts1";
        imagePaths[59] = "/ts1";
        imagePaths[24] = "/ts2";
        imagePaths[25] = "/ts2";
        imagePaths[21] = "/ts2";
        imagePaths[153] = "/ts1_61";
        imagePaths[154] = "/ts1_61";
        imagePaths[155] = "/ts1_61";
        imagePaths[156] = "/ts1_61";
        imagePaths[160] = "/ts1_63";
        imagePaths[161] = "/ts1_63";
        imagePaths[79] = "/ts1_51";
        imagePaths[80] = "/ts1_51";
        imagePaths[81] = "/ts1_51";
        imagePaths[157] = "/ts3";
        imagePaths[158] = "/ts3";
        imagePaths[159] = "/ts3";
        imagePaths[101] = "/ts1_52";
        imagePaths[94] = "/ts1_52";
        imagePaths[95] = "/ts1_52";
        imagePaths[96] = "/ts1_52";
        imagePaths[97] = "/ts1_52";
        imagePaths[98] = "/ts1_52";
        imagePaths[163] = "/ts1_61";
        imagePaths[162] = "/ts1_61";
        imagePaths[99] = "/ts1_52";
        imagePaths[100] = "/ts1_52";
        imagePaths[102] = "/ts1_52";
        imagePaths[32] = "/ts2";
        imagePaths[35] = "/ts5";
        imagePaths[36] = "/ts5";
        imagePaths[37] = "/ts5";
        imagePaths[46] = "/ts6";
        imagePaths[47] = "/ts6";
        imagePaths[48] = "/ts6";
        imagePaths[44] = "/ts5";
        imagePaths[45] = "/ts5";
        imagePaths[55] = "/ts7";
        imagePaths[56] = "/ts7";
        imagePaths[57] = "/ts7";
        imagePaths[52] = "/ts7";
        imagePaths[53] = "/ts7";
        imagePaths[54] = "/ts7";
        // These assignments run after the earlier ones for indexes 58 and 59, so those slots end
        // up as "/ts7".
        imagePaths[58] = "/ts7";
        imagePaths[59] = "/ts7";

        // keyMap, keyFlags and keyActions share the 128-entry index range; entries not set below
        // keep the defaults 0, false and four zero bytes.
        keyMap = new int[128];
        keyFlags = new boolean[128];
        keyFlags[40] = true;
        keyFlags[41] = true;
        keyFlags[42] = true;
        keyFlags[84] = true;
        keyFlags[86] = true;
        keyFlags[88] = true;
        keyFlags[92] = true;
        keyFlags[94] = true;
        keyFlags[96] = true;
        keyFlags[93] = true;
        keyFlags[95] = true;
        keyFlags[97] = true;
        keyFlags[45] = true;
        keyFlags[46] = true;
        keyFlags[47] = true;
        keyFlags[48] = true;
        keyFlags[49] = true;
        keyFlags[50] = true;
        // Each keyActions row holds four bytes; only some rows set more than the first byte, and
        // the rest stay 0.
        keyActions = new byte[128][4];
        keyActions[40][0] = 40;
        keyActions[41][0] = 41;
        keyActions[42][0] = 42;
        keyActions[43][0] = 43;
        keyActions[44][0] = 44;
        keyActions[45][0] = 40;
        keyActions[45][1] = 35;
        keyActions[45][2] = 9;
        keyActions[45][3] = -50;
        keyActions[46][0] = 40;
        keyActions[46][1] = 36;
        keyActions[46][2] = 4;
        keyActions[46][3] = -50;
        keyActions[47][0] = 41;
        keyActions[47][1] = 35;
        keyActions[47][2] = 9;
        keyActions[47][3] = -50;
        keyActions[48][0] = 41;
        keyActions[48][1] = 36;
        keyActions[48][2] = 4;
        keyActions[48][3] = -50;
        keyActions[49][0] = 42;
        keyActions[49][1] = 35;
        keyActions[49][2] = 9;
        keyActions[49][3] = -50;
        keyActions[50][0] = 42;
        keyActions[50][1] = 36;
        keyActions[50][2] = 4;
        keyActions[50][3] = -50;
        keyActions[53][0] = 51;
        keyActions[53][1] = 120;
        keyActions[53][2] = 0;
        keyActions[53][3] = -50;
        keyActions[54][0] = 52;
        keyActions[54][1] = 120;
        keyActions[54][2] = 0;
        keyActions[54][3] = -50;
        keyActions[55][0] = 51;
        keyActions[55][1] = 121;
        keyActions[55][2] = 0;
        keyActions[55][3] = -50;
        keyActions[56][0] = 52;
        keyActions[56][1] = 121;
        keyActions[56][2] = 0;
        keyActions[56][3] = -50;
        keyActions[57][0] = 51;
        keyActions[57][1] = 122;
        keyActions[57][2] = 9;
        keyActions[57][3] = -50;
        keyActions[58][0] = 52;
        keyActions[58][1] = 122;
        keyActions[58][2] = 9;
        keyActions[58][3] = -50;
        keyActions[59][0] = 51;
        keyActions[59][1] = 127;
        keyActions[59][2] = 9;
        keyActions[59][3] = -50;
        keyActions[60][0] = 52;
        keyActions[60][1] = 127;
        keyActions[60][2] = 9;
        keyActions[60][3] = -50;
        keyActions[61][0] = 51;
        keyActions[61][1] = 31;
        keyActions[61][2] = 0;
        keyActions[61][3] = -15;
        keyActions[62][0] = 52;
        keyActions[62][1] = 31;
        keyActions[62][2] = 0;
        keyActions[62][3] = -15;
        keyActions[63][0] = 51;
        keyActions[63][1] = 32;
        keyActions[63][2] = 0;
        keyActions[63][3] = -15;
        keyActions[64][0] = 52;
        keyActions[64][1] = 32;
        keyActions[64][2] = 0;
        keyActions[64][3] = -15;
        keyActions[70][0] = 40;
        keyActions[71][0] = 40;
        keyActions[72][0] = 41;
        keyActions[73][0] = 41;
        keyActions[74][0] = 42;
        keyActions[75][0] = 42;
        keyActions[76][0] = 43;
        keyActions[77][0] = 43;
        keyActions[78][0] = 44;
        keyActions[79][0] = 44;
        keyActions[90][0] = 43;
        keyActions[90][1] = 34;
        keyActions[90][2] = 4;
        keyActions[90][3] = -52;
        keyActions[98][0] = 44;
        keyActions[98][1] = 34;
        keyActions[98][2] = 4;
        keyActions[98][3] = -52;
        keyActions[92][0] = 40;
        keyActions[92][1] = 34;
        keyActions[92][2] = 4;
        keyActions[92][3] = -52;
        keyActions[94][0] = 41;
        keyActions[94][1] = 34;
        keyActions[94][2] = 4;
        keyActions[94][3] = -52;
        keyActions[96][0] = 42;
        keyActions[96][1] = 34;
        keyActions[96][2] = 4;
        keyActions[96][3] = -52;
        keyActions[100][0] = 51;
        keyActions[100][1] = 124;
        keyActions[100][2] = 4;
        keyActions[100][3] = -53;
        keyActions[102][0] = 52;
        keyActions[102][1] = 124;
        keyActions[102][2] = 4;
        keyActions[102][3] = -53;
        // Character literals are stored widened to int, next to plain int codes such as 162 and
        // 129.
        keyMap[0] = 'B';
        keyMap[1] = 'C';
        keyMap[2] = 'D';
        keyMap[6] = 'E';
        keyMap[5] = 'F';
        keyMap[13] = 'G';
        keyMap[8] = 'H';
        keyMap[4] = 'I';
        keyMap[7] = 'J';
        keyMap[14] = 'O';
        keyMap[15] = 'P';
        keyMap[12] = 'Q';
        keyMap[68] = 162;
        keyMap[69] = 163;
        keyMap[9] = 'K';
        keyMap[10] = 'L';
        keyMap[11] = 'M';
        keyMap[18] = 'R';
        keyMap[19] = 'S';
        keyMap[27] = 'T';
        keyMap[35] = 'U';
        keyMap[36] = 'V';
        keyMap[25] = 'W';
        keyMap[22] = 'X';
        keyMap[20] = 'Y';
        keyMap[21] = 'Z';
        keyMap[23] = '[';
        keyMap[24] = '\\';
        keyMap[26] = ']';
        keyMap[104] = '^';
        keyMap[105] = '_';
        keyMap[106] = '`';
        keyMap[114] = 'a';
        keyMap[115] = 'b';
        keyMap[116] = 'c';
        keyMap[117] = 'd';
        keyMap[108] = 'f';
        keyMap[107] = 'e';
        keyMap[28] = 'k';
        keyMap[29] = 'l';
        keyMap[30] = 'l';
        keyMap[31] = 'm';
        keyMap[32] = 'n';
        keyMap[33] = 'o';
        keyMap[120] = 'g';
        keyMap[121] = 'h';
        keyMap[122] = 'i';
        keyMap[127] = 'j';
        keyMap[125] = 'p';
        keyMap[126] = 'q';
        keyMap[123] = 'K';
        keyMap[40] = 's';
        keyMap[41] = 't';
        keyMap[42] = 'u';
        keyMap[43] = 'v';
        keyMap[44] = 'w';
        keyMap[51] = 'x';
        keyMap[52] = 'y';
        keyMap[84] = '|';
        keyMap[86] = '}';
        keyMap[88] = '~';
        keyMap[80] = 'z';
        keyMap[82] = '{';
        keyMap[90] = 'v';
        keyMap[92] = 's';
        keyMap[94] = 't';
        keyMap[96] = 'u';
        keyMap[98] = 'w';
        keyMap[100] = 'x';
        keyMap[102] = 'y';
        keyMap[91] = 'v';
        keyMap[93] = 's';
        keyMap[95] = 't';
        keyMap[97] = 'u';
        keyMap[99] = 'w';
        keyMap[101] = 'x';
        keyMap[103] = 'x';
        keyMap[37] = 130;
        keyMap[38] = 132;
        keyMap[34] = 129;
        keyMap[124] = 131;
        // Both grids are 26 by 26 and start with every byte 0.
        gridA = new byte[26][26];
        gridB = new byte[26][26];
        // The rows differ in length (16, 24 and 32 values in the first three), so callers must use
        // each row's own length.
        neighborOffsets = new byte[][] {{0, -1, 1, -1, 1, 0, 1, 1, 0, 1, -1, 1, -1, 0, -1, -1}, {0, -2, 1, -2, 2, -1, 2, 0, 2, 1, 1, 2, 0, 2, -1, 2, -2, 1, -2,
            0, -2, -1, -1, -2}, {-1, -3, 0, -3, 1, -3, -2, -2, 2, -2, -3, -1, 3, -1, -3, 0, 3, 0, -3, 1, 3, 1, -2, 2, 2, 2, -1, 3, 0, 3, 1, 3}, {-2, -4, -1, -4, 0, -4, 1, -4, 2, -3, -3, -3, -2, -3, 2, -3, 2, -3, -4, -2, -3, -2, 3, -2, 4, -2, -4, -1, 4, -1,
            -4, 0, 4, 0, -4, 1, 4, 1, -4, 2, -3, 2, 3, 2, 4, 2, -3, 3, -2, 3, 2, 3, 3, 3, -2, 4, -1, 4, 0, 4, 1, 4, 2, 4}};
        tileSize = 16;
        animSpeed = 4;
        cellSize = 12;
        fontHeight = 12;
        pageLength = 69;
        baseY = 25;
        highlightColor = 0xff9f74;
        menuHeight = 48;
        lineSpacing = 15;
        maxLevel = 4;
        maxSlots = 9;
        // Rows differ in length, from 2 to 10 entries.
        wordGroups = new int[][] {{32, 51, 33, 34, 35, 36}, {181, 182, 184}, {45, 46, 47}, {48, 32, 49, 52, 50, 47}, {53, 55, 58, 47}, {169, 170, 179, 175, 171, 172, 173, 178, 176, 177}, {185, 186}, {187, 188, 189, 190}, {297, 298, 299, 47}, {75, 76, 77, 47}};
        groupEnabled = new boolean[][] {{
            true, true, true, true, true, true
        }, {
            true, true, true, true
        }, {
            true, true, true
        }, {
            true, true, true, true, true, true
        }, {
            true, true, true, true
        }, {
            true, true, true, true, true, true, true, true, true, true
        }, {
            true, true
        }, {
            true, true, true, true
        }, {
            true, true, true, true
        }, {
            true, true, true, true
        }};
        // Ten entries, some of them -1.
        keyCodeMap = new int[] {37, -1, 38, 39, 42, -1, -1, -1, 41, 40};
        hitCounts = new int[10];
        // All ten entries start at -1, while hitCounts starts with ten zeros.
        targetIds = new int[] {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        selectedIndex = 0;
        rowHeight = 25;
        screenHeight = 108;
        pressCount = 8;
        fontColors = new int[] {
            50, 54, 52, 55
        };
        fontColorsAlt = new int[] {
            56, 53, 50, 53
        };
        String strings[] = {
            "0", " 1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
        };
        // Created once here and shared by reset and loadImage for the life of the class.
        imageLoader = new ImageLoader();
        random = null;
        short charCodesA[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
                27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
                12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 71, 72, 73,
                74, 75, 76, 77, 78, 79, 80, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63,
                64, 65, 66, 67, 68, 69, 70, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63,
                64, 65, 66, 67, 68, 69, 70, 81, 82, 83, 84, 85, 86};
        short charCodesB[] = {0, 1, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67,
                68, 69, 70, 71, 72, 73, 74, 75, 76, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 113, 114, 115, 116, 117,
                118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138,
                77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 139, 140, 141, 142, 143, 144, 145};
        charWidths = new int[] {4, 4, 4, 4, 6, 4, 5, 5, 4, 4, 4, 4, 5, 4, 4, 4, 4, 4, 5, 4, 5, 5, 5, 4, 5, 6, 5, 6, 4, 4, 6, 4, 4,
                3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 1, 3, 4, 4, 5, 5, 4, 4, 5, 4, 4, 5, 4, 5, 5, 5, 5, 4,
                3, 3, 3, 2, 1, 1, 3, 5, 3, 5, 4, 1, 3, 6, 1, 0};
    }

    /**
     * Calls clearSlot for slots 0, 1 and 2 on the shared loader, and only after that calls clear.
     */
    public static final void reset() {
        for(int i = 0; i < 3; i++) 
            imageLoader.clearSlot(i);

        imageLoader.clear();
    }

    /**
     * Returns null when loading throws, so callers must handle a null image. id is the slot being
     * requested and loadedId is the one the loader last received parts for; mode 1 and mode 2
     * adjust the loader before it builds, and any other mode changes nothing.
     */
    public static final Image loadImage(int id, int loadedId, String path, int mode) {
        Image image = null;
        System.out.println("load " + path + " id:" + id);
        try {
            // The test matches ".png" anywhere in the path, so "/plane.png" is read directly while
            // a bare name such as "/ts2" takes the part path below.
            if(path.indexOf(".png") != -1) {
                image = Image.createImage(path);
            } else {
                // Reload the image parts only when another image is currently loaded
                if(id != loadedId) {
                    // Parts go to the loader with indexes 0, 1 and 2 for the .jbg, .pal and .tsp
                    // files, all tagged with the same id.
                    imageLoader.loadPart(path + ".jbg", id, (byte) 0);
                    imageLoader.loadPart(path + ".pal", id, (byte) 1);
                    imageLoader.loadPart(path + ".tsp", id, (byte) 2);
                }
                // The setter is called on the shared loader just before buildImage, so the chosen
                // mode applies to this build.
                switch(mode) {
                case 1: 
                    imageLoader.setTransparency(true);
                    break;

                case 2: 
                    imageLoader.setProcessAlpha(false);
                    break;
                }
                image = imageLoader.buildImage();
            }
        } catch(Exception e) {
            System.out.println("Can't load " + path + " id:" + id);
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Shows the width x height region at (srcX, srcY) of image at (x, y) by shifting the image and
     * clipping to the target. The clip is left set, so the caller must restore it.
     */
    public static final void drawImageClip(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
    }

    public static final int randomInt(int bound) {
        if(random == null)
            random = new Random();
        // The mask clears the sign bit, so the remainder is never negative. For example, nextInt
        // returning -5 becomes 2147483643, and with bound 10 the result is 3. A bound of 0 throws
        // ArithmeticException.
        return (random.nextInt() & 0x7fffffff) % bound;
    }

    /**
     * Returns the pixel width of a run of codes, matching how drawText advances its cursor on one
     * line. With spacing 1, codes 36, 1, 0 give charWidths[34] + 1 = 5 for the glyph and 1 + 2 = 3
     * for the space, 8 in total.
     */
    public static final int measureText(int table, int start, int end, int spacing) {
        int total = 0;
        int code;
        // Stops before index end, or at the first 0 code when end is -1; a 0 code ends the run
        // even before end is reached.
        for(int pos = start; (end == -1 || pos != end) && (code = 0xff & textData[table][pos]) != 0; pos++) 
            if(code == 1)
                total += spacing + 2;
            else {
                code -= 2;
                total += charWidths[code] + spacing;
            }

        return total;
    }

    /**
     * Draws value in digits cells 5 pixels wide and 7 high from x, lowest digit first. With
     * padZero false the cells left of the highest nonzero digit are left undrawn; the caller's
     * clip is saved and then restored at the end.
     */
    public static final void drawNumber(Graphics graphics, int x, int y, int value, int digits, int font, boolean padZero) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // Digits are drawn right to left, starting at the last position
        int drawX = x + (digits - 1) * 5;
        for(int n = 0; n < digits; n++) {
            // Each digit gets its own clip cell, so only a 5 by 7 window of the sheet shows.
            graphics.setClip(drawX, y, 5, 7);
            int digit = value % 10;
            int imageIndex = 0;
            switch(font) {
            default:
                break;

            case 0:
                imageIndex = 8;
                break;

            case 1:
                imageIndex = 9;
                break;

            case 2:
                imageIndex = 9;
                break;
            }
            // The window at drawX shows sheet pixels from x 23 + 6 * digit and y 15, one column
            // per digit. Tracing 42 with 3 digits and x 10: first cell at 20 draws 2, next at 15
            // draws 4, then value is 0 and the loop stops, leaving the cell at 10 empty.
            graphics.drawImage(digitImages[imageIndex], (drawX - 23) - 6 * digit, y - 15, 0);
            drawX -= 5;
            value /= 10;
            // The test comes after drawing, so value 0 still draws a single 0 digit.
            if(!padZero && value == 0)
                break;
        }

        // Restores the clip saved at entry, undoing the per-digit clips.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Draws a text record from textData starting at (x, y). Spaces and glyph widths advance
     * exactly as in measureText, and code 85 moves down 7 + lineGap pixels and back to x. The
     * caller's clip is saved and restored.
     */
    public static final void drawText(Graphics graphics, int x, int y, int table, int start, int end, int font, int spacing, int lineGap) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int cursorX = x;
        int code;
        // Ends at index end, or at the first 0 code when end is -1, the same rule as measureText.
        for(int pos = start; (end == -1 || pos != end) && (code = 0xff & textData[table][pos]) != 0; pos++)
            // 85 starts a new line, 1 is a space
            if(code == 85) {
                cursorX = x;
                y += 7 + lineGap;
            } else if(code == 1)
                cursorX += spacing + 2;
            else {
                // Glyph 30 sits in row 2, column 2 of the sheet, so the sheet is drawn 12 px left
                // and 14 px up from the cursor.
                int glyph = code - 2;
                // Clipping to one 6 by 7 cell keeps the neighbouring glyphs of the sheet from
                // showing.
                graphics.setClip(cursorX, y, 6, 7);
                int imageIndex = 0;
                switch(font) {
                default:
                    break;

                case 0:
                    imageIndex = 8;
                    break;

                case 1:
                    imageIndex = 9;
                    break;

                case 2:
                    imageIndex = 9;
                    break;
                }
                // Glyph sheet has 14 cells of 6x7 pixels per row
                graphics.drawImage(digitImages[imageIndex], cursorX - (glyph % 14) * 6, y - (glyph / 14) * 7, Graphics.TOP | Graphics.LEFT);
                // The cursor moves by the glyph's own width plus spacing rather than the full
                // 6-pixel cell, so narrow glyphs sit closer together.
                cursorX += charWidths[glyph] + spacing;
            }

        // Restores the clip saved at entry.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Builds textData[table] by joining the source records in order. The last byte of each source
     * except the final one becomes separator, so the result keeps only the final source's last
     * byte. Two sources of lengths 3 and 4 give 7 bytes, with separator at index 2. table must not
     * be among sources, because its slot is set to null first and reading its length would throw.
     */
    public static final void joinRecords(int table, int[] sources, int separator) {
        // The old record is released before the new array is allocated.
        textData[table] = null;
        int total = 0;
        // First pass sums the lengths so the new array is sized exactly; with empty sources the
        // result has length 0.
        for(int i = 0; i < sources.length; i++)
            total += textData[sources[i]].length;

        textData[table] = new byte[total];
        int offset = 0;
        for(int i = 0; i < sources.length; i++) {
            // Second pass copies each source at the running offset, in the same order as the sum.
            System.arraycopy(textData[sources[i]], 0, textData[table], offset, textData[sources[i]].length);
            offset += textData[sources[i]].length;
            if(i < sources.length - 1)
                textData[table][offset - 1] = (byte)separator;
        }
    }

    /**
     * Writes value as digits codes plus a 0 terminator into textData[table], replacing that
     * record. Digit d is stored as code 34 + d, so 42 with 3 digits becomes 34, 38, 36, 0 with
     * padZero true. With padZero false each leading zero is a space, code 1, giving 1, 38, 36, 0,
     * and 0 still keeps one "0", as in drawNumber. Digits above the requested count are dropped.
     */
    public static final void encodeNumber(int value, int table, int digits, boolean padZero) {
        // Replaces any existing record at table. With digits 0 the array is only the 0 terminator
        // and the loop does not run.
        textData[table] = new byte[digits + 1];
        textData[table][textData[table].length - 1] = 0;
        for(int i = digits - 1; i >= 0; i--) {
            int digit;
            // The i == digits - 1 check means the rightmost position always gets a digit code,
            // even when value is 0.
            if((digit = value % 10) == 0 && padZero || value != 0 || i == digits - 1) {
                textData[table][i] = (byte)(34 + digit);
            } else {
                textData[table][i] = 1;
            }
            // Dividing after each position walks from the lowest digit to the highest, matching
            // the right-to-left fill of i.
            value /= 10;
        }
    }
}
