import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements PlayerListener, Runnable {

    private static final int MIN_TIME = 2000;
    private static final int SAVE_WAIT = 3000;

    protected Graphics graphics;
    protected int screenWidth;
    protected int screenHeight;

    private String text = "";

    private final int[] menuLimits = new int[481];
    private String label;

    protected final byte[] buffer = new byte[14399];
    private byte[][] chunks = new byte[30][];
    private int cacheIndex;
    private static byte[][] fontData = new byte[2][];
    private static Font[] fonts = new Font[2];

    private long keyDownNegMask;

    private long firePosMask;

    private long elapsed;

    protected Engine2 timer = new Engine2(Platform.getInstance());

    private static final byte[] keyA = toBytes("");
    private static final byte[] iendChunk = toBytes("");
    private static final byte[] emptyBytes2 = toBytes("");

    int steptime;
    int cursor;
    int index;
    String caption;
    boolean active2;
    boolean ready;
    private boolean paused;
    private Image icon = null;

    private int animStep = 0;
    private long deadline;

    private int currentIndex;

    private boolean active;

    private int bonus;

    private int[][] affinity = new int[7][7];
    int[][] entries = new int[3][14 + 1];
    int entryCount = -1;
    boolean levelLoaded;
    boolean dirty3 = true;
    private int[] baseValues = new int[7];
    int[] enemyX = new int[7];
    private int[] enemyY = new int[7];
    int[] counts2 = new int[5];
    int bonus2;
    boolean[] flags3 = new boolean[10];
    int money;
    boolean toggled;
    boolean pending;
    public static int itemCount;
    public static int slotCount;
    int[] itemSlots = new int[Main.itemCount];
    private boolean modified;
    private boolean waiting;
    private int state;
    private int subState;
    private int frame = 0;
    private int tick = 0;
    private boolean initialized = false;
    static final String[] texts;
    private int selection;
    private int scrollOffset = 0;
    private int scrollTarget = 0;
    private int stage;
    private int previousStage;
    private boolean[] marked = new boolean[7];

    final void drawProgressBar(long first, long second, long third, int progress) {
        int slot = counts2[regionIndex(game().playerX)];
        if (slot <= 0) {
            return;
        }

        if (progress < 300) {
            long origin = first;
            int shift = unpackWidth(origin) * progress / 300;
            // shrink "first" to the new width, centred on its old position
            first = packRect(unpackX(first) +
                            (unpackWidth(origin) - shift) / 2,
                    unpackY(first),
                    shift, unpackHeight(first));
        }

        applyClipRect(first);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        if (progress < 500) {
            int tick = screenWidth / 6; // one sixth of total width
            int tickX = (screenWidth + tick * 2) * progress / 500 - tick;
            graphics.setColor(0xffffff);
            graphics.fillRect(tickX, 1, tick, screenHeight - 2);
        }
        if (progress > 300) {
            applyClipRect(second);
            drawSpriteAligned(graphics, 3, 0, 0, screenWidth, screenHeight, slot);
            endFrame();

            applyClipRect(third);
            StringBuffer message = new StringBuffer(getString(114));

            replaceDollarArgs(message, 0, getSlotName(slot));

            drawWrappedText(graphics, screenWidth, screenHeight, message.toString(), 1, 0, 6);

            endFrame();
        }
        endFrame();
    }

    // number of 500 ms steps the animation of an entry takes
    private final int effectDelta(int index) {

        int zero = 0;
        switch (entries[0][index]) {
            case 1:
                return 1;
            case 18:
                return 1;
            case 4:
            case 5:
            case 6:
                int value = (entries[0][index] == 4) ? enemyX[0] : ((entries[0][index] == 5) ? bonus2 : getOffset());
                {
                    int levelA = levelFor(value);
                    int levelB = levelFor(value - entries[1][index]);

                    int span = absValue(levelA - levelB);
                    if (entries[0][index] == 4) {
                        return maxValue(span, 1);
                    } else {
                        return span;
                    }
                }
            case 2: {
                int target = getRelation(0, entries[2][index]);
                int delta = target - entries[1][index];
                int levelA = levelOf(delta);
                int levelB = levelOf(target);
                if ((target <= 0 && delta <= 0) ||
                        (target >= 0 && delta >= 0)) {
                    return absValue(levelB - levelA);
                } else {
                    return levelA + levelB;
                }
            }

            default:
                return 0;
        }
    }

    private final void drawEntryValue(int index, int row, int offset, boolean flagA, boolean flagB, int time) {
        int value = entryValue(index, flagA, flagB, time);
        graphics.translate(8, 28 * row + 146 - 134 - offset);
        drawBars(value);
        graphics.translate(-8, -(28 * row + 146 - 134 - offset));
    }


    private final void drawMarkedEntry(int index, int row, int offset, boolean flagA, boolean flagB, boolean flagC, int time) {
        int value = entryValue(index, flagB, flagC, time);
        graphics.translate(8, 28 * row + 146 - 134 - offset);
        drawValueBar(flagA, value, false);
        graphics.translate(-8, -(28 * row + 146 - 134 - offset));
    }


    private final int entryValue(int index, boolean flagA, boolean flagB, int time) {
        int base = 0;
        if (entries[0][index] == 4) {
            base = enemyX[0];
        }
        if (entries[0][index] == 6) {
            base = getOffset();
        }
        if (entries[0][index] == 5) {
            base = bonus2;
        }
        if (entries[0][index] == 2) {
            base = getRelation(0, entries[2][index]);
        }
        if (entries[0][index] == 1) {
            base = money;
        }
        if (flagA) {
            return base - entries[1][index];
        }
        if (flagB) {
            return base;
        }
        if (entries[1][index] < 0) {
            return maxValue(base, base - entries[1][index] + (entries[1][index] * time / (maxValue(1, effectDelta(index)) * 500)));
        } else {
            return minValue(base, base - entries[1][index] + (entries[1][index] * time / (maxValue(1, effectDelta(index)) * 500)));
        }
    }


    private final void drawEntryRow(int index, int row, int offset, boolean flagA, boolean flagB, int time) {
        // draw the descriptor text
        if (entries[0][index] != 4) {
            drawText(0, effectName(index), 8, 28 * row + 134 - 134 + 5 - offset, 6);
        } else {

            StringBuffer message = new StringBuffer(getString(81));
            message.append("");
            message.append(entryValue(index, flagA, flagB, time));

            drawText(0, message.toString(), 8, 28 * row + 134 - 134 + 5 - offset, 6);
        }
        switch (entries[0][index]) {
            case 0:
                drawText(0, describeResult(getLevel(), getCycle(), getPhase()), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;
            case 1:
                drawText(0, formatNumber(entryValue(index, flagA, flagB, time)), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;
            case 2:
                drawEntryValue(index, row, offset, flagA, flagB, time);
                break;

            case 4:
                drawMarkedEntry(index, row, offset, true, flagA, flagB, time);
                break;
            case 5:
                drawMarkedEntry(index, row, offset, false, flagA, flagB, time);
                break;
            case 6:
                drawMarkedEntry(index, row, offset, false, flagA, flagB, time);
                break;

            case 7:
                drawText(0, getCompletedName(entries[2][index]), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;

            case 8:
                drawText(0, getTip(entries[2][index]), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;

            case 9:
                drawText(0, getSlotName(entries[2][index]), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;

            case 14:
                drawText(0, getTrackName(entries[2][index]), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;
            case 15:
                drawText(0, getString(55 + entries[2][index]), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;
            case 16:
                drawText(0, getString(95), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;

            default:
                break;
        }
    }

    private final void drawPieSlice(int index, boolean flagA, boolean flagB, int time) {
        if (flagB) {
            graphics.setColor(maxValue(redComponent(0x112222), 0xff - (0xff - redComponent(0x112222)) * time / 500),
                    maxValue(greenComponent(0x112222), greenComponent(0x112222) * time / 500),
                    maxValue(blueComponent(0x112222), blueComponent(0x112222) * time / 500)
            );
        } else {
            graphics.setColor(maxValue(redComponent(0x112222), 0xff - (0xff - redComponent(0x112222)) * time / 500),
                    maxValue(greenComponent(0x112222), 0xff - (0xff - greenComponent(0x112222)) * time / 500),
                    maxValue(blueComponent(0x112222), 0xff - (0xff - blueComponent(0x112222)) * time / 500)
            );
        }

        int size;
        if (flagA) {
            size = 7 * 4 * (500 - time) / 500;
        } else {
            size = 7 * 4 * time / 500;
        }

        graphics.fillArc(30 - size / 2 + index * 7, 151 - size / 2,
                size, size, 0, 360);
    }

    private final void drawDotIndicator(int index, boolean flagA, int time) {
        if (flagA) {
            graphics.setColor(maxValue(redComponent(0x112222), 0xff - (0xff - redComponent(0x112222)) * time / 500),
                    maxValue(greenComponent(0x112222), 0xff - (0xff - greenComponent(0x112222)) * time / 500),
                    maxValue(blueComponent(0x112222), blueComponent(0x112222) * time / 500)
            );
        } else {
            graphics.setColor(maxValue(redComponent(0x112222), 0xff - (0xff - redComponent(0x112222)) * time / 500),
                    maxValue(greenComponent(0x112222), 0xff - (0xff - greenComponent(0x112222)) * time / 500),
                    maxValue(blueComponent(0x112222), 0xff - (0xff - blueComponent(0x112222)) * time / 500)
            );
        }

        int size;
        if (entries[1][currentIndex] < 0) {
            size = (7 * 3) * time / 500;
        } else {
            size = (7 * 3) - (7 * 3) * time / 500;
        }

        graphics.fillArc(30 - size / 2 + index * 7, 151 - size / 2,
                size, size, 0, 360);
    }


    final void requestRestart() {
        active = true;
    }

    final void tickSequence() {
        if (!levelLoaded) {
            levelLoaded = true;
            currentIndex = 0;
            bonus = now();

            clearAllKeys();
            clearHeldKeys();
            return;
        }

        int elapsedTime = now() - bonus;

        if (isKeyPressed(8) || active) {
            active = false;
            // stop display and just present the end product
            bonus = now() - (1500 + effectDelta(currentIndex) * 500);
            if ((getEntryCount() == 0) || (currentIndex == getEntryCount() - 1)) {
                Platform.feedback(60);
            }
        }

        clearAllKeys();
        clearHeldKeys();


        if (now() - bonus >= 1000 + effectDelta(currentIndex) * 500 &&
                currentIndex < getEntryCount() - 1) {
            currentIndex++;
            bonus = now();
        }


    }

    final void drawSequence() {
        fillPanel(563469655736404L, 0x112222, 0x227788, 0);
        if (!levelLoaded) {
            return;
        }
        int elapsedTime = now() - bonus;

        if (getEntryCount() == 0) {
            return;
        }


        if (elapsedTime < 500) {
            applyClipRect(5348600092164164L);
            int offset = 28 - 28 * elapsedTime / 500;

            drawEntryRow(currentIndex, 0, offset, true, false, 0);

            if (currentIndex > 0) {
                drawEntryRow(currentIndex - 1, 1, offset, false, true, 0);
            }
            if (currentIndex > 1) {
                drawEntryRow(currentIndex - 2, 2, offset, false, true, 0);
            }
            endFrame();


        } else if (elapsedTime < 500 + 500 * effectDelta(currentIndex)) {
            int step = elapsedTime - 500;
            int kind = entries[0][currentIndex];
            if (kind == 4 || kind == 5 || kind == 6) {
                int up = levelFor(entryValue(currentIndex, true, false, step / 500 * 500));
                int down = levelFor(entryValue(currentIndex, false, true, 0));

                if (up != down) {
                    int q = levelFor(entryValue(currentIndex, false, false, step / 500 * 500));
                    if (entries[1][currentIndex] < 0) {
                        --q;
                    }
                    drawDotIndicator(q, (kind == 4) ? true : false, step % 500);
                }
            } else if (kind == 2) {
                int valueA = entryValue(currentIndex, false, false, step - (step % 500));
                int valueB = entryValue(currentIndex, false, false, step - (step % 500) + 500);
                int levelIndex = levelOf(entryValue(currentIndex, false, false, (step - (step % 500)) / 500 * 500));
                boolean up = absValue(valueA) < absValue(valueB);
                if (!up) {
                    levelIndex--;
                }
                drawPieSlice(levelIndex, up,
                        (up) ? (valueB < 0) : (valueA < 0), step % 500
                );
            }

            applyClipRect(5348600092164164L);
            drawEntryRow(currentIndex, 0, 0, false, false, step);
            if (currentIndex > 0) {
                drawEntryRow(currentIndex - 1, 1, 0, false, true, step);
            }
            if (currentIndex > 1) {
                drawEntryRow(currentIndex - 2, 2, 0, false, true, step);
            }
            endFrame();
        } else {
            applyClipRect(5348600092164164L);
            drawEntryRow(currentIndex, 0, 0, false, true, 0);
            if (currentIndex > 0) {
                drawEntryRow(currentIndex - 1, 1, 0, false, true, 0);
            }
            if (currentIndex > 1) {
                drawEntryRow(currentIndex - 2, 2, 0, false, true, 0);
            }
            endFrame();
        }
    }


    final void showIntro2() {

        if (isLoaded()) {
            beginFrame();
        }

        applyClipRect(844867322970127L);

        fillBackground(0);
        drawScrollingText();
        endFrame();
    }

    final void drawScrollingText() {

        String messageCenter = getString(263);

        int floating = messageCenter.indexOf('.');

        // 1500 milliseconds for scrolling the text after the period
        int x = floating + (messageCenter.length() - floating) *
                (Platform.time() % 1500) / 1500;

        int startX = screenWidth / 2 - textWidth(0, (Object) messageCenter) / 2 +
                2 * charWidth(0, ' ');

        drawObject(0,
                graphics,
                messageCenter,
                0,
                x,
                startX,
                screenHeight / 2,
                6);

    }

    public final void drawCountdown(boolean flag) {
        int duration;
        if (flag) {
            duration = getElapsedTime();
            setAnimated(true);
        } else {
            duration = SAVE_WAIT;
        }

        if (hasPremium()) {
            drawBadge(duration);
        } else {
            drawMeter(duration);
        }
    }

    public final void drawBadge(int duration) {
        int unused = 0;
        int unusedB = -1;
        int frameWidth;
        int frameIndex;
        if (flags3[9]) {
            frameWidth = 250;
            frameIndex = 6;
        } else if (flags3[8]) {
            frameWidth = 140;
            frameIndex = 5;
        } else {
            frameWidth = 139;
            frameIndex = 4;
        }

        int offsetX = sinScaled((90 * minValue(duration, MIN_TIME) / MIN_TIME),
                        frameWidth) - frameWidth;
        int offsetY = 97;

        if (duration >= SAVE_WAIT) {
            drawSpriteFrame(graphics, 8, (frameWidth >> 1) - 33, offsetY, 0);
        }
        drawSprite(graphics,
                frameIndex, offsetX, offsetY);
        drawBevel();
    }


    public final void drawMeter(int duration) {
        int offset = 43 * minValue(1000, duration) / 1000;
        drawSpriteFrame(graphics, 8, offset, 109,
                0);

        drawBevel();
    }

    final void drawSpacedText(String s, int x, int y, int first, int count, int total) {
        if (count > total) {
            return;
        }


        int length = s.length();

        int gap = 10 * count / total;


        int cursorX = x - (textWidth(1, (Object) s) + length * gap) / 2;
        for (int i = 0; i < length; i++) {
            cursorX += drawObject(1,
                            graphics,
                            s,
                            i, 1, cursorX, y,
                            4 | first) +
                    gap;
        }
    }

    final void drawDialogFrame(String s) {

        applyClipRect(365083754519L);

        fillBackground(0x330000);

        graphics.setColor(0);
        drawLine(graphics, 0, 0, screenWidth, 0);
        drawLine(graphics, 0, screenHeight - 1, screenWidth, screenHeight - 1);
        graphics.setColor(0xaa0000);
        drawLine(graphics, 0, 1, screenWidth, 1);
        drawLine(graphics, 0, screenHeight - 2, screenWidth, screenHeight - 2);

        graphics.setColor(0xffffff);
        drawLabel(1, graphics, s, screenWidth >> 1, screenHeight >> 1,
                Graphics.HCENTER | Graphics.VCENTER);

        endFrame();
    }

    final void drawStatusLine() {


        StringBuffer message = new StringBuffer();
        message.append(caption);
        message.append("");

        int cost = enemyX[0];

        if (cost < 100) {
            message.append(getString(280));
        } else if (cost < 300) {
            message.append(getString(281));
        } else if (cost < 500) {
            message.append(getString(282));
        } else if (cost < 700) {
            message.append(getString(283));
        } else if (cost < 900) {
            message.append(getString(283));
        } else if (cost > 900) {
            message.append(getString(284));
        }

        applyClipRect(3659243422154800L);

        drawWrappedText(graphics, screenWidth, screenHeight, message.toString(), 1, 0, 3);

        endFrame();
    }

    public String formatNumber(int value) {
        StringBuffer out = new StringBuffer("");

        int sign = signOf(value);
        int rest = absValue(value);
        int groups = 0;
        while (true) {
            int digit = rest % 10;
            rest = rest / 10;
            out.insert(1, (char) ('0' + digit));
            if (rest == 0) {
                if (sign < 0) {
                    out.insert(0, '-');
                }
                return out.toString();
            }
            if ((groups++) % 3 == 2) {
                out.insert(1, ',');
            }
        }
    }

    final void drawStatPanel() {


        applyClipRect(563839022923788L);
        fillBackground(0);
        applyClipRect(1689738929242124L);

        drawFontSlot(1, Platform.getInfoText(0), 6);
        drawFontSlot(1, Platform.getInfoText(1), 10);

        endFrame();
        endFrame();
    }

    public final void randomizeRelations() {
        for (int i = 0; i < 7; i++) {
            for (int j = i; j < 7; j++) {
                if (i == j) {
                    affinity[i][j] = 0;
                } else {
                    affinity[i][j] = randomIndex(800) - 400;
                }
            }
        }
    }

    public final void decreaseRelation(int a, int b, int amount, boolean accomp, boolean msg) {
        changeRelation(a, b, -amount, accomp, msg);
    }

    public final void increaseRelation(int a, int b, int amount, boolean accomp, boolean msg) {
        changeRelation(a, b, amount, accomp, msg);
    }

    // amount can be + or -
    // relations are kept in the upper triangle: the row is the lower index
    private final void changeRelation(int a, int b, int amount, boolean accomp, boolean msg) {
        if (a == b) {
            return;
        }

        int rowA = minValue(a, b);
        int colB = maxValue(a, b);

        int change = clampValue(affinity[rowA][colB] + amount, -1000, 1000) - affinity[rowA][colB];

        if (!wouldChangeLevel(rowA, colB, change)) {
            msg = false;
        }

        affinity[rowA][colB] += change;
        if (msg && change != 0) {
            if (amount < 0) {
                addEffect(2, change, b);
            } else {
                addEffect(2, change, b);
            }
        }

        if (accomp) {
            for (int k = 0; k < 7; k++) {
                if (k != b && k != a) {
                    int rowK = minValue(k, b);
                    int colK = maxValue(k, b);

                    int other = affinity[rowK][colK];
                    if (absValue(other) > 400) {
                        int rowKA = minValue(k, a);
                        int colKA = minValue(k, a);

                        // k reacts more strongly the more it loves or hates b
                        int spread = ((absValue(amount) * (absValue(other) - 400) / 600));
                        if ((amount < 0 && other > 0) ||
                                (amount > 0 && other < 0)) {
                            spread = -spread;
                        }
                        if (spread != 0) {
                            changeRelation(a, k, spread, false, msg);
                        }
                    }
                }
            }
        }
    }

    public final int getRelation(int a, int b) {
        if (a == -1 || b == -1) {
            return 0;
        }
        int rowA = minValue(a, b);
        int colB = maxValue(a, b);
        return affinity[rowA][colB];
    }

    public final void reconcileHostile() {
        for (int i = 0; i < 7; i++) {
            for (int j = i + 1; j < 7; j++) {
                if (getRelation(i, j) < -600) {
                    boolean result = false;

                    if (i == 0 && wouldChangeLevel(i, j, 100)) {
                        result = true;
                    }

                    increaseRelation(i, j, 100, false, result);
                }
            }
        }
    }

    void saveRelations(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                stream.writeInt(affinity[i][j]);
            }
        }
    }

    void loadRelations(DataInputStream stream) throws IOException {
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                affinity[i][j] = stream.readInt();
            }
        }
    }

    final int levelOf(int value) {
        int absolute = absValue(value);
        for (int i = 0; i < 5; i++) {
            if ((absolute - i * 200) < 100) {
                return i;
            }
        }
        return 5;
    }

    public final boolean wouldChangeLevel(int a, int b, int delta) {
        return levelOf(affinity[a][b]) != levelOf(affinity[a][b] + delta) ||
                signOf(affinity[a][b]) != signOf(affinity[a][b] + delta);
    }

    final void addEffect(int kind, int value, int target) {
        dirty3 = false;
        entryCount++;
        entries[0][entryCount] = kind;
        entries[1][entryCount] = value;
        entries[2][entryCount] = target;
    }

    final int getEntryCount() {
        if (entryCount == -1) {
            return 0;
        }
        return entryCount + 1;
    }

    final void clearEffects() {
        entryCount = -1;
        levelLoaded = false;
    }

    final String effectName(int index) {
        switch (entries[0][index]) {
            case 18:
                return getString(97);
            case 16:
                return getString(94);
            case 15:
                return getString(90);
            case 14:
                return getString(89);
            case 9:
                return getString(93);
            case 7:
                return getString(92);
            case 8:
                return getString(91);
            case 0:
                return getString(96);
            case 1:
                return getString(86);
            case 2:
                return game().getSlotName(entries[2][index]);
            case 4:
                return getString(81);
            case 5:
                return getString(83);
            case 6:
                return getString(82);
            case 19:
                return getString(98);
            default:
                return null;
        }
    }

    final boolean hasEffects() {
        return (getEntryCount() == 0) ? false : true;
    }


    public final void initStats() {
        baseValues[0] = 10 + 20;
        enemyX[0] = 30;

        for (int i = 1; i < 7; i++) {
            int low = getFrameValue(4, i, 0);
            int spread = getFrameValue(4, i, 1);
            int value = low + (randomIndex(spread * 2) - spread);
            baseValues[i] = value;
            enemyX[i] = value;
        }
        refreshSortedStats();
    }

    public final void addStat(int index, int amount, boolean notify) {
        int before = enemyX[index];
        if (index == 0 && before >= 875 && amount > 0) {
            amount = amount >> 2;
            if (amount < 1) {
                amount = 1;
            }
        }
        enemyX[index] = clampValue(before + amount, 0, 1000);
        int diff = enemyX[index] - before;
        if (diff == 0) {
            return;
        }

        if (notify) {
            addEffect(4, diff, 0);
        }

        refreshSortedStats();
    }

    public final void updateStatsFromItems() {
        for (int i = 1; i < 7; i++) {
            int found = -1;
            for (int j = 0; j < game().itemCount; j++) {
                int ranked = game().rankIndex(j);
                if (game().history[ranked] == i) {
                    found = ranked;
                    break;
                }
            }

            if (found > -1 && enemyX[i] < 925) {

                addStat(i, game().itemNameIds[found] / 50000, false);
            } else if (found == -1 || randomIndex(2) == 1) {
                addStat(i, -randomIndex(25), false);
            }
        }

        refreshSortedStats();
    }

    private final void refreshSortedStats() {
        sortIndices(enemyX, enemyY);
    }

    public final int getSortedStat(int index) {
        return enemyY[6 - index];
    }

    public final int getStatCount() {
        return 7;
    }

    public final int getStatAt(int index) {
        return getSortedStat(index);
    }

    public final String describeStat(int index) {
        int stat = (getSortedStat(index));
        if (stat == 0) {
            return game().caption;
        } else {
            return getSlotName(stat);
        }
    }


    public final void saveStats(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 7; i++) {
            stream.writeInt(enemyX[i]);
            stream.writeInt(baseValues[i]);
        }
    }

    public final void loadStats(DataInputStream stream) throws IOException {
        for (int i = 0; i < 7; i++) {
            enemyX[i] = stream.readInt();
            baseValues[i] = stream.readInt();
        }
        refreshSortedStats();
    }

}
