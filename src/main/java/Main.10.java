import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements PlayerListener, Runnable {
    protected Graphics graphics;
    protected int screenWidth;
    protected int screenHeight;
    private int state;
    private Object lock;
    private int selectedIndex = -1;
    private boolean paused;
    protected int volume = 70;
    private String currentText;
    private static int frameCounter = 0;
    protected final byte[] dataBuffer = new byte[14399];
    private byte[][] resourceCache = new byte[30][];
    private long lastTime;
    private long startTime;
    private long pauseTime;
    private long frameTime;
    int[] stats = new int[6];
    protected GameTimer timer = new GameTimer(Engine.timeSource());
    private static final byte[] emptyBytes = toBytes("");
    int keyStates;
    int keyEvents;
    private int canvasMode;
    private volatile boolean running;
    private int[] point = new int[2];
    private int counter = 0;
    boolean initialized;
    protected Image screenImage;
    private Image backgroundImage = null;
    private boolean backgroundLoaded = false;
    private int scrollX = 0;
    private int scrollY = 0;
    private int level;
    private int[][] grid = new int[7][7];
    private int[] rewardTable = new int[6];
    private int[] costTable = new int[6];
    int[] slotIds = new int[5];
    int slotCount;
    int[] slotValues = new int[Main.slotLimit];
    int[] slotStates = new int[Main.slotLimit];
    private boolean dirty;
    private int[] palette;
    private int textIndex = 0;
    private boolean musicOn = false;
    private boolean vibrateOn = false;
    static final String[] resourceNames;
    private int menuIndex;
    String inputText = "";
    private static final int frameDelay;
    private int labelSpacing = 3;
    private int frameTimer = 0;
    private int labelMargin = 0;
    private int[] labelValues = new int[5];
    private int labelStep;
    private int[] amounts = new int[5];
    private int[] labelRows = new int[10];
    private int[] counters = new int[10];
    private int[] kinds = new int[10];
    private int[] bonus3 = new int[10];
    private int count3;
    private int labelMode = 2;
    private int flag2 = 2;
    private int labelCursor = 0;
    private int combo = 0;
    private int[] labelHistory = new int[5];
    private int[] labelFlags = new int[10];
    private int elapsed;
    private boolean finished;
    private int labelBase;
    private int labelHeight2;
    private int labelBuffer;
    private int health;
    private String hitText;
    boolean labelVisible = false;
    int labelSelected;
    private boolean[] flags2 = new boolean[7];
    private int labelTimer;
    boolean endRequested;

    private final void spawnTargets(int i) {
        int spawnsSet = 0;
        int count = randomIndex(10);
        switch (i) {
            case 1:
                spawnsSet = 5;
                count = 5 + randomIndex(5);
                break;
            case 4:
                spawnsSet = 1;
                break;
            case 7:
                for (int kills = 0; kills < 5; ++kills) {
                    if (labelValues[kills] > 0) {
                        ++spawnsSet;
                    }
                }
                count = spawnsSet + randomIndex(5);
                break;
            case 10:
                spawnsSet = 4;
                count = randomIndex(9);
                if (count < 3) {
                    count += 3;
                }
                break;
            case 12:
                spawnsSet = 4;
                if (isOverLimit()) {
                    if (count3 > count) {
                        int freeSpots = 10 - (count3 + 1);
                        count = count3 + 1 + randomIndex(freeSpots);
                    }
                } else if (count3 < count) {
                    count = count3 - 1 - randomIndex(count3 - 1);
                }
                break;
        }
        count3 = count;
        // at most two kind-0 targets in a row, unless spawnsSet is 5
        int kills = 0;
        for (int spawned = 0; spawned < count; ++spawned) {
            labelRows[spawned] = 50 + randomIndex(101);
            counters[spawned] = 19 + randomIndex(37);
            bonus3[spawned] = getEngineValue() + randomIndex(500);
            if (kills >= 2 && spawnsSet != 5 || spawnsSet == 0) {
                kinds[spawned] = 1;
                kills = 0;
            } else {
                kinds[spawned] = 0;
                ++kills;
            }
        }
    }

    private final void drawTargets() {
        int engineValue = getEngineValue();
        applyClipRect(563143238221921L);
        for (int i = 0; i < count3; ++i) {
            int i1 = bonus3[i];
            if (i1 != 0 && i1 <= engineValue) {
                if (i1 > engineValue + 500) {
                    bonus3[i] = 0;
                    continue;
                }
                int i2 = labelRows[i];
                int i3 = counters[i] - sinScaled(90 * (engineValue - i1) / 5 / 500, screenHeight / 2);
                if (kinds[i] == 0) {
                    drawSprite(graphics, 18, i2, i3);
                } else {
                    drawSprite(graphics, 19, i2, i3);
                }
            }
        }
        flushFrame();
    }

    private final void cycleLane() {
        if (labelMode == 0) {
            labelMode = 2;
        } else if (labelMode == 1) {
            labelMode = 2;
        } else {
            labelMode = randomIndex(2);
        }
    }

    private final boolean isOverLimit() {
        return labelStep > (3 * labelSpacing * 5);
    }

    public final boolean isDigitKeyDown(int i) {
        switch (i) {
            case 0:
                return wasKeyPressed(48);
            case 1:
                return wasKeyPressed(49);
            case 2:
                return wasKeyPressed(50);
            case 3:
                return wasKeyPressed(51);
            case 4:
                return wasKeyPressed(52);
            case 5:
                return wasKeyPressed(53);
            case 6:
                return wasKeyPressed(54);
            case 7:
                return wasKeyPressed(55);
            case 8:
                return wasKeyPressed(56);
            case 9:
                return wasKeyPressed(57);
        }
        return false;
    }

    public final boolean isAnyDigitDown() {
        return wasKeyPressed(48) || wasKeyPressed(49) || wasKeyPressed(50)
                || wasKeyPressed(51) || wasKeyPressed(52) || wasKeyPressed(53)
                || wasKeyPressed(54) || wasKeyPressed(55) || wasKeyPressed(56)
                || wasKeyPressed(57);
    }

    private final void drawTopBar() {
        applyClipRect(563143238221921L);
        int cH = graphics.getClipHeight();
        int cY = graphics.getClipY();
        if (labelCursor < 97) {
            graphics.setClip(graphics.getClipX(), 48 - (labelCursor >> 1), graphics.getClipWidth(), labelCursor);
        }

        drawSpriteFrame(graphics, 16, 0, 97, labelMode);
        drawSpriteFrame(graphics, 17, 0, 97, flag2);

        if (labelCursor < 97) {
            graphics.setClip(graphics.getClipX(), cY, graphics.getClipWidth(), cH);
        }
        flushFrame();
    }

    private final void drawSlots() {
        applyClipRect(563564145016867L);
        // background blinks between black and white
        fillBackground(timer.getTime() / 827 % 2 == 0 ? 0x0 : 0xffffff);
        graphics.getColor();
        drawSprite(graphics, 21, combo, 17);
        if (frameTimer == 3) {
            for (int i = 0; i < 5; ++i) {
                int i1 = (i + 1) * 28;
                if (i1 > combo) {
                    continue;
                }
                int color1 = graphics.getColor();
                graphics.setColor(0x00bb77);
                graphics.fillRect(i1 + 1, labelHistory[i] - 10 + 1, 18, 18);
                drawSprite(graphics, 22, i1, labelHistory[i]);
                drawString(0, String.valueOf(amounts[i]), i1 + 10, labelHistory[i], 3);
                graphics.setColor(color1);
            }
        } else {
            for (int i = 0; i < 5; ++i) {
                if (labelHistory[i] < 35) {
                    int color1 = graphics.getColor();
                    if (labelValues[i] == 7) {
                        graphics.setColor(0x00bb77);
                    } else if (labelValues[i] == 2) {
                        graphics.setColor(0xcccc00);
                    } else if (labelValues[i] == -2) {
                        graphics.setColor(0xff0000);
                    } else {
                        graphics.setColor(0x777777);
                    }
                    graphics.fillRect((i + 1) * 28 + 1, labelHistory[i] - 10 + 1, 18, 18);
                    drawSprite(graphics, 22, (i + 1) * 28, labelHistory[i]);
                    if (labelValues[i] > 0) {
                        drawString(0, String.valueOf(amounts[i]), (i + 1) * 28 + 10, labelHistory[i], 3);
                    } else {
                        drawString(0, "", (i + 1) * 28 + 10, labelHistory[i], 3);
                    }
                    graphics.setColor(color1);
                }
            }
        }

        flushFrame();
    }

    public final void clearMessage() {
        showMessage("");
    }

    public final void showMessage(String s) {
        if (isMessageShown()) {
            beginFrame();
        } else {
            applyClipRect(563564145016867L);
            fillBackground(0);
            flushFrame();
        }
        applyClipRect(563143238221921L);
        fillBackground(0x0);
        {
            int cH = graphics.getClipHeight();
            int cY = graphics.getClipY();
            if (labelCursor < 97) {
                graphics.setClip(graphics.getClipX(), 49 - (labelCursor >> 1), graphics.getClipWidth(),
                        labelCursor);
            }
            drawSprite(graphics, 20, 0, 97);
            if (labelCursor < 97) {
                graphics.setClip(graphics.getClipX(), cY, graphics.getClipWidth(), cH);
            }
        }

        graphics.setColor(0);
        graphics.drawRect(0, 0, (screenWidth - 1), screenHeight - 1);
        graphics.drawRect(1, 1, (screenWidth - 3), screenHeight - 3);

        flushFrame();

        applyClipRect(563022979137562L);
        drawBoxedText(graphics, screenWidth, screenHeight, s, 1, 0, 1 | 2);

        flushFrame();
        drawStatPanel();
    }

    /** Draws a text message over a black background. */
    public final void drawMessage(String s) {
        applyClipRect(563022979137562L);
        fillBackground(0);
        drawBoxedText(graphics, screenWidth, screenHeight, s, 1, 0, 1 | 2);
        flushFrame();
    }

    private final void updateSelection() {
        for (int i = 1; i <= 5; ++i) {
            int i1 = i * 28;
            if (combo >= i1 - 1 && combo <= i1 + 20 + 1) {
                if (isDigitKeyDown(amounts[i - 1]) && labelValues[i - 1] == 0) {
                    // a press near the middle of the slot
                    if (combo >= i1 + 8 && combo <= i1 + 20 - 8) {
                        labelValues[i - 1] = 7;
                    } else {
                        labelValues[i - 1] = 2;
                    }
                    flag2 = 0;
                    labelMargin = timer.getTime();
                    break;
                }
                if (isAnyDigitDown() && labelValues[i - 1] == 0) {
                    labelValues[i - 1] = -2;
                }
                if (labelValues[i - 1] < 0) {
                    labelHistory[i - 1] += 2;
                }
            } else if (combo > i * 28 && labelValues[i - 1] <= 0) {
                labelHistory[i - 1] += 2;
            }
        }

        clearHeldKeys();
    }

    public final String randomGreeting() {
        return getString(257 + randomIndex(6));
    }

    public final String randomFarewell() {
        return getString(251 + randomIndex(6));
    }

    /** Returns string {@code id} with {@code arg}, if given, inserted as its argument. */
    public final String formatString(int id, String arg) {
        StringBuffer sb = new StringBuffer(getString(id));
        if (arg != null) {
            replaceDollarArgs(sb, 0, arg);
        }
        return sb.toString();
    }

    public final void reload() {
        pauseTimer();
        refreshHud();
    }

    public final void beginRound() {
        adjustHealth(55);
        decreaseRelation(0, slotIds[getParam(getGame().playerX)], 200, true, true);
        adjustTime(200);
        adjustScore(2000);
    }

    public final void penalize() {
        adjustHealth(-20);
        adjustTime(100);
    }

    final void suspendPlayback() {
        timer.pause();
        clearPlayback();
    }

    final void resumePlayback() {
        timer.start();
        stopPlayback();
    }

    final void stopSound() {
        timer.stop();
    }

    final void releaseResources() {
        Main main = getGame();
        timer.update();
        main.updateTimers();
    }

    public final void rewardWin() {
        stopSound();
        addStat(0, 8, true);
        increaseRelation(0, slotIds[getParam(getGame().playerX)], 200, false, true);
        setFlag(0);
    }

    public final void rewardBig() {
        stopSound();
        addStat(0, 25, true);
        int param = slotIds[getParam(getGame().playerX)];
        increaseRelation(0, param, -600, false, true);
        setFlag(param);
        clearSlot(getParam(getGame().playerX));
    }

    public final void rewardSmall() {
        stopSound();
        addStat(0, 8, true);
        increaseRelation(0, getGame().labelSelected, 200, false, true);
        setFlag(0);
    }

    public final void playBonus() {
        stopSound();
        addStat(0, 25, true);
    }

    public final boolean rollEvent() {
        if (randomIndex(100) < 30) {
            advance(1 + randomIndex(2));
            return true;
        }
        return false;
    }

    public final void restart() {
        pauseTimer();
        refreshHud();
    }

    /** Begins a run with the boss scene. */
    public final void startNewGame() {
        timer.start();
        labelVisible = true;
        elapsed = 0;
        health = 0;
        finished = false;
        labelBase = 500;
        labelHeight2 = 494;
        labelBuffer = 500;
        if (labelVisible) {
            for (int labelIndex = 0; labelIndex < 5; ++labelIndex) {
                labelFlags[labelIndex * 2] = randomIndex(172);
                labelFlags[labelIndex * 2 + 1] = randomIndex(97);
            }
        }
    }

    /** Begins a run with the walker scene. */
    public final void startTrainingGame() {
        timer.start();
        labelVisible = false;
        elapsed = 0;
        health = 0;
        finished = false;
        labelBase = 500;
        labelHeight2 = 494;
        labelBuffer = 500;
        if (labelVisible) {
            for (int labelIndex = 0; labelIndex < 5; ++labelIndex) {
                labelFlags[labelIndex * 2] = randomIndex(172);
                labelFlags[labelIndex * 2 + 1] = randomIndex(97);
            }
        }
    }

    public final void resumeGame2() {
        showIntro2();
    }

    public final void updateScreen() {
        getGame().drawScene();
    }

    public final void showGreeting() {
        if (isMessageShown()) {
            drawScene();
        }
        showText(getString(264));
        drawStatPanel();
    }

    public final void clearAndReport() {
        beginFrame();
        displayMessage((String) null);
    }

    /**
     * Renders the side-scroller playfield (walker or boss, crosshair, backdrop).
     */
    public final void drawScene() {
        if (isMessageShown()) {
            beginFrame();
            drawStatPanel();
        }
        applyClipRect(563143238221921L);
        fillBackground(0xffffff);
        randomIndex(2);
        randomIndex(2);

        drawScrollingBackground();
        drawClock();
        if (labelVisible) {
            drawStars();
            drawBoss();
        } else {
            drawWalker();
        }
        drawCrosshair();
        drawHitText();
        drawDrips();
        drawBevel();
        flushFrame();
    }

    /** Advances the scene timers and handles aiming and shooting. */
    final void updateTimers() {
        int engineValue = getEngineValue();
        if (finished) {
            if (engineValue > 22000) {
                triggerEvent(52);
            }
        } else if (elapsed != 0) {
            if (engineValue - elapsed > 3000) {
                triggerEvent(53);
            }
        } else {
            if (engineValue > 5000 && engineValue < 12500) {
                int nl = getDirection();
                labelBase = clampValue(labelBase + horizontalDelta(nl) * 40, 0, 1000);
                labelHeight2 = clampValue(labelHeight2 + verticalDelta(nl) * 40, 0, 1000);
                if (nl == 0) {
                    labelBuffer = maxValue(300, labelBuffer - 100);
                } else {
                    labelBuffer = minValue(1000, labelBuffer + 100);
                }
            }
            if (engineValue > 5000 && (wasKeyPressed(53) || isKeyDown(8))) {
                health = engineValue;
                if (isHitTarget()) {
                    elapsed = engineValue;
                    hitText = getString(245);
                } else {
                    hitText = getString(246);
                    labelHeight2 = clampValue(labelHeight2 - 200, 0, 1000);
                    labelBuffer = 1000;
                }
                clearHeldKeys();
                clearKey(8);
            }
            if (engineValue > 12500) {
                finished = true;
            }
        }
    }

    public final void showFarewell() {
        if (isMessageShown()) {
            drawScene();
        }
        showText(getString(264));
        drawStatPanel();
    }

    private final boolean isHitTarget() {
        int ov = getTargetRadius();
        int i = getTargetX() + randomIndex(ov * 2) - ov;
        int i1 = getTargetY() + randomIndex(ov * 2) - ov;
        int i2, i3;
        if (labelVisible) {
            i2 = getBossX() + (104 / 2);
            i3 = getBossY() - 31;
        } else {
            i2 = getCharX() + 13;
            i3 = getCharY() - 39;
        }
        i2 = absValue(i - i2);
        i3 = absValue(i1 - i3);
        return (i2 * i2 + i3 * i3 < 64);
    }

    private final void drawStars() {
        int engineValue = getEngineValue();
        graphics.setColor(0);
        int i = 0;
        for (int i1 = 0; i1 < 5; ++i1) {
            int i2 = labelFlags[i] % 215;
            int i3 = labelFlags[i + 1];
            graphics.setColor(0x5c9494);
            graphics.fillRect(i2, i3, 2, 2);
            graphics.setColor(0x31504f);
            graphics.fillRect(i2 + 2, i3, 2, 2);
            graphics.setColor(0x223536);
            graphics.fillRect(i2 + 4, i3, 2, 2);
            if (!finished || engineValue < 12500) {
                i2 -= (4 + i1 * 4);
                if (i2 < -43) {
                    i2 = 172;
                }
                labelFlags[i] = i2;
            }
            i += 2;
        }
    }

    private final void drawScrollingBackground() {
        int engineValue = labelVisible ? getEngineValue() : 0;
        if (finished) {
            engineValue = minValue(engineValue, 12500);
        }
        int layerOffset = -176 * (engineValue / 10 % 1000) / 1000;
        drawSprite(graphics, 14, layerOffset, 97);
        drawSprite(graphics, 14, layerOffset + 176, 97);
    }

    /**
     * Renders temporary on-screen feedback text indicating hit/miss results.
     */
    private final void drawHitText() {
        int engineValue = getEngineValue();
        if (health == 0) {
            return;
        }
        if (engineValue - health > 600) {
            return;
        }
        int i = engineValue - health;
        int jp = getTargetX();
        int i1 = getTargetY() - fontHeightOf(1) - screenHeight / 5 * i / 600;
        drawSpacedText(hitText, jp, i1, 32, i, 600);
    }

    private final void drawCrosshair() {
        int engineValue = getEngineValue();
        if (finished) {
            return;
        }
        if (elapsed != 0) {
            return;
        }
        if (engineValue >= 5000 && engineValue <= 12500) {
            int jp = getTargetX();
            int ro = getTargetY();
            int ov = getTargetRadius();
            int i = 2 * ov;
            graphics.setColor(0xff0000);
            graphics.drawArc(jp - ov, ro - ov, i, i, 0, 360);
            graphics.drawLine(jp, ro - ov - 3, jp, ro - ov + 3);
            graphics.drawLine(jp, ro + ov - 3, jp, ro + ov + 3);
            graphics.drawLine(jp - ov - 3, ro, jp - ov + 3, ro);
            graphics.drawLine(jp + ov - 3, ro, jp + ov + 3, ro);
            return;
        }
    }

    private final int getTargetX() {
        return (172 * (labelBase + sinScaled(getEngineValue() / 25, 40)) / 1000);
    }

    private final int getTargetY() {
        return (97 * (labelHeight2 + sinScaled(getEngineValue() / 6, 70)) / 1000);
    }

    private final int getTargetRadius() {
        return 17 * labelBuffer / 1000;
    }

    private final void drawClock() {
        int engineValue = getEngineValue();
        int offsetX = 139 - 176 * ((labelVisible ? minValue(engineValue, 12500) : 6250) / 80 % 1000) / 1000;
        int offsetY = 97;
        if (engineValue < 2500) {
            drawSpriteFrame(graphics, 8, offsetX, offsetY, labelVisible ? 0 : 4);
        } else if (finished) {
            drawSpriteFrame(graphics, 8, offsetX, offsetY, 7);
        } else {
            drawSpriteFrame(graphics, 8, offsetX, offsetY, 6);
            if (health != 0 && engineValue - health < 300) {
                drawSprite(graphics, 10, offsetX, offsetY);
            }
        }
    }

    private final void drawDrips() {
        int engineValue = getEngineValue();
        if (!finished) {
            return;
        }
        if (engineValue < 15000) {
            return;
        }

        engineValue -= 15000;
        graphics.setColor(0);
        int dropWidth = screenWidth / 15;
        int index = 0;
        for (int x = 0; x < screenWidth; x += dropWidth) {
            int y = -(screenHeight / 4) + (screenHeight + (screenHeight / 2)) * (engineValue * (1 + absValue(sinScaled(index * 80, 4)))) / 7000;
            y += sinScaled(index * 25, screenHeight / 4);
            graphics.fillRect(x - 1, 0, dropWidth + 2, y);
            graphics.fillArc(x - 1, y - (dropWidth / 2), dropWidth + 2, dropWidth + 2, 0, 360);
            ++index;
        }
    }

    private final void drawWalker() {
        int engineValue = getEngineValue();
        int ot = getCharX();
        int or = getCharY();
        if (elapsed == 0) {
            if (engineValue < 2500) {
                drawSpriteFrame(graphics, 13, ot, or, 0);
            } else {
                int i;
                if (engineValue >= 9500) {
                    i = 2;
                } else if (engineValue - health < 500) {
                    i = 1;
                } else if (engineValue > 5000 && engineValue < 9500 && (engineValue % 1500) < 300) {
                    i = 0;
                } else {
                    i = 2;
                }
                drawSpriteFrame(graphics, 13, ot, or, i);
                if (engineValue > 12500) {
                    drawSprite(graphics, 11, ot, or);
                } else if (engineValue > 5000) {
                    drawRing(ot + (39 / 3), or - 39);
                }
            }
        } else {
            drawSpriteFrame(graphics, 13, ot, or, 3);
        }
    }

    private final void drawRing(int i, int i1) {
        int engineValue = getEngineValue();
        int i2 = 8;
        graphics.setColor(0x880000);
        graphics.drawArc(i - i2, i1 - i2, 2 * i2, 2 * i2, engineValue / 2, 120);
        graphics.drawArc(i - i2, i1 - i2, 2 * i2, 2 * i2, engineValue / 2 + 180, 120);
    }

    private final void drawBoss() {
        int engineValue = getEngineValue();
        int my = getBossX();
        int mv = getBossY();
        drawSprite(graphics, 15, my, mv);
        if (elapsed == 0) {
            if (engineValue > 12500) {
                drawSprite(graphics, 12, my, mv);
            } else if (engineValue > 5000 && engineValue < 12500) {
                drawRing(my + (104 / 2), mv - 31);
            }
        } else {
            drawSprite(graphics, 9, my, mv);
        }
    }

    private final int getBossX() {
        int i = -138;
        int engineValue = getEngineValue();
        if (engineValue < 1000) {
            return i;
        }
        if (engineValue < 3000) {
            i += sinScaled(90 * (engineValue - 1000) / 2000, 138);
            return i;
        }
        if (engineValue < 5000) {
            return (0);
        }
        i = (engineValue < 12000) ? (engineValue - 5000) / 10 : 700;
        i = -sinScaled(-90 + i, 34) - 34;
        return i;
    }

    private final int getBossY() {
        return (elapsed == 0) ? 97 : (97 + (47) * (getEngineValue() - elapsed)
                / 2000);
    }

    private final int getCharX() {
        int i = -33;
        int i1 = (elapsed == 0) ? getEngineValue() : elapsed;
        if (i1 < 1000) {
            return i;
        }
        if (i1 < 3000) {
            i += sinScaled(90 * (i1 - 1000) / 2000, 66);
            return i;
        }
        if (i1 < 5000) {
            return 33;
        }
        if (i1 < 9500) {
            i = 33 + ((i1 / 1500 + 1) % 3 - 1) * 172 / 24;
        } else {
            i = 33;
        }
        return i;
    }

    private final int getCharY() {
        int i = 97;
        int i1 = (elapsed == 0) ? getEngineValue() : elapsed;
        if (i1 <= 5000 || i1 >= 9500) {
            return i;
        }
        i += (i1 / 1500 % 3 - 1) * 97 / 8;
        return i;
    }

    public final String buildNameText() {
        return formatString(243, getSlotName(labelSelected));
    }

    public final String buildTextA() {
        return formatString(278, getSlotName(labelSelected));
    }

    public final String buildTextB() {
        return formatString(279, getSlotName(slotIds[getParam(getGame().playerX)]));
    }

    final void clearFlags() {
        for (int i = 0; i < 7; ++i) {
            flags2[i] = false;
        }
        endRequested = false;
        labelTimer = 0;
    }

    final boolean isFlagSet(int i) {
        return flags2[i];
    }

    final boolean isFirstFlagSet() {
        return flags2[0];
    }

    final void setFlag(int i) {
        if (i == 0) {
            labelTimer = 2;
            if (flags2[0]) {
                endRequested = true;
            }
        }
        flags2[i] = true;
    }

    final void saveFlags(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 7; ++i) {
            stream.writeBoolean(flags2[i]);
        }
        stream.writeInt(labelTimer);
    }

    final void loadFlags(DataInputStream stream) throws IOException {
        for (int i = 0; i < 7; ++i) {
            flags2[i] = stream.readBoolean();
        }
        labelTimer = stream.readInt();
    }

    final void decayFlags() {
        if (labelTimer > 1) {
            --labelTimer;
        } else {
            flags2[0] = false;
        }
        for (int i = 1; i < 7; ++i) {
            flags2[i] = false;
        }
    }

    public final boolean isEndRequested() {
        return endRequested;
    }

    public final void prepareNext() {
        getGame().unlockSlot(5);
        getGame().advance(3 + randomIndex(4));
        getGame().addStat(0, 8, true);
    }
}
