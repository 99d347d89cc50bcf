import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements PlayerListener, Runnable {
    protected Graphics graphics;
    private int[] clipStack = new int[18 * 4];
    private int stackTop;
    private boolean musicEnabled = true;
    private boolean firstTurn = true;
    private boolean resourcesLoaded;
    private int lastIndex = -1;
    private final String[] strings = new String[481];
    private String label;
    protected final byte[] buffer = new byte[14399];
    private byte[][] chunks = new byte[30][];
    private long startTime;
    private int counter;
    private long elapsed;
    int frameTicks = 0;
    protected Engine2 timer = new Engine2(Platform.context());
    private Vector knownWords;
    private static final byte[] emptyData = toBytes("");
    int letter;
    int cursor;
    int cursorY;
    int index;
    int category;
    boolean active2;
    boolean ready;
    private boolean blocked;
    private Image icon = null;
    private long deadline;
    private int currentIndex;
    int[] enemyX = new int[7];
    private boolean[] fireHeld = new boolean[6];
    int[] counts2 = new int[5];
    int bonus2;
    int choice;
    boolean dirty;
    boolean[] powerups = new boolean[7];
    boolean[] bought = new boolean[3];
    boolean dirty3;
    public static int itemCount;
    public static int maxLayers;
    public static int maxWidth;
    public static int currentState;
    int[] history = new int[itemCount];
    int[] itemKinds = new int[itemCount];
    int[] itemCosts = new int[itemCount];
    int[] itemRates = new int[itemCount];
    int[] costs = new int[itemCount];
    int[] ranks = new int[itemCount];
    int[] history2 = new int[itemCount];
    int[] itemNameIds = new int[itemCount];
    String[] spriteNames = new String[itemCount];
    private boolean hasNew;
    private int[] layerX = new int[itemCount];
    private int[] layerY = new int[itemCount];
    private boolean completed;
    private boolean layerDirty;
    int layerCount;
    public int attempts = 0;
    int bonusCount = 0;
    private int[] comboCounts = new int[3];
    private int state = 0;
    private int[] array;
    private String hintText;
    private int dialogId;
    private int[] menuItems = new int[22];
    private int counter2 = 0;
    private int level2 = 0;
    private int difficulty = 3;
    private boolean menuOpen = false;
    private boolean confirmed = false;
    private boolean loaded = false;
    private int labelIndex;
    String input = "";
    private int blinkStart;
    private int labelSpacing = 3;
    private int count2 = 0;
    private int[] counters = new int[10];
    private int count3;
    private int combo = 0;
    private int[] labelHistory = new int[5];
    private int delay;
    private int labelHeight2;
    int labelSelected;
    private int labelTimer;

    public final void initRound() {
        layerCount = getOffset() > 300 ? 300 : getOffset();
        cursorY = 0;
    }

    public final void refreshLabel() {
        input = pickName(index);
    }

    public final void finishRound() {
        advance(4);
        shiftOffset(-layerCount);
        subCash(-estimateScore(), 1);
        if (completed) {
            ensureSorted();
            int slot = layerX[0];
            if (cursorY != maxWidth)
                decreaseRelation(0, cursorY, 10 * 60, true, true);
            if (computeScore(enemyX[0], getParam(game().playerX), category, index, layerCount, getRelation(0, cursorY), choice)
                    > itemNameIds[slot]) {
                spriteNames[slot] = input;
                itemKinds[slot] = cursorY;
                itemCosts[slot] = index;
                itemRates[slot] = category;
                costs[slot] = layerCount;
                ranks[slot] = getParam(game().playerX);
                history[slot] = 0;
                history2[slot] = choice;
                layerDirty = true;
            } else {
                layerDirty = false;
            }
        } else {
            this.attempts++;
            int pause = 33 + ((100 * (computeScore(enemyX[0], getParam(game().playerX), category, index, layerCount, getRelation(0, cursorY), choice))) / (10 * 100 * 1000));
            if (this.attempts <= 3)
                addStat(0, pause, true);
            if (cursorY != maxWidth)
                decreaseRelation(0, cursorY, 10 * 60, true, true);
        }
    }

    public final int estimateScore() {
        int score = getFrameValue(9, getParam(game().playerX), 1) + getFrameValue(8, category, 1);
        if (!completed) score /= 3;
        return score;
    }

    public final void scrollPosition() {
        if (isKeyDown(2))layerCount -= 100;
        else if (
                isKeyDown(5)) layerCount += 100;

        layerCount = clampValue(layerCount, 250, getOffset());

        if (layerCount + 100 > getOffset())
            layerCount = getOffset();
        clearAllKeys();
    }

    public final void drawOverlay() {
        applyClipRect(2815441267064853L);
        game().fillPanel(2815441267064853L, 1122850, 2258824, 0);
        applyClipRect(3941362648219659L);
        game().drawMeter(false, layerCount, true);
        this.graphics.setColor(0xffffff);

        if (layerCount >= 350)
            game().wipeRight(3941362638913547L, 0xffffff);
        if (layerCount <= getOffset() - 50)
            game().wipeLeft(43910809331826699L, 0xffffff);

        restoreClip();
        restoreClip();
    }

    public final int getMaxLayers() {
        return maxLayers;
    }

    public final int getValue(int slot) {
        return layerY[rankIndex(slot)];
    }

    public final String getLabel2(int slot) {
        ensureSorted();
        return spriteNames[rankIndex(slot)];
    }

    private final void ensureSorted() {
        if (!hasNew) {
            sortIndices(itemNameIds, layerX);
            hasNew = true;
        }
    }

    public final boolean isNewRecord() {
        return layerDirty;
    }

    public final int rankIndex(int slot) {
        ensureSorted();
        return layerX[itemCount - 1 - slot];
    }

    public final void save(DataOutputStream stream) throws IOException {
        for (int slot = 0; slot < itemCount; slot++) {
            stream.writeUTF(spriteNames[slot]);
            stream.writeInt(history[slot]);
            stream.writeInt(itemKinds[slot]);
            stream.writeInt(itemCosts[slot]);
            stream.writeInt(itemRates[slot]);
            stream.writeInt(costs[slot]);
            stream.writeInt(ranks[slot]);
            stream.writeInt(history2[slot]);
        }
        stream.writeBoolean(completed);
    }

    public final void load(DataInputStream stream) throws IOException {
        for (int slot = 0; slot < itemCount; slot++) {
            spriteNames[slot] = stream.readUTF();
            history[slot] = stream.readInt();
            itemKinds[slot] = stream.readInt();
            itemCosts[slot] = stream.readInt();
            itemRates[slot] = stream.readInt();
            costs[slot] = stream.readInt();
            ranks[slot] = stream.readInt();
            history2[slot] = stream.readInt();
            itemNameIds[slot] = scoreItem(slot);
        }
        completed = stream.readBoolean();
        hasNew = false;
    }

    // Fills indices with the positions of values in ascending order; values itself is left unchanged.
    static void sortIndices(int[] values, int[] indices) {
        int[] copy = new int[values.length];
        System.arraycopy(values, 0, copy, 0, values.length);
        for (int slot = 0; slot < values.length; slot++) {
            indices[slot] = slot;
        }
        quickSort(copy, indices, 0, values.length - 1);
    }

    private static void quickSort(int[] keys, int[] indices, int lo, int hi) {
        int left = lo;
        int right = hi;
        if (hi > lo) {
            int pivot = keys[(lo + hi) / 2];
            while (left <= right) {
                while (left < hi && keys[left] < pivot) left++;
                while (right > lo && keys[right] > pivot) right--;
                if (left <= right) {
                    swap(keys, left, right);
                    swap(indices, left, right);
                    left++;
                    right--;
                }
            }
            if (lo < right) quickSort(keys, indices, lo, right);
            if (left < hi) quickSort(keys, indices, left, hi);
        }
    }

    private static void swap(int[] values, int first, int second) {
        int temp = values[first];
        values[first] = values[second];
        values[second] = temp;
    }

    public final void resetOffset() {
        bonusCount = 0;
    }

    public final void shiftOffset(int amount) {
        int previous = this.bonusCount;
        this.bonusCount = clampValue(this.bonusCount + amount, 0, 1000);
        int delta = this.bonusCount - previous;
        if (delta != 0 && game().levelFor(previous) != game().levelFor(this.bonusCount)) {
            addEffect(6, delta, 0);
        }
    }

    public final int getOffset() {
        return bonusCount;
    }

    public final void initSlots() {
        level2 = 0;
        state = 0;
        menuOpen = false;
        confirmed = false;
        loaded = false;
        for (int slot = 0; slot < 2; slot++) {
            comboCounts[slot] = pickSlot();
            while (hasDuplicate(slot)) comboCounts[slot] = pickSlot();
            if (comboCounts[slot] == 22) comboCounts[slot] = -1;
        }
        for (int slot = 0; slot < 2; slot++) {
            if (comboCounts[slot] == -1 || comboCounts[slot] == 22) {
                comboCounts[slot] = 22;
                difficulty = slot + 1;
                return;
            }
        }
        comboCounts[comboCounts.length - 1] = 22;
        difficulty = 3;
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex) {
        }
        game().refreshView();
    }

    public final void refreshSlots() {
        letter = 0;
        dirty3 = false;
        int slot = 0;
        while (slot < 2) {
            if (comboCounts[slot] == getState2() && getState2() != 0) {
                comboCounts[slot] = pickSlot();
                while (comboCounts[slot] != 22 && hasDuplicate(slot)) comboCounts[slot] = pickSlot();
                if (comboCounts[slot] == 22) comboCounts[slot] = -1;
                break;
            }
            slot++;
        }
        int open = 0;
        while (open < 2) {
            if (comboCounts[open] == -1 || comboCounts[open] == 22) {
                for (int next = open + 1; next < 2; next++) {
                    if (comboCounts[next] != 22 && comboCounts[next] != -1) {
                        comboCounts[next - 1] = comboCounts[next];
                        open = next;
                    }
                }
                comboCounts[open] = 22;
                difficulty = open + 1;
                return;
            }
            open++;
        }
        comboCounts[comboCounts.length - 1] = 22;
        difficulty = 3;
    }

    private final boolean hasDuplicate(int slot) {
        for (int other = 0; other < 2; other++) {
            if (slot != other) {
                if ((this.getTitle(other) != null) && (this.getTitle(slot) != null) && (this.getTitle(other).equals(this.getTitle(slot))))
                    return true;
            }
        }
        return false;
    }

    // Weighted random pick over the weights filled in by computeWeights.
    private final int pickSlot() {
        computeWeights();
        int target = randomIndex(counter2 + 1);
        int total = menuItems[0];
        int idx = 0;
        while (total < target || total == 0) {
            idx++;
            total += menuItems[idx];
        }
        int none = -1;
        int result;
        switch (getState2()) {
            case 100:
                result = 1000 + idx;
                break;
            case 101:
                result = 1010 + idx;
                break;
            case 102:
                result = 1020 + idx;
                break;
            case 1600:
                result = 16000 + idx;
                break;
            case 1601:
                result = 16010 + idx;
                break;
            case 1700:
                result = 17000 + idx;
                break;
            case 1701:
                result = 17010 + idx;
                break;
            default:
                result = idx + 1;
                break;
        }
        return result;
    }

    private final void computeWeights() {
        counter2 = 0;
        for (int slot = 0; slot < menuItems.length; slot++)
            menuItems[slot] = 0;
        switch (getState2()) {
            case 100:
                menuItems[0] = hundredUnboughtWeight();
                menuItems[1] = hundredUnlearnedWeight();
                menuItems[2] = hundredFriendlyWeight();
                menuItems[3] = hundredCloseWeight();
                menuItems[4] = hundredFlatWeight();
                menuItems[5] = hundredExtraWeight();
                menuItems[6] = hundredHostileWeight();
                counter2 += menuItems[0];
                counter2 += menuItems[1];
                counter2 += menuItems[2];
                counter2 += menuItems[3];
                counter2 += menuItems[4];
                counter2 += menuItems[5];
                counter2 += menuItems[6];
                break;
            case 101:
                menuItems[0] = hundredOneHostileWeight();
                menuItems[1] = hundredOneFlatWeight();
                menuItems[2] = hundredOneExtraWeight();
                counter2 += menuItems[0];
                counter2 += menuItems[1];
                counter2 += menuItems[2];
                break;
            case 102:
                menuItems[0] = bothWeakWeight();
                menuItems[1] = targetStrongerWeight();
                menuItems[2] = selfStrongerWeight();
                counter2 += menuItems[0];
                counter2 += menuItems[1];
                counter2 += menuItems[2];
                break;
            case 1600:
                menuItems[0] = sixteenHundredMainWeight();
                menuItems[1] = sixteenHundredSideWeight();
                menuItems[2] = sixteenHundredOtherWeight();
                counter2 += menuItems[0];
                counter2 += menuItems[1];
                counter2 += menuItems[2];
                break;
            case 1601:
                menuItems[0] = lowBonusWeight();
                menuItems[1] = underHalfBonusWeight();
                menuItems[2] = midBonusWeight();
                menuItems[3] = highBonusWeight();
                counter2 += menuItems[0];
                counter2 += menuItems[1];
                counter2 += menuItems[2];
                counter2 += menuItems[3];
                break;
            case 1700:
                menuItems[0] = seventeenHundredMainWeight();
                menuItems[1] = seventeenHundredSideWeight();
                menuItems[2] = seventeenHundredOtherWeight();
                counter2 += menuItems[0];
                counter2 += menuItems[1];
                counter2 += menuItems[2];
                break;
            case 1701:
                menuItems[0] = weakSelfWeight();
                menuItems[1] = strongSelfWeight();
                counter2 += menuItems[0];
                counter2 += menuItems[1];
                break;
            default:
                menuItems[0] = openTargetWeight();
                menuItems[1] = hostileTargetWeight();
                menuItems[2] = earlyTryWeight();
                menuItems[3] = baseStepWeight();
                menuItems[4] = steepLevelWeight();
                menuItems[5] = gentleLevelWeight();
                menuItems[6] = defaultFlatWeight();
                menuItems[7] = levelStepWeight();
                menuItems[8] = levelStepSquaredWeight();
                menuItems[9] = defaultMinorWeight();
                menuItems[10] = lockedWeight();
                menuItems[11] = ownedWeight();
                menuItems[12] = paramThreeWeight();
                menuItems[13] = paramThreeExtraWeight();
                menuItems[14] = levelOverEnemyWeight();
                menuItems[15] = defaultMajorWeight();
                menuItems[16] = levelDecayWeight();
                menuItems[17] = friendlyTargetWeight();
                menuItems[18] = lateTryWeight();
                menuItems[19] = learnableWeight();
                menuItems[20] = unconfirmedWeight();
                menuItems[21] = getTimeBonus();
                counter2 += menuItems[0];
                counter2 += menuItems[1];
                counter2 += menuItems[2];
                counter2 += menuItems[3];
                counter2 += menuItems[4];
                counter2 += menuItems[5];
                counter2 += menuItems[6];
                counter2 += menuItems[7];
                counter2 += menuItems[8];
                counter2 += menuItems[9];
                counter2 += menuItems[10];
                counter2 += menuItems[11];
                counter2 += menuItems[12];
                counter2 += menuItems[13];
                counter2 += menuItems[14];
                counter2 += menuItems[15];
                counter2 += menuItems[16];
                counter2 += menuItems[17];
                counter2 += menuItems[18];
                counter2 += menuItems[19];
                counter2 += menuItems[20];
                counter2 += menuItems[21];
                break;
        }
    }

    private final int openTargetWeight() {
        int target = counts2[getParam(game().playerX)];
        if (!menuOpen && target > 0) {
            return 200;
        }
        return 0;
    }

    private final int hostileTargetWeight() {
        int target = counts2[getParam(game().playerX)];
        if (target > 0) {
            int relation = getRelation(0, target);
            if ((relation * 100) / (10 * 100) < -60) {
                return absValue(((relation / 10) * getStepSize()));
            }
        }
        return 0;
    }

    private final int friendlyTargetWeight() {
        int target = counts2[getParam(game().playerX)];
        if (target > 0) {
            int relation = getRelation(0, target);
            if ((relation * 100) / (10 * 100) > -50 && (!isCompleted()) && enemyX[target] < 300) {
                return 25 + absValue((relation / 10));
            }
        }
        return 0;
    }

    private final int earlyTryWeight() {
        int enemy = enemyX[0];
        if (getParam(game().playerX) == 1 && (enemy * 100) / (10 * 100) < 20 && this.attempts < 3 && (!isCompleted()) && (!this.loaded)) {
            return 100;
        }

        return 0;
    }

    private final int lateTryWeight() {
        int enemy = enemyX[0];
        if (getParam(game().playerX) == 1 && (((enemy * 100) / (10 * 100)) >= 20 || this.attempts >= 3) && (!isCompleted())) {
            return 150;
        }

        return 0;
    }

    private final int baseStepWeight() {
        int step = 10;
        if (getParam(game().playerX) == 3)
            step = (step << 1);
        return step;
    }

    private final int steepLevelWeight() {
        int value = 100 - this.level2 * 20;
        if (value > 0) {
            return value;
        }
        return 0;
    }

    private final int gentleLevelWeight() {
        int value = 100 - this.level2 * 10;
        if (value > 0) {
            return value;
        }
        return 0;
    }

    private final int defaultFlatWeight() {
        return 50;
    }

    private final int levelStepWeight() {
        return (20 + (this.level2 * 5)) * getStepSize();
    }

    private final int levelStepSquaredWeight() {
        return ((this.level2 * 10) * getStepSize() * getStepSize());
    }

    private final int unconfirmedWeight() {
        if (getParam(game().playerX) == 3 && !this.confirmed) {
            return 100;
        }
        return 0;
    }

    private final int defaultMinorWeight() {
        return 30;
    }

    private final int lockedWeight() {
        if (hasLocked()) return 15;
        return 0;
    }

    private final int ownedWeight() {
        if (hasOwned()) return ((this.level2 * 10));
        return 0;
    }

    private final int paramThreeWeight() {
        if (getParam(game().playerX) == 3) {
            return 50;
        }
        return 0;
    }

    private final int paramThreeExtraWeight() {
        if (getParam(game().playerX) != 3) {
            return 0;
        }
        return 50;
    }

    private final int levelOverEnemyWeight() {
        int enemy = enemyX[0];
        int value = (this.level2 * 20) - ((enemy * 100) / (10 * 200));
        if (value > 0) {
            return value;
        }
        return 0;
    }

    private final int defaultMajorWeight() {
        return 100;
    }

    private final int levelDecayWeight() {
        int value = 100 - this.level2 * 10;
        if (value > 0) {
            return value;
        }
        return 0;
    }

    private final int hundredUnboughtWeight() {
        int target = counts2[getParam(game().playerX)];
        if (target > 0 && (getRelation(0, target) * 100) / (10 * 100) > 50) {
            for (int k = 0; k < 3; k++) {
                if (!bought[k])
                    return 50;
            }
        }
        return 0;
    }

    private final int hundredUnlearnedWeight() {
        int target = counts2[getParam(game().playerX)];
        if (target > 0) {
            int relation = getRelation(0, target);
            int unlearned = findFirstUnlearned();
            if (((relation * 100) / (10 * 100)) > 50 && unlearned != -1) {
                return 50;
            }
        }
        return 0;
    }

    private final int hundredFriendlyWeight() {
        int target = counts2[getParam(game().playerX)];
        if (target > 0 && (((getRelation(0, target) * 100) / (10 * 100)) > 30)) {
            return 50;
        }
        return 0;
    }

    private final int hundredCloseWeight() {
        int target = counts2[getParam(game().playerX)];
        if (target > 0 && (((getRelation(0, target) * 100) / (10 * 100)) > 50)) {
            return 50;
        }
        return 0;
    }

    private final int hundredFlatWeight() {
        return 50;
    }

    private final int hundredExtraWeight() {
        return 50;
    }

    private final int hundredHostileWeight() {
        int target = counts2[getParam(game().playerX)];
        if (target > 0) {
            int relation = getRelation(0, target);
            if (((relation * 100) / (10 * 100)) < -60)
                return absValue(((relation / 20) * getStepSize()));
        }
        return 0;
    }

    private final int hundredOneHostileWeight() {
        int target = counts2[getParam(game().playerX)];
        if (target > 0) {
            int relation = getRelation(0, target);
            if (((relation * 100) / (10 * 100)) < -50)
                return absValue((relation / 10) * getStepSize());
        }
        return 0;
    }

    private final int hundredOneFlatWeight() {
        return 50;
    }

    private final int hundredOneExtraWeight() {
        return 50;
    }

    private final int bothWeakWeight() {
        int target = counts2[getParam(game().playerX)];
        if (target > 0 && enemyX[target] <= 300 && enemyX[0] <= 300) {
            return 50;
        }
        return 0;
    }

    private final int targetStrongerWeight() {
        int target = counts2[getParam(game().playerX)];
        if (target > 0 && enemyX[target] >= 300 && enemyX[target] >= enemyX[0]) {
            return 50;
        }
        return 0;
    }

    private final int selfStrongerWeight() {
        int target = counts2[getParam(game().playerX)];
        if (target > 0 && enemyX[0] >= 300 && enemyX[target] <= enemyX[0]) {
            return 50;
        }
        return 0;
    }

    private final int learnableWeight() {
        for (int slot = 0; slot < 5; slot++) {
            if (!isLearned(slot) && ((enemyX[0]) << 1) >= getFrameValue(10, slot, 1)) {
                return ((enemyX[0] * 100) / (10 * 100));
            }
        }
        return 0;
    }

    private final int sixteenHundredMainWeight() {
        return 50;
    }

    private final int sixteenHundredSideWeight() {
        return 25;
    }

    private final int sixteenHundredOtherWeight() {
        return 25;
    }

    private final int lowBonusWeight() {
        if (((bonus2 * 100) / (10 * 100)) < 25) {
            return 50;
        }
        return 0;
    }

    private final int underHalfBonusWeight() {
        if (((bonus2 * 100) / (10 * 100)) < 50) {
            return 50;
        }
        return 0;
    }

    private final int midBonusWeight() {
        int percent = ((bonus2 * 100) / (10 * 100));
        if (percent < 75 && percent > 25) {
            return 50;
        }
        return 0;
    }

    private final int highBonusWeight() {
        if (((bonus2 * 100) / (10 * 100)) > 50) {
            return 50;
        }
        return 0;
    }

    private final int seventeenHundredMainWeight() {
        return 35;
    }

    private final int seventeenHundredSideWeight() {
        return 35;
    }

    private final int seventeenHundredOtherWeight() {
        return 50;
    }

    private final int weakSelfWeight() {
        if ((((enemyX[0]) * 100) / (10 * 100)) < 66)
            return 50;
        return 0;
    }

    private final int strongSelfWeight() {
        if ((((enemyX[0]) * 100) / (10 * 100)) >= 66)
            return 50;
        return 0;
    }

    public final int getTimeBonus() {
        return this.level2 * 250;
    }

    public final int getFinalSlot() {
        return difficulty;
    }

    public final String getTitle(int index) {
        int textOffset = 0;
        int textId;
        switch (comboCounts[index]) {
            case 1:
            case 100:
            case 101:
            case 102:
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1010:
            case 1011:
            case 1012:
                textId = 176;
                break;
            case 2:
            case 18:
                textId = 178;
                break;
            case 3:
            case 4:
            case 19:
                textId = 179;
                break;
            case 5:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 15:
                textId = 184;
                break;
            case 6:
            case 10:
            case 20:
                textId = 183;
                break;
            case 13:
            case 14:
                textId = 182;
                break;
            case 16:
                textId = 180;
                break;
            case 17:
                textId = 181;
                break;
            case 21:
                textId = 185;
                break;
            case 22:
                textId = 177;
                break;
            default:
                return null;
        }
        return this.buildText(textId);
    }

    public final int getSlotExtra(int index) {
        return 0;
    }

    public final void chooseOutcome() {
        state = comboCounts[this.getSelection()];
        if (state == 22)
            Platform.signal(41);
        else
            Platform.signal(49);
    }

    public final int getState2() {
        return state;
    }

    public void initBitmaps() {
        letter = 0;
        int count = this.countItems();
        if (count > 0) {
            array = new int[count];
            switch (getState2()) {
                case 1:
                    array[0] = 186;
                    array[1] = 187;
                    array[2] = 188;
                    break;
                case 16:
                case 17:
                    array[0] = 186;
                    array[1] = 189;
                    break;
                default:
                    break;
            }
        }
    }

    public final boolean hasItems() {
        return countItems() > 0;
    }

    public final int countItems() {
        switch (getState2()) {
            case 1:
                return 3;
            case 16:
                return 2;
            case 17:
                return 2;
            default:
                return 0;
        }
    }

    public final int getItemExtra(int index) {
        return 0;
    }

    public final String getText(int index) {
        return getString(array[index]);
    }
}
