import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements PlayerListener, Runnable {
    protected Engine screen;
    protected Graphics graphics;
    protected int screenWidth;
    protected int screenHeight;
    private int originY;
    private String text = "";
    private boolean loopMusic = true;
    private boolean firstTurn = true;
    private final byte[] trackFlags = new byte[8];
    private final Object[] slots = new Object[8];
    private int currentTrack = -1;
    private Object current;
    private int selected = -1;
    private boolean playbackIdle;
    private int lastIndex = -1;
    private Object pending = null;
    private String label;
    private static int frameCount = 0;
    protected final byte[] buffer = new byte[14399];
    private byte[][] chunks = new byte[30][];
    private int cacheIndex;
    private static byte[][] fontData = new byte[2][];
    private static Font[] fonts = new Font[2];
    private long firePosMask;
    private long fireNegMask;
    private int counter;
    private long elapsed;
    private static int[][] frameData;
    private static int[] frameWidths;
    protected Engine2 timer = new Engine2(Platform.getInstance());
    private final Sprite[] spriteSlots = new Sprite[3];
    private short[] codes = new short[20];
    private static final byte[] emptyBytes = toBytes("");
    private static final byte[] textBytes = toBytes("");
    private static final byte[] emptyBytes2 = toBytes("");
    private static final byte[] scratchBytes = new byte[772];
    private static int maxItems;
    int cursor;
    int cursorY;
    int index;
    int category;
    int count;
    private Thread[] threads = new Thread[6];
    private int imageIndex;
    private volatile boolean running;
    private int[] pair = new int[2];
    boolean hasRun = false;
    String caption;
    boolean ready;
    boolean sceneReady;
    private boolean checking;
    private boolean paused;
    private boolean blocked;
    public boolean hasKeyboard;
    public boolean cheatEnabled;
    protected Image backBuffer;
    protected Image bottomImage;
    protected boolean dirty2;
    private Image background = null;
    private Image icon = null;
    private boolean overlayVisible = false;
    private int animStep = 0;
    private int iconState = 0;
    private int mode2 = 0;
    private int offsetY = 0;
    private int listTop;
    private int hoverItem;
    private int currentIndex;
    private boolean active;
    private int bonus;
    boolean levelLoaded;
    boolean blinkOn = true;
    private int[] baseValues = new int[7];
    int[] enemyX = new int[7];
    boolean[] keyDown = new boolean[6];
    private int[] hits = new int[6];
    private int[] shotX = new int[6];
    private int[] misses = new int[6];
    int playerX;
    int mode;
    int[] counts2 = new int[5];
    private int level = 0;
    int money;
    boolean dirty;
    boolean[] powerups = new boolean[7];
    private boolean[] flags = new boolean[5];
    private boolean demoMode;
    boolean dirty3;
    public static int itemCount;
    public static int maxLayers;
    public static int maxWidth;
    public static int behindState;
    public static int aheadState;
    public static int currentState;
    int[] history = new int[Main.itemCount];
    int[] itemKinds = new int[Main.itemCount];
    int[] itemCosts = new int[Main.itemCount];
    int[] costs = new int[Main.itemCount];
    int[] itemNameIds = new int[Main.itemCount];
    String[] spriteNames = new String[Main.itemCount];
    private boolean layerDirty;
    int layerCount;
    public int attempts = 0;
    private int[] comboCounts = new int[3];
    private int state = 0;
    private int[] array;
    private int action;
    private String message;
    private int level2 = 0;
    private int difficulty = 3;
    private boolean menuOpen = false;
    private boolean loaded = false;
    private boolean muted = false;
    boolean[] cleared = new boolean[7];
    private int labelWidth;
    String input = "";
    private int blinkStart;
    private int labelPad = 0;
    private int[] labelRows = new int[10];
    private int[] counters = new int[10];
    private int labelMode = 2;
    private int[] labelFlags = new int[10];
    private int delay;
    private boolean finished;
    private int labelBase;
    private int labelBuffer;
    private String hitText;
    boolean labelVisible = false;
    int labelSelected;
    private boolean[] flags2 = new boolean[7];
    private int labelTimer;

    public final void deleteSaves() {
        clearStore("");
        clearStore("gamedata");
    }

    public final void createSave() {
        loadStore("");
    }

    public final void returnToMenu() {
        gotoMenu(0);
    }

    public final void openSubMenu() {
        gotoMenu(4);
    }

    public final void onStoreReady(String s) {
        if (s.equals("gamedata")) {
            loadGameData(true);
            checking = false;
        } else if (s.equals("")) {
            startGame();
        }
    }

    public final boolean checkAmbush() {
        if (getLocationType(getMain().playerX) != 0 && !blocked) {
            for (int i = 1; i < 7; i++) {
                int relation = getRelation(0, i);
                if (!isEliminated(i) && relation < -500) {
                    int roll = randomIndex(100);
                    int chance = absValue(relation * 100 / 1000) - 70;
                    if (chance > 0 && roll < chance) {
                        getMain().labelSelected = i;
                        blocked = true;
                        break;
                    }
                }
            }
        } else {
            blocked = false;
        }
        return blocked;
    }

    public final boolean isFamous() {
        return getFame() >= 500;
    }

    public final void startGame() {
        getMain().releaseImages();
        caption = input;
        resetTurns();
        initStats();
        resetOffset();
        resetMoney();
        initTargets();
        initLearned();
        initBought();
        initVisited();
        resetStage();
        newGame();
        randomizeRelations();
        clearFlags();
        resetProgress();
        clearDone();
        clearEffects();
        hasKeyboard = false;
        cheatEnabled = false;
        paused = true;
    }

    public final void clearTurnEffects() {
        clearEffects();
    }

    public final void finishLevelUp() {
        clearLevelUp();
        clearEffects();
    }

    public final void payUpkeep() {
        advance(1);
        shiftOffset(100);
        addStat(0, -(5 * enemyX[0] * getFame() / 100000 + 1), true);
    }

    public final void rollBonusUnlock() {
        if (!keyDown[5] && randomIndex(5) == 0) {
            unlockSlot(5);
        }
    }

    public final void resetPlayerName() {
        input = getString(270);
    }

    public final void playBossMusic() {
        playTrack(7);
    }

    public final void playBattleMusic() {
        playTrack(6);
    }

    public final void playShopMusic() {
        playTrack(5);
    }

    public final void playMenuMusic() {
        playTrack(0);
    }

    public final void playMapMusic() {
        playTrack(3);
    }

    public final void playGameMusic() {
        playTrack(1);
    }

    public final void playResultMusic() {
        if (getSortedStat(0) == 0) {
            playTrack(4);
        } else {
            playTrack(0);
        }
    }

    public final void processTurn() {
        updateValues();
        reconcileHostile();
        rankItems();
        updateStatsFromItems();
        if (isCompleted() && hasInstalled()) {
            addEffect(18, 0, 0);
        }
        awardPrizeMoney();
        assignSlots();
        decayFlags();
    }

    public final void awardPrizeMoney() {
        if (isCompleted()) {
            int i = 0;
            int i1 = 0;
            for (int i2 = 0; i2 < itemCount; i2++) {
                int rank = rankIndex(i2);
                if (history[rank] == 0) {
                    i1 += itemNameIds[rank];
                    if (i2 == 0) {
                        unlockSlot(4);
                        i = 1;
                    }
                }
            }
            if (i1 > 0) {
                addMoney(i1 * 9 / 100, 1);
                int i2 = i1 / 30000;
                if (i != 0) {
                    i2 <<= 1;
                }
                addStat(0, i2, true);
            }
        }
    }

    public final String buildRankingText() {
        StringBuffer buffer = new StringBuffer();
        int rank = rankIndex(0);
        buffer.append(getMain().getString(468));
        replaceDollarArgs(buffer, 0, getMain().spriteNames[rank]);
        replaceDollarArgs(buffer, 1, formatAmount(history[rank]));
        for (int i = 0; i < itemCount; i++) {
            int otherRank = rankIndex(i);
            if (getAge(otherRank) < 3 && otherRank != rank) {
                buffer.append(" ");
                if (itemKinds[otherRank] != maxWidth) {
                    buffer.append(getString(469));
                    replaceDollarArgs(buffer, 0, formatAmount(history[otherRank]));
                    replaceDollarArgs(buffer, 1, spriteNames[otherRank]);
                    replaceDollarArgs(buffer, 2, formatAmount(itemKinds[otherRank]));
                } else {
                    buffer.append(getString(470));
                    replaceDollarArgs(buffer, 0, formatAmount(history[otherRank]));
                    replaceDollarArgs(buffer, 1, spriteNames[otherRank]);
                }
            }
        }
        if (isFirstFlagSet()) {
            buffer.append(" ");
            buffer.append(getString(471));
            replaceDollarArgs(buffer, 0, caption);
        }
        return buffer.toString();
    }

    public final String buildStatusText() {
        int stat = getSortedStat(0);
        if (stat == 0) {
            return getString(473);
        }
        StringBuffer buffer = new StringBuffer(getString(472));
        for (int i = 0; i < 7; i++) {
            if (getSortedStat(i) == 0) {
                replaceDollarArgs(buffer, 0, getString(474 + i));
                break;
            }
        }
        replaceDollarArgs(buffer, 1, formatAmount(stat));
        return buffer.toString();
    }

    public final String getContinueLabel() {
        if (!blinkOn && isDataLoaded()) {
            return getString(137);
        }
        return getString(136);
    }

    public final String getVersionText() {
        StringBuffer buffer = new StringBuffer(getString(122));
        replaceDollarArgs(buffer, 0, "1.0.6");
        return buffer.toString();
    }

    public final void resumeAfterResult() {
        playResultMusic();
        unpause();
    }

    public final void unpause() {
        paused = false;
    }

    public final void resumeAfterPause() {
        playResultMusic();
        unpause();
    }

    public final void moveSelection() {
        setStateInt(moveCursor(getStateInt(), getStateLong(), true));
        applySelection();
    }

    public final void rollCoinUnlock() {
        if (randomIndex(10) < 5) {
            unlockSlot(2);
        }
    }

    public final void onLoadingTick() {
    }

    public final void onLoadingStart() {
        if (Platform.getState() == 11 && !overlayVisible) {
            loadCachedImages();
            overlayVisible = true;
        }
        switch (Platform.getState()) {
            case 1:
            case 40:
            case 66:
            case 84:
                beginSceneLoad();
                break;
            default:
                break;
        }
        gotoMenu(3);
    }

    public final void releaseImages() {
        backBuffer = null;
        bottomImage = null;
    }

    public final void releaseBottomImage() {
        bottomImage = null;
    }

    // Loads the images needed by the current state, then moves on to the following state.
    public final void loadStateImages() {
        try {
            int i = -1;
            int i1 = -1;
            String s = null;
            int type = getLocationType(getMain().playerX);
            synchronized (this) {
                switch (Platform.getState()) {
                    case 1:
                        s = "/Shooting";
                        bottomImage = null;
                        backBuffer = null;
                        i = 17 + counts2[getParam(getMain().playerX)];
                        break;
                    case 11:
                        bottomImage = null;
                        backBuffer = null;
                        i = 2;
                        i1 = 1;
                        break;
                    case 27:
                        bottomImage = null;
                        i = getIconIndex();
                        break;
                    case 36:
                    case 41:
                        bottomImage = null;
                        i = 17;
                        break;
                    case 40:
                        bottomImage = null;
                        backBuffer = null;
                        i1 = 8 + getParam(getMain().playerX);
                        break;
                    case 62:
                        bottomImage = null;
                        backBuffer = null;
                        i1 = 0;
                        break;
                    case 66:
                        bottomImage = null;
                        backBuffer = null;
                        s = "/Rapbattle";
                        break;
                    case 72:
                    case 76:
                        bottomImage = null;
                        backBuffer = null;
                        i = 17 + counts2[getParam(getMain().playerX)];
                        break;
                    case 80:
                        bottomImage = null;
                        backBuffer = null;
                        i = 29;
                        break;
                    case 84:
                    case 86:
                    case 88:
                        backBuffer = null;
                        bottomImage = null;
                        i = 17 + getMain().labelSelected;
                        break;
                    case 85:
                        bottomImage = null;
                        backBuffer = null;
                        s = "/Shooting";
                        break;
                    case 90:
                        bottomImage = null;
                        backBuffer = null;
                        i1 = 28;
                        break;
                    case 93:
                        bottomImage = null;
                        backBuffer = null;
                        i1 = 27;
                        break;
                    case 96:
                        bottomImage = null;
                        backBuffer = null;
                        if (type == 2) {
                            i1 = 3 + getParam(getMain().playerX);
                        }
                        if (type == 0) {
                            i1 = 16;
                        }
                        if (type == 3) {
                            i1 = 13 + getParam(getMain().playerX);
                        }
                        break;
                    case 97:
                        bottomImage = null;
                        backBuffer = null;
                        i = 26;
                        break;
                    case 100:
                        bottomImage = null;
                        backBuffer = null;
                        if (!isMuted()) {
                            i = 25;
                        }
                        if (isMuted()) {
                            i = 24;
                        }
                        break;
                    case 103:
                    case 105:
                    case 107:
                        bottomImage = null;
                        backBuffer = null;
                        i = 2;
                        break;
                    case 109:
                    case 115:
                        bottomImage = null;
                        i = 2;
                        break;
                    default:
                        break;
                }
            }
            prepareScene(s);
            int i2 = 0;
            if (i != -1) {
                bottomImage = null;
                System.gc();
                if (i == 2 && icon != null) {
                    bottomImage = icon;
                } else {
                    int entry = readResourceEntry("/imgpack", i, true);
                    dirty2 = true;
                    bottomImage = createImageFromBytes(buffer, entry);
                }
            }
            if (i1 != -1) {
                backBuffer = null;
                System.gc();
                if (i1 == 0 && background != null) {
                    backBuffer = background;
                } else {
                    int entry = readResourceEntry("/imgpack", i1, true);
                    backBuffer = createImageFromBytes(buffer, entry);
                }
            }
            if (Platform.getStateTime() < 1000) {
                try {
                    Thread.sleep(1000L - Platform.getStateTime());
                } catch (Exception ignored) {
                }
            }

            synchronized (this) {
                int i3 = 60;
                if (Platform.getState() == 96) {
                    if (type == 2) {
                        i3 = 46;
                    }
                    if (type == 0) {
                        i3 = 44;
                    }
                    if (type == 1) {
                        i3 = 45;
                    }
                    if (type == 3) {
                        i3 = 47;
                    }
                }

                Platform.setState(i3);
            }
        } catch (Throwable ignored) {
        }
    }

    public final void loadCachedImages() {
        icon = createImageFromBytes(buffer, readResourceEntry("/imgpack", 2, true));
        background = createImageFromBytes(buffer, readResourceEntry("/imgpack", 0, true));
    }

    private final void prepareScene(String name) {
        clearSprites(9, 22);
        System.gc();
        if (name != null) {
            loadResourceNamed(name);
        }
    }

    public final void onTitleEnter() {
    }

    public final void refreshTitle() {
        showIntro2();
    }

    public final void paintTitle() {
        if (needsRedraw()) {
            beginFrame();
            drawBackground();
            drawTitleLogo();
            drawFooter();
            endFrame();
        }

        updateTitle();
    }

    public final void paintNotice() {
        if (needsRedraw()) {
            beginFrame();
            drawBackground();
            drawTitleLogo();
            drawFooter();
            endFrame();
            drawBox(563469655736404L, 1122850, 2258824, 1);
            applyClipRect(2815282353274908L);
            drawString(0, getString(269), 3);
            resetClip();
        }

        drawSoftkeys(2815441267064853L, 3941362648219659L);
    }

    public final void refreshNotice() {
        showIntro2();
    }

    public final void paintEmptyScreen() {
        if (needsRedraw()) {
            beginFrame();
            clearCanvas();
            endFrame();
        }
    }

    public final void paintYesNoChoices() {
        drawChoices();
    }

    public final void paintConfirmChoices() {
        drawChoices();
    }

    public final void paintEmptyPanel() {
        if (needsRedraw()) {
            beginFrame();
            clearCanvas();
            endFrame();
        }
    }

    public final void paintQuitChoices() {
        drawChoices();
    }

    public final void paintSplash() {
        drawFullScreen();
    }

    public final void paintCredits() {
        drawFullScreen();
    }

    public final void paintHelp() {
        drawFullScreen();
    }

    public final void paintSceneDialog() {
        if (needsRedraw()) {
            drawScene();
        }

        drawDialogFrame(getString(273));
        drawResult();
        endFrame();
    }

    public final void paintPromptDialog() {
        if (needsRedraw()) {
            drawPromptScene();
        }

        drawDialogFrame(getString(273));
        drawResult();
        endFrame();
    }

    public final void paintResultDialog() {
        if (needsRedraw()) {
            drawScene();
        }

        drawDialogFrame(getString(273));
        drawResult();
        endFrame();
    }

    public final void paintWaitNotice() {
        if (needsRedraw()) {
            beginFrame();
            drawBackground();
            drawTitleLogo();
            drawFooter();
            endFrame();
        }

        applyClipRect(2815282353274908L);
        drawString(0, getString(271), 3);
        resetClip();
    }

    public final void paintHeaderScreen() {
        if (needsRedraw()) {
            beginFrame();
            drawBackground();
            drawTitleLogo();
            drawFooter();
            drawHeader();
            endFrame();
        }
    }

    public final void onMapEnter() {
    }

    public final void refreshMap() {
        showIntro2();
    }

    public final void drawBoard() {
        if (needsRedraw()) {
            beginFrame();
            drawLabels();
            endFrame();
        }

        applyClipRect(1126002997067957L);
        int i = getFrameValue(5, playerX, 6) * screenWidth / 168;
        int i1 = getFrameValue(5, playerX, 7) * screenHeight / 169;
        mode2 = -(i - 84) / 6;
        offsetY = -(i1 - 90) / 6;
        animStep = (animStep + mode2) / 2;
        iconState = (iconState + offsetY) / 2;
        fillBackground(0);
        if (backBuffer != null) {
            graphics.drawImage(backBuffer, animStep + 84, iconState + 90, 3);
        }

        graphics.setColor(0);
        int i2 = currentTime() - mode;

        for (int i3 = 0; i3 < 10; ++i3) {
            int i4 = animStep + getFrameValue(5, i3, 6) * screenWidth / 168;
            int i5 = iconState + getFrameValue(5, i3, 7) * screenHeight / 169;
            int i6 = 4;
            if (i3 == playerX) {
                i6 = 4 + 5 * minValue(200, i2) / 200;
            }

            if (isAvailableAt(i3)) {
                graphics.setColor(16777215);
            } else {
                graphics.setColor(10066329);
            }

            graphics.fillRect(i4 - i6, i5 - i6, i6 * 2, i6 * 2);
            graphics.setColor(0);
            graphics.drawRect(i4 - i6, i5 - i6, i6 * 2 - 1, i6 * 2 - 1);
            graphics.drawRect(i4 - i6 + 1, i5 - i6 + 1, i6 * 2 - 3, i6 * 2 - 3);
        }

        String s = describeSlot(playerX);
        int length = s.length();
        int visibleChars = minValue(length, length * i2 / (length * 50));
        int textWidth = measureText(0, s, 0, visibleChars);
        int textX = clampValue(i - textWidth / 2, 4, screenWidth - textWidth - 4);
        int i3 = i1 + 18 + 3;
        int fontHeight = fontHeightOf(0);
        graphics.setColor(0);
        graphics.fillRect(animStep + textX - 3, iconState + i3 - fontHeight, textWidth + 5, fontHeight);
        drawObject(0, graphics, s, 0, visibleChars, animStep + textX, iconState + i3, 36);
        if (getLocationType(playerX) == 2) {
            if (i1 < screenHeight / 2) {
                drawProgressBar(1971063581966366L, 3378459931050004L, 9852375812669464L, i2);
            } else {
                drawProgressBar(1970440811708446L, 3659312137502740L, 9570273770733592L, i2);
            }
        }

        drawBevel();
        resetClip();
    }

    public final void paintMap() {
        if (needsRedraw()) {
            drawBoard();
        }

        updateMap();
    }

    public final void paintTravelMap() {
        if (needsRedraw()) {
            drawBoard();
        }

        updateMap();
    }

    public final boolean hasLocationInfo() {
        int type = getLocationType(playerX);
        return type != 0 && type != 1;
    }

    public final String getLocationText() {
        int type = getLocationType(playerX);
        int param = getParam(playerX);
        if (type == 2) {
            return getString(106 + param);
        } else {
            return type == 3 ? getString(111 + param) : null;
        }
    }

    public final void refreshBlinkPrompt() {
        showIntro2();
    }

    public final void paintBlinkPrompt() {
        if (needsRedraw()) {
            beginFrame();
            drawLabels();
            endFrame();
        }

        if (Platform.getStateTime() % 500 > 250) {
            applyClipRect(844867322970127L);
            drawString(0, getString(263), 3);
            resetClip();
        }

    }

    public final void paintResultScreen() {
        if (needsRedraw()) {
            beginFrame();
            drawLabels();
            drawResult();
            drawMain();
            endFrame();
        }

    }

    public final void handleResultKeys() {
        showAlert((String) null);
    }

    public final void handleNewsKeys() {
        showPrompt((String) null);
    }

    public final void handleEventKeys() {
        showPrompt((String) null);
    }

    public final void paintNewsScroll() {
        if (needsRedraw()) {
            beginFrame();
            drawLabels();
            drawMain();
            endFrame();
        }

        applyClipRect(563469655736404L);
        drawScrollingText();
        resetClip();
    }

    public final void handleRumorKeys() {
        showPrompt((String) null);
    }

    public final void handleContractKeys() {
        showAlert((String) null);
    }

    public final void handleOfferKeys() {
        showAlert((String) null);
    }

    public final void paintDealScreen() {
        if (needsRedraw()) {
            beginFrame();
            drawLabels();
            drawMain();
            endFrame();
        }

    }

    public final void paintDealStatus() {
        drawStatus();
    }

    public final void handleDealKeys() {
        showAlert((String) null);
    }

    public final void paintEventScroll() {
        if (needsRedraw()) {
            beginFrame();
            drawLabels();
            drawMain();
            endFrame();
        }

        applyClipRect(563469655736404L);
        drawScrollingText();
        resetClip();
    }

    public final void handleCrewKeys() {
        showMessage((String) null);
    }

    public final void paintCrewStatus() {
        drawStatus();
    }

    public final void handleGigKeys() {
        showAlert((String) null);
    }

    public final void handleFightKeys() {
        showPrompt((String) null);
    }

    public final void paintListScreen() {
        if (needsRedraw()) {
            beginFrame();
            endFrame();
        }

        drawList();
    }

    public final void paintResultPanel() {
        if (needsRedraw()) {
            drawResult();
            endFrame();
        }

    }

    public final void paintSequence() {
        if (Platform.isFullRepaint()) {
            endFrame();
        }

        drawSequence();
    }

    public final void paintStatsFull() {
        drawStats(true);
    }

    public final void paintSideList() {
        beginFrame();
        drawLabels();
        clearCanvas();
        drawSideList();
        drawLabels();
        endFrame();
    }

    public final void paintStatsShort() {
        drawStats(false);
    }

    public final void paintDetailScreen() {
        beginFrame();
        clearCanvas();
        drawDetail();
        endFrame();
        drawLabels();
    }

    public final void handleStashKeys() {
        showMessage((String) null);
    }

    public final void handleBankKeys() {
        showMessage((String) null);
    }

    public final void handleRecordKeys() {
        showAlert((String) null);
    }

    public final void handleStudioKeys() {
        showPrompt((String) null);
    }

    public final void refreshCaption() {
        showIntro2();
    }

    public final void paintCaptionScreen() {
        if (needsRedraw()) {
            beginFrame();
            drawBackground();
            drawLabel(caption);
            drawFooter();
            drawSummary(false);
            endFrame();
        }

    }

    public final void refreshStudio() {
        showIntro2();
    }

    public final void refreshStreet() {
        showIntro2();
    }

    public final void handleStreetKeys() {
        showPrompt((String) null);
    }

    public final void handleClubKeys() {
        showMessage((String) null);
    }

    public final void handleRadioKeys() {
        showMessage((String) null);
    }

    public final void handleChartKeys() {
        showMessage((String) null);
    }

    public final void showLabelDialog() {
        boolean enabled = true;
        if (cursorY > 0) {
            enabled = getMain().cleared[cursorY];
        }

        showDialog(getString(115), enabled, null);
        drawMenuItems(0);
    }

    public final void handleLabelDialogKeys() {
        showMessage((String) null);
        drawMenuItems(0);
    }

    public final void showTourDialog() {
        showDialog(getString(116), keyDown[index], null);
        drawMenuItems(1);
    }

    public final void handleTourDialogKeys() {
        showMessage((String) null);
        drawMenuItems(1);
    }

    public final void showFansDialog() {
        int score = estimateScore();
        showDialog(getString(117), powerups[category], formatNumber(score));
        drawMenuItems(2);
    }

    public final void handleFansDialogKeys() {
        showMessage((String) null);
        drawMenuItems(2);
    }

    public final void paintRivalTitle() {
        if (needsRedraw()) {
            showTitle(getString(118));
        }

        drawOverlay();
        drawMenuItems(4);
    }

    public final void paintPoliceTitle() {
        if (needsRedraw()) {
            showTitle(getString(119));
        }

        drawSoftkeys(2815441267064853L, 3941362648219659L);
        drawMenuItems(4);
    }

    public final void handleRivalKeys() {
        showMessage((String) null);
    }

    public final void handlePoliceKeys() {
        showMessage((String) null);
    }

    public final void handleHospitalKeys() {
        showMessage((String) null);
    }

    public final void handleJailKeys() {
        showMessage((String) null);
    }

    public final void handleMarketKeys() {
        showAlert((String) null);
    }

    public final void refreshMarket() {
        showIntro2();
    }

    public final void handleShopKeys() {
        showMessage((String) null);
    }

    public final void handleGearKeys() {
        showAlert((String) null);
    }

    public final void refreshGear() {
        showIntro2();
    }

    public final void handleStyleKeys() {
        showMessage((String) null);
    }

    public final void handleTrackKeys() {
        showAlert((String) null);
    }

    public final void paintTrackScreen() {
        if (needsRedraw()) {
            beginFrame();
            drawLabels();
            drawMain();
            endFrame();
        }

        drawResult();
    }

    public final void paintTrackStatus() {
        drawStatus();
    }

    public final void handleBeatKeys() {
        showAlert((String) null);
    }

    public final void paintBeatScreen() {
        if (needsRedraw()) {
            beginFrame();
            drawLabels();
            drawMain();
            endFrame();
        }

        drawResult();
    }

    public final void paintBeatStatus() {
        drawStatus();
    }

    public final void handleLyricsKeys() {
        showAlert((String) null);
    }

    public final void handleMixtapeKeys() {
        showAlert((String) null);
    }

    public final void refreshMixtape() {
        showIntro2();
    }

    public final void handleConcertKeys() {
        showAlert((String) null);
    }

    public final void refreshConcert() {
        showIntro2();
    }

    public final void handleInterviewKeys() {
        showAlert((String) null);
    }

    public final void handleAwardKeys() {
        showAlert((String) null);
    }

    public final void paintAwardSequence() {
        if (Platform.isFullRepaint()) {
            beginFrame();
            drawMain();
            drawLabels();
            endFrame();
        }

        drawSequence();
    }

    public final void paintPanelScreen() {
        if (needsRedraw()) {
            beginFrame();
            drawLabels();
            drawMain();
            endFrame();
        }

        drawPanelA();
    }

    public final void refreshPanel() {
        showIntro2();
    }

    public final void refreshDiss() {
        showIntro2();
    }

    public final void paintDissSequence() {
        if (Platform.isFullRepaint()) {
            beginFrame();
            drawMain();
            drawLabels();
            endFrame();
        }

        drawSequence();
    }

    public final void paintBattleScreen() {
        if (needsRedraw()) {
            beginFrame();
            drawLabels();
            drawMain();
            endFrame();
        }

        drawResult();
    }

    public final void refreshBattle() {
        showIntro2();
    }

    public final void handleLoanKeys() {
        showMessage(getString(265));
    }

    public final void handleDebtKeys() {
        showMessage((String) null);
    }

    public final void refreshDebt() {
        showIntro2();
    }
}
