import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Main extends MIDlet implements PlayerListener, Runnable {
    protected Engine screen;
    protected Graphics graphics;
    private String text = "";
    private final Object[] slots = new Object[8];
    private Object current;
    private static int frameCount = 0;
    private static boolean paused2 = false;
    protected final byte[] buffer = new byte[14399];
    private byte[] tempData;
    private byte[][] chunks = new byte[30][];
    private Object[] objects = new Object[30];
    private int cacheIndex;
    private static byte[][] fontData = new byte[2][];
    private static Font[] fonts = new Font[2];
    private int numberBuffer = -1;
    private long startTime;
    private long endTime;
    private long elapsedTime;
    private long keyDownNegMask;
    private long firePosMask;
    private long fireNegMask;
    private int counter;
    private long elapsed;
    private long deadline2;
    private static int[][] frameData;
    private static int[] frameWidths;
    protected Engine2 timer = new Engine2(Platform.timeSource());
    private static final byte[] emptyBytes2 = toBytes("");
    int index;
    boolean active2;
    boolean flagB;
    boolean ready;
    private boolean blocked;
    private int currentMenu = -1;
    private boolean[] flags = new boolean[5];
    boolean dirty3;
    public static int behindState;
    int[] history = new int[Main.tableSize];
    int[] itemRates = new int[Main.tableSize];
    int[] costs = new int[Main.tableSize];
    private boolean hasNew;
    int layerCount;
    public int attempts = 0;
    private int action;
    private boolean loaded = false;
    private int blinkStart;
    private static int defaultLabel;
    private int frameTimer = 0;
    private int labelMargin = 0;
    private int count2 = 0;
    private int[] amounts = new int[5];
    private int combo = 0;
    private int labelHeight2;
    private int labelBuffer;

    // Reads the length-prefixed entry at entryIndex of a resource into buffer and returns its length.
    final int readResourceEntry(String resource, int entryIndex, boolean skipHeader) {
        int count = 0;
        try {
            DataInputStream stream2 = new DataInputStream(getClass().getResourceAsStream(resource));
            if (skipHeader) {
                stream2.skipBytes(3);
            }
            count = stream2.readUnsignedShort();
            for (int entry = 0; count > 0; entry++) {
                if (entry == entryIndex) {
                    stream2.readFully(buffer, 0, count);
                    break;
                }
                stream2.skipBytes(count);
                count = stream2.readUnsignedShort();
            }
            stream2.close();
            return count;
        } catch (IOException ___) {
            return count;
        }
    }

    final void loadResource(String resource, int[] sizes) {
        try {
            DataInputStream stream2 = new DataInputStream(getClass().getResourceAsStream(resource));
            readResourceFile(stream2, sizes);
            stream2.close();
        } catch (IOException __) {
        }
    }

    private final void readResourceFile(DataInputStream stream, int[] sizes) throws IOException {
        stream.readUnsignedByte();
        stream.readUnsignedByte();
        stream.readUnsignedByte();
        byte[][] blocks = readByteArrays(stream);
        Object[] images = readImages(stream, blocks, sizes);
        int recordCount = stream.readUnsignedShort();
        for (int i = 0; i < recordCount; i++) {
            readSpriteRecord(stream, blocks, images);
        }
    }

    private final void readSpriteRecord(DataInputStream stream, byte[][] blocks, Object[] images) throws IOException {
        int spriteIndex = stream.readUnsignedShort();
        int dataLength = stream.readUnsignedShort();
        byte[] data = new byte[dataLength];
        readBytes(stream, data, 0, dataLength);
        Object image = null;
        stream.readUnsignedByte();
        image = images[stream.readUnsignedShort()];
        getMain().setSprite(spriteIndex, image, data);
    }

    private byte[][] readByteArrays(DataInputStream stream) throws IOException {
        int count = stream.readUnsignedShort();
        byte[][] blocks = new byte[count][];
        for (int i = 0; i < count; i++) {
            int size = stream.readUnsignedShort();
            byte[] block = new byte[size * 3];
            readBytes(stream, block, 0, size * 3);
            blocks[i] = block;
        }
        return blocks;
    }

    // sizes, when given, receives the image count and the number loaded so far.
    private Object[] readImages(DataInputStream stream, byte[][] blocks, int[] sizes) throws IOException {
        int count = stream.readUnsignedShort();
        if (sizes != null) {
            sizes[0] = count;
            sizes[1] = 0;
        }
        Object[] images = new Object[count];
        for (int i = 0; i < images.length; i++) {
            stream.readUnsignedByte();
            Image image = null;
            if (image == null) {
                image = readImage(stream);
            }
            images[i] = image;
            if (sizes != null) {
                sizes[1]++;
            }
        }
        tempData = null;
        return images;
    }

    static final int getImageWidth(Object image) {
        return ((Image) image).getWidth();
    }

    static final int getImageHeight(Object image) {
        return ((Image) image).getHeight();
    }

    public final void paintBox(Graphics graphics, int index, int x, int y, int width, int height, int frame) {
    }

    final void loadOutfitData(int[] sizes) {
        loadResource("outfits", sizes);
    }

    final void loadResourceNamed(String resource) {
        loadResource(resource, (int[]) null);
    }

    final void clearSprites(int from, int to) {
        for (int i = from; i <= to; i++) {
            chunks[i] = null;
            objects[i] = null;
        }
    }

    final void setSprite(int index, Object image, byte[] data) {
        data[6] = (byte) computeFrames(data, image);
        chunks[index] = data;
        objects[index] = image;
    }

    final void drawSprite(Graphics graphics, int index, int x, int y) {
        drawSpriteFrame(graphics, index, x, y, cacheIndex);
    }

    final void drawSpriteFrame(Graphics graphics, int index, int x, int y, int frame) {
        paintSprite(graphics, index, chunks[index], objects[index], x, y, frame);
    }

    final void drawSpriteAligned(Graphics graphics, int index, int x, int y, int width, int height, int frame) {
        byte anchor = chunks[index][0];
        if ((anchor & 0x8) > 0) {
            x += width;
        } else if ((anchor & 0x1) > 0) {
            x += width / 2;
        }
        if ((anchor & 0x20) > 0) {
            y += height;
        } else if ((anchor & 0x2) > 0) {
            y += height / 2;
        }
        paintSprite(graphics, index, chunks[index], objects[index], x, y, frame);
    }

    // data: anchor, frame timing, x/y offset, cell width/height, frame count, then optional 4-byte frame entries.
    private final void paintSprite(Graphics graphics, int index, byte[] data, Object image, int x, int y, int frame) {
        int drawX = x + data[2];
        int drawY = y + data[3];
        int cellWidth = data[4] & 0xFF;
        int cellHeight = data[5] & 0xFF;
        byte anchor = data[0];
        int frameCount = data[6] & 0xFF;
        int framesPerStep = 0;
        byte flagsByte = data[1];
        if ((flagsByte & 0x80) != 0) {
            framesPerStep = (flagsByte & 0x7f) * 10;
        } else {
            framesPerStep = flagsByte & 0x7f;
        }
        int frameIndex = (framesPerStep > 0) ? ((frame / framesPerStep) % frameCount) : 0;
        byte transform = 0x0;
        if (data.length != 7) {
            int entry = 7 + frameIndex * 4;
            transform = data[1 + entry];
            drawX += data[2 + entry];
            drawY += data[3 + entry];
            frameIndex = data[0 + entry];
        }
        if (cellWidth == 0) {
            drawImageAt(graphics, frameOf(image, frameIndex), drawX, drawY, anchor, transform);
        } else {
            if ((anchor & 0x8) > 0) {
                drawX -= cellWidth;
            } else if ((anchor & 0x1) > 0) {
                drawX -= cellWidth / 2;
            }
            if ((anchor & 0x20) > 0) {
                drawY -= cellHeight;
            } else if ((anchor & 0x2) > 0) {
                drawY -= cellHeight / 2;
            }
            if (transform % 2 == 1) {
                int temp = cellWidth;
                cellWidth = cellHeight;
                cellHeight = temp;
            }
            Object frameImage = frameOf(image, 0);
            if (frameImage == null) {
                paintBox(graphics, index, drawX, drawY, cellWidth, cellHeight, frame);
            } else {
                drawImageTile(graphics, drawX, drawY, cellWidth, cellHeight, frameImage, frameIndex, transform);
            }
        }
    }

    final int spriteWidth(int index) {
        int width = chunks[index][4] & 0xFF;
        if (width == 0) {
            return getImageWidth(getSpriteFrame(index, 0));
        }
        return width;
    }

    final int spriteHeight(int index) {
        int height = chunks[index][5] & 0xFF;
        if (height == 0) {
            return getImageHeight(getSpriteFrame(index, 0));
        }
        return height;
    }

    final Object getSpriteFrame(int index, int frame) {
        return frameOf(objects[index], frame);
    }

    private final Object frameOf(Object image, int frame) {
        return image;
    }

    private final int computeFrames(byte[] data, Object image) {
        int length = data.length;
        if (length != 7) {
            return (length - 7) / 4;
        }
        if (image == null) {
            return 1;
        }
        int cellWidth = data[4] & 0xFF;
        int cellHeight = data[5] & 0xFF;
        if (cellWidth == 0) {
            return 1;
        }
        Object frameImage = frameOf(image, 0);
        return (getImageWidth(frameImage) / cellWidth) * (getImageHeight(frameImage) / cellHeight);
    }

    protected final void initFonts() {
        loadFontData();
        loadSystemFonts();
    }

    final Font createFont() {
        int flags = 0;
        return Font.getFont(flags & 0x60, flags & 7, flags & 0x18);
    }

    final int drawString(int font, String s, int x, int y, int anchor) {
        return drawText(font, graphics, s, x, y, anchor);
    }

    final int drawObject(int font, Graphics graphics, Object s, int start, int count, int x, int y, int anchor) {
        if (fontType(font) == 1) {
            return drawTextBlock(font, graphics, s, start, count, x, y, anchor);
        }
        return 0;
    }

    final int drawText(int font, Graphics graphics, String s, int x, int y, int anchor) {
        return drawObject(font, graphics, s, 0, s.length(), x, y, anchor);
    }

    final int charWidth(int font, char c) {
        if (fontType(font) == 1) {
            return charAdvance(font, c);
        }
        return 0;
    }

    final int textWidth(int font, Object text) {
        if (text instanceof String) {
            return measureText(font, text, 0, ((String) text).length());
        }
        return measureText(font, text, 0, ((char[]) text).length);
    }

    final int measureText(int font, Object text, int start, int count) {
        if (fontType(font) == 1) {
            return textLength(font, text, start, count);
        }
        return 0;
    }

    final int lineHeight(int font) {
        if (fontType(font) == 1) {
            return fontRowHeight(font);
        }
        return 0;
    }

    final int fontHeightOf(int font) {
        if (fontType(font) == 1) {
            return fontLineHeight(font);
        }
        return 0;
    }

    private final int drawTextBlock(int font, Graphics graphics, Object text, int start, int count, int x, int y, int anchor) {
        if (count == 0) {
            return 0;
        }
        byte[] info = fontData[font];
        boolean isString = text instanceof String;
        int drawY = y + info[2];
        byte cellId = info[6];
        byte shadowId = info[8];
        boolean hasGlyph = info[7] != 0;
        boolean hasShadow = info[9] != 0;
        int fontLineHeight = fontLineHeight(font);
        byte spacing = info[1];
        byte shadowOffset = info[5];
        if ((anchor & 0x8) > 0) {
            x -= textLength(font, text, start, count);
        } else if ((anchor & 0x1) > 0) {
            x -= textLength(font, text, start, count) / 2;
        }
        if ((anchor & 0x20) > 0) {
            drawY -= fontLineHeight;
        } else if ((anchor & 0x2) > 0) {
            drawY -= fontLineHeight / 2;
        } else if ((anchor & 0x40) > 0) {
            drawY -= fontLineHeight - info[3];
        }
        int startX = x;
        for (int i = start; i < (start + count); i++) {
            char c = isString ? ((String) text).charAt(i) : ((char[]) text)[i];
            int glyph = glyphIndex(font, c);
            if (glyph != -1) {
                drawSpriteFrame(graphics, cellId, x, drawY, glyph);
                if (hasGlyph) {
                    int shadow = glyphShadowIndex(font, c);
                    if (shadow != -1) {
                        drawSpriteFrame(graphics, shadowId, x, drawY + shadowOffset, shadow);
                    }
                }
                if (hasShadow) {
                    x += glyphAdvance(info, c);
                } else {
                    x += spacing;
                }
            } else {
                x += spacing;
            }
        }
        if (count == 0) {
            return 0;
        }
        return x - startX - (spacing - spriteWidth(cellId));
    }

    private final int glyphAdvance(byte[] info, char c) {
        if (c >= 33 && c <= 255) {
            return info[456 + (c - 33)];
        }
        return info[1];
    }

    private final int glyphIndex(int font, char c) {
        if (c >= 33 && c <= 255) {
            return fontData[font][10 + (c - 33)];
        }
        return -1;
    }

    private final int glyphShadowIndex(int font, char c) {
        if (c >= 33 && c <= 255) {
            return fontData[font][233 + (c - 33)];
        }
        return -1;
    }

    private final int charAdvance(int font, char c) {
        byte[] info = fontData[font];
        if (info[9] != 0) {
            return glyphAdvance(info, c);
        }
        return spriteWidth(info[6]);
    }

    private final int textLength(int font, Object text, int start, int count) {
        byte[] info = fontData[font];
        if (count == 0) {
            return 0;
        }
        if (info[9] != 0) {
            int total = 0;
            if (text instanceof String) {
                String s = (String) text;
                for (int i = count - 1; i >= 0; i--) {
                    total += glyphAdvance(info, s.charAt(start + i));
                }
            } else {
                char[] chars = (char[]) text;
                for (int i = count - 1; i >= 0; i--) {
                    total += glyphAdvance(info, chars[start + i]);
                }
            }
            return total;
        }
        return ((count - 1) * info[1]) + spriteWidth(info[6]);
    }

    private final int fontLineHeight(int font) {
        byte[] info = fontData[font];
        return spriteHeight(info[6]) + info[2] + info[3];
    }

    private final int fontRowHeight(int font) {
        byte[] info = fontData[font];
        return spriteHeight(info[6]) + info[2] + fontData[font][4];
    }

    final int fontType(int font) {
        return fontData[font][0];
    }

    private final Font createFontFromFlags(int flags) {
        return Font.getFont(flags & 0x60, flags & 7, flags & 0x18);
    }

    private final void loadFontData() {
        readResourceSize("");
        int offset = 3;
        int fontCount = buffer[offset++];
        for (int f = 0; f < fontCount; f++) {
            int size = ((buffer[offset++] & 0xFF) << 8) | (buffer[offset++] & 0xFF);
            fontData[f] = new byte[size];
            System.arraycopy(buffer, offset, fontData[f], 0, size);
            offset += size;
        }
    }

    private final void loadSystemFonts() {
        for (int i = 0; i < 2; i++) {
            if (fontType(i) == 0) {
                fonts[i] = createFontFromFlags(fontData[i][1]);
            }
        }
    }

    final int getDirection() {
        if (isKeyDown(1)) {
            return 1;
        }
        if (isKeyDown(6)) {
            return 4;
        }
        if (isKeyDown(2)) {
            return 8;
        }
        if (isKeyDown(5)) {
            return 2;
        }
        return 0;
    }

    final boolean wasKeyPressed(int key) {
        if (key >= 0) {
            return (elapsedTime & 1L << key) > 0L;
        }
        return (keyDownNegMask & 1L << -key) > 0L;
    }

    final boolean isKeyDown(int key) {
        return (startTime & 1L << key) > 0L;
    }

    final void clearKey(int key) {
        startTime &= ~(1L << key);
    }

    final void clearAllKeys() {
        startTime = 0L;
    }

    final void clearHeldKeys() {
        elapsedTime = 0L;
        keyDownNegMask = 0L;
    }

    final int getLastKey() {
        return counter;
    }

    final long getLastKeyTime() {
        return elapsed;
    }

    final long getLastRepeatTime() {
        return deadline2;
    }

    // Negative result while the key pressed at time l is still held or within i ms of the press.
    final long keyRepeatValue(long l, int i) {
        long now = Platform.currentTime();
        long lastKeyTime = getLastKeyTime();
        long lastRepeatTime = getLastRepeatTime();
        if (l == lastKeyTime && (lastKeyTime < lastRepeatTime || now - lastKeyTime < i)) {
            return -lastKeyTime;
        }
        return lastKeyTime;
    }

    final void releaseKeys() {
        startTime &= ~endTime;
        endTime = 0L;
        elapsedTime &= ~firePosMask;
        firePosMask = 0L;
        keyDownNegMask &= ~fireNegMask;
        fireNegMask = 0L;
    }

    final int moveCursor(int position, int count, boolean wrap) {
        switch (getDirection()) {
            case 1:
                --position;
                if (position < 0) {
                    position = wrap ? (count - 1) : 0;
                }
                clearAllKeys();
                break;
            case 4:
                ++position;
                if (position > count - 1) {
                    position = wrap ? 0 : (count - 1);
                }
                clearAllKeys();
                break;
        }
        return position;
    }

    final synchronized void onKeyPressed(int key) {
        if (key == 0) {
            return;
        }
        Main main = getMain();
        if (main.isActive()) {
            counter = key;
            elapsed = Platform.currentTime();
            if (key >= 0 && key <= 63) {
                elapsedTime |= 1L << key;
            } else if (key < 0 && key >= -63) {
                keyDownNegMask |= 1L << -key;
            }
        }
        if (handleSoftKey(key)) {
            return;
        }
        if (!main.inputLocked() && main.handleKey(key)) {
            return;
        }
        if (!main.isActive()) {
            return;
        }
        int gameAction = getGameAction2(key);
        if (gameAction != 0) {
            startTime |= (long) (1 << gameAction);
        }
        handleDigitKey(key);
        if (handleBack(key)) {
            return;
        }
        if (gameAction != 0 && Platform.handleGameAction(gameAction)) {
            return;
        }
        Platform.sendEvent(0x27);
    }

    final synchronized void onKeyReleased(int key) {
        if (key == 0) {
            return;
        }
        deadline2 = Platform.currentTime();
        if (key >= 0 && key <= 63) {
            firePosMask |= 1L << key;
        } else if (key < 0 && key >= -63) {
            fireNegMask |= 1L << -key;
        }
        int gameAction = getGameAction2(key);
        if (gameAction != 0) {
            endTime |= 1L << gameAction;
        }
    }

    private final boolean handleBack(int key) {
        if (Platform.menuItemCount() == 0) {
            return false;
        }
        int current = Platform.selectedItem();
        int moved = moveCursor(Platform.selectedItem(), Platform.menuItemCount(), true);
        if (moved != current) {
            Platform.selectItem(moved);
            return true;
        } else if (isKeyDown(8)) {
            Platform.activateItem();
            return true;
        }
        return false;
    }

    // Soft keys (-6, -7) map to no game action; key code 0 maps to 8.
    final int getGameAction2(int key) {
        if (key == 0) {
            return 8;
        }
        if (key == -6) {
            return 0;
        }
        if (key == -7) {
            return 0;
        }
        return ((Canvas) screen).getGameAction(key);
    }

    // '*' starts a hex code typed on the digit keys, '#' applies it.
    final void handleDigitKey(int key) {
        if (key == Canvas.KEY_STAR) {
            numberBuffer = 0;
        } else if (key == Canvas.KEY_POUND) {
            getMain().applyCheat(numberBuffer);
            numberBuffer = -1;
        } else if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
            numberBuffer <<= 4;
            numberBuffer |= key - Canvas.KEY_NUM0;
        }
    }

    final void loadGameData() {
        loadRecord("gamedata");
    }

    final void loadRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            if (store == null || store.getNumRecords() == 0) {
                resetData(name);
                return;
            }
            byte[] record = store.getRecord(1);
            ByteArrayInputStream stream = new ByteArrayInputStream(record);
            loadState(name, new DataInputStream(stream));
            store.closeRecordStore();
        } catch (Exception ___) {
            resetData(name);
        }
    }

    final void saveGameData() {
        saveRecord("gamedata");
    }

    final void saveRecord(String name) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream stream2 = new DataOutputStream(stream);
            saveState(name, stream2);
            stream2.flush();
            byte[] data = stream.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ___) {
        }
    }

    static final int getFrameCount(int font) {
        return frameData[font].length / frameWidths[font];
    }

    static final int getFrameValue(int font, int row, int column) {
        return frameData[font][frameWidths[font] * row + column];
    }

    // Each table lists the byte width of its columns; the first byte of a value is sign-extended.
    final void loadFrameData() {
        readResourceSize("");
        int offset = 3;
        byte fontCount = buffer[offset++];
        frameData = new int[fontCount][];
        frameWidths = new int[fontCount];
        for (int f = 0; f < fontCount; f++) {
            byte width = buffer[offset++];
            byte[] bytesPerValue = new byte[width];
            for (int j = 0; j < width; j++) {
                bytesPerValue[j] = buffer[offset++];
            }
            int rows = ((buffer[offset++] & 0xFF) << 8) | (buffer[offset++] & 0xFF);
            int[] values = new int[rows * width];
            int valueIndex = 0;
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < width; c++) {
                    int value = 0;
                    for (int b = 0; b < bytesPerValue[c]; b++) {
                        value = (value << 8) | ((b > 0) ? (buffer[offset++] & 0xFF) : buffer[offset++]);
                    }
                    values[valueIndex++] = value;
                }
            }
            frameData[f] = values;
            frameWidths[f] = width;
        }
    }

    final int getEngineValue() {
        return timer.getValue();
    }

    static int fixedToInt(int value) {
        return value >> 12;
    }

    static int intToFixed(int value) {
        return value << 12;
    }

    static int fixedMul(int a, int b) {
        return (int) ((long) a * (long) b >> 12);
    }

    static int fixedDiv(int a, int b) {
        return (int) (((long) a << 12) / b);
    }

    static final void drawImageAt(Graphics graphics, Object image, int x, int y, int anchor, int rotation) {
        Image img = (Image) image;
        if (rotation == 0) {
            graphics.drawImage(img, x, y, anchor);
        } else {
            graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), rotation, x, y, 20);
        }
    }

    final Image loadImage(String resource) {
        try {
            return Image.createImage(resource);
        } catch (IOException ___) {
            return null;
        }
    }

    static final Image createImageFromBytes(byte[] data, int length) {
        return Image.createImage(data, 0, length);
    }

    static final void drawImageTile(Graphics graphics, int x, int y, int width, int height, Object image, int tile, int rotation) {
        Image img = (Image) image;
        int columns = img.getWidth() / width;
        graphics.drawRegion(img, (tile % columns) * width, (tile / columns) * height, width, height, rotation, x, y, 20);
    }

    // Aims for about 60 ms per frame, sleeping at least 10 ms.
    public final void runGameLoop() {
        try {
            while (!isFinished(1)) {
                long startMillis = System.currentTimeMillis();
                getMain().tick();
                int frameMs = (int) (System.currentTimeMillis() - startMillis);
                try {
                    Thread.sleep(maxValue(10, 60 - frameMs));
                } catch (InterruptedException ___) {
                }
            }
        } catch (Exception ___) {
        }
    }

    public final void onStart() {
    }

    public final void onSoftKeyLeft() {
        beginAction(1);
    }

    public final void onSoftKeyRight() {
        endAction(1);
    }

    public final void onFire() {
        endAction(1);
    }

    public final void paintFrame2(Graphics graphics, int width, int height) {
        graphics.setClip(0, 0, width, height);
        Platform.paint(graphics);
    }

    public final void stopAll() {
        synchronized (this) {
            Platform.suspend();
            Platform.release();
            releaseKeys();
        }
        screen.pause();
    }

    public final void onDestroy() {
    }
}
