import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements PlayerListener, Runnable {
    protected Display display;
    private int[] intBuffer = new int[72];
    private String s = "";
    private boolean active = true;
    private final Object[] objects = new Object[8];
    private Object currentObject;
    private int selectedId = -1;
    private int selectedIndex = -1;
    private Object pendingObject = null;
    private String text;
    private static int staticCounter = 0;
    private static boolean staticFlag = false;
    protected final byte[] bytes = new byte[14399];
    private byte[][] chunks = new byte[30][];
    private static byte[][] staticChunks = new byte[2][];
    private int position;
    private static int[][] table;
    protected Engine2 engine = new Engine2(Platform.current());
    private short[] shorts = new short[20];
    private static final byte[] emptyBytes = toBytes("");
    private static final byte[] iendBytes = toBytes("IEND");
    int selectedTarget;
    int selectedProduct;
    int selectedLicense;
    int selectedItem;
    int selectedOption;
    int selectedUpgrade;
    private Image[] images;
    boolean firstNoticePending;
    boolean thirdNoticePending;
    boolean fifthNoticePending;
    public boolean cheatEnabled;
    protected boolean ready;
    private Image road = null;
    private int iconState = 0;
    private int currentIndex;
    private boolean dirty;
    private int phase;
    int cursor = -1;
    int[] ratings = new int[7];
    boolean[] productOwned = new boolean[6];
    int[] productValues = new int[6];
    private boolean[] productRising = new boolean[6];
    private int[] productSwing = new int[6];
    private int[] productCenter = new int[6];
    private int[] productOrder = new int[6];
    int location;
    int arrivalTick;
    int[] slotOccupant = new int[5];
    int bonus;
    boolean[] upgradeOwned = new boolean[10];
    private int topUpgrade = 0;
    int money;
    int weeks;
    boolean monthChanged;
    boolean[] licenseOwned = new boolean[7];
    boolean[] passOwned = new boolean[3];
    private boolean[] areaUnlocked = new boolean[5];
    private boolean accessPaid;
    boolean visitDone;
    public static int entryCount;
    public static int noSelection;
    public static int trendDown;
    public static int trendUp;
    public static int trendSame;
    public static int trendNew;
    int[] entryOwner = new int[Main.entryCount];
    int[] entryRival = new int[Main.entryCount];
    int[] entryProduct = new int[Main.entryCount];
    int[] entryVariant = new int[Main.entryCount];
    int[] entryBudget = new int[Main.entryCount];
    int[] entryKind = new int[Main.entryCount];
    int[] entryStart = new int[Main.entryCount];
    int[] entryScores = new int[Main.entryCount];
    String[] entryNames = new String[Main.entryCount];
    private boolean rankingSorted;
    private int[] ranking = new int[Main.entryCount];
    private int[] entryTrend = new int[Main.entryCount];
    private boolean qualified;
    public int stage = 0;
    int offset = 0;
    private int[] order;
    private int mode;
    private int depth = 0;
    private int holdTime = 0;
    private int retries = 3;
    private boolean modified = false;
    private boolean alerted = false;
    boolean[] targetAvailable = new boolean[7];
    private int animFrame = 0;
    private int ticker = 0;
    private int speed = 2;
    private int choice = 0;
    private int gauge;
    private int elapsed;
    boolean confirmPending = false;
    int amount;

    public final void initProducts() {
        for (int i = 0; i < 6; i++) {
            productOwned[i] = tableValue(6, i, 0) == 1;
            productOrder[i] = i;
            productValues[i] = random(1000);
            boolean rising = random(2) == 0;
            productRising[i] = rising;
            productSwing[i] = random(200) + 100;
            productCenter[i] = random(400) + 300;
        }
        sortByValues(productValues, productOrder);
    }

    public final void unlockProduct(int product) {
        if (!productOwned[product]) {
            productOwned[product] = true;
            notifyEvent(7, 0, product);
        }
    }

    public final void updateProductValues() {
        for (int i = 0; i < 6; i++) {
            int base = 0;
            int delta;
            if (productRising[i]) {
                delta = base + random(200);
            } else {
                delta = base - random(200);
            }
            int value = productValues[i] + delta;
            if (value >= 0 && value <= 1000) {
                productValues[i] = value;
            } else if (productRising[i]) {
                productValues[i] = 1000;
            } else {
                productValues[i] = 0;
            }
            // Turn at the limits, sometimes at random, and when drifting too far from the center
            if (productValues[i] == 1000) {
                productRising[i] = false;
            } else if (productValues[i] == 0) {
                productRising[i] = true;
            } else if (random(3) == 2) {
                productRising[i] = random(2) == 0;
            } else if (productCenter[i] + productSwing[i] < productValues[i]) {
                productRising[i] = false;
            } else if (productCenter[i] - productSwing[i] > productValues[i]) {
                productRising[i] = true;
            }
        }
        sortByValues(productValues, productOrder);
    }

    public final int productAtRank(int rank) {
        return productOrder[5 - rank];
    }

    public final int productCount() {
        return 6;
    }

    public final int productIcon(int product) {
        return 0;
    }

    public final String productName(int product) {
        return getString(68 + product);
    }

    public final String productDescription(int product) {
        return getString(68 + product);
    }

    public final void saveProducts(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 6; i++) {
            stream.writeBoolean(productOwned[i]);
            stream.writeInt(productValues[i]);
            stream.writeInt(productCenter[i]);
            stream.writeBoolean(productRising[i]);
            stream.writeInt(productSwing[i]);
        }
    }

    public final void loadProducts(DataInputStream stream) throws IOException {
        for (int i = 0; i < 6; i++) {
            productOwned[i] = stream.readBoolean();
            productValues[i] = stream.readInt();
            productCenter[i] = stream.readInt();
            productRising[i] = stream.readBoolean();
            productSwing[i] = stream.readInt();
        }
        sortByValues(productValues, productOrder);
    }

    public final void resetLocation() {
        location = 0;
        placeCompetitors();
    }

    public final void placeCompetitors() {
        for (int i = 0; i < slotOccupant.length; i++) {
            slotOccupant[i] = -1;
        }
        boolean[] placed = new boolean[6];
        for (int i = 0; i < 6; i++) {
            placed[i] = false;
        }
        // First try each competitor's preferred slot
        for (int i = 1; i < 7; i++) {
            int roll = random(10);
            int slot = tableValue(4, i, 4);
            if (roll < 7 && slotOccupant[slot] == -1 && !isExcluded(i)) {
                slotOccupant[slot] = i;
                placed[i - 1] = true;
            }
        }
        // Then put some of the rest into the next free slot from a random start
        for (int i = 1; i < 7; i++) {
            if (random(10) < 6 && !placed[i - 1] && !isExcluded(i)) {
                int start = random(5);
                int slot = start;
                while (slotOccupant[slot] != -1) {
                    if (++slot >= 5) {
                        slot = 0;
                    }
                    if (slot == start) {
                        break;
                    }
                }
                if (slotOccupant[slot] == -1) {
                    slotOccupant[slot] = i;
                    placed[i - 1] = true;
                }
            }
        }
        if (slotOccupant[0] == -1) {
            for (int i = 1; i < 7; i++) {
                if (!placed[i - 1]) {
                    slotOccupant[0] = i;
                    return;
                }
            }
            return;
        }
    }

    public final int locationType(int loc) {
        return tableValue(5, loc, 0);
    }

    public final boolean isCurrentLocationAccessible() {
        return isAccessible(location);
    }

    public final int locationParam(int loc) {
        return tableValue(5, loc, 1);
    }

    public final boolean isAccessible(int loc) {
        int param = locationParam(loc);
        int type = locationType(loc);
        if (type == 2) {
            return isAreaUnlocked(param);
        }
        if (type == 3) {
            return passOwned[param];
        }
        return true;
    }

    public final String locationName(int loc) {
        int param = locationParam(loc);
        switch (locationType(loc)) {
            case 0:
                return getString(48);
            case 1:
                return getString(49);
            case 2:
                return areaName(param);
            case 3:
                return getString(55 + param);
            default:
                return null;
        }
    }

    public final void clearSlot(int slot) {
        slotOccupant[slot] = -1;
    }

    public final void moveByKey() {
        int direction = keyToDirection(lastKeyPressed());
        if (direction != -1) {
            int previous = this.location;
            this.location = tableValue(5, this.location, 2 + direction);
            if (previous != this.location) {
                arrivalTick = currentTick();
            }
            onLocationChanged();
        }
        updateScreen();
        if (getMain().firstNoticePending) {
            getMain().firstNoticePending = false;
            Platform.showDialog(55);
        } else if (getMain().secondNoticePending) {
            getMain().secondNoticePending = false;
            Platform.showDialog(56);
        } else if (getMain().thirdNoticePending) {
            getMain().thirdNoticePending = false;
            Platform.showDialog(57);
        } else if (getMain().fourthNoticePending) {
            getMain().fourthNoticePending = false;
            Platform.showDialog(66);
        } else if (getMain().fifthNoticePending) {
            getMain().fifthNoticePending = false;
            Platform.showDialog(67);
        }
    }

    final void saveSlots(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 5; i++) {
            stream.writeInt(slotOccupant[i]);
        }
    }

    final void loadSlots(DataInputStream stream) throws IOException {
        for (int i = 0; i < 5; i++) {
            slotOccupant[i] = stream.readInt();
        }
    }

    public final boolean isAtHome() {
        return location == 0;
    }

    public final void resetUpgrades() {
        for (int i = 0; i < 10; i++) {
            upgradeOwned[i] = false;
        }
        bonus = 0;
        topUpgrade = 0;
    }

    private final void addBonus(int value) {
        if (value == 0) {
            return;
        }
        bonus += value;
        notifyEvent(5, value, 0);
    }

    public final void saveUpgrades(DataOutputStream stream) throws IOException {
        stream.writeInt(bonus);
        stream.writeInt(topUpgrade);
        for (int i = 0; i < 10; i++) {
            stream.writeBoolean(upgradeOwned[i]);
        }
    }

    public final void loadUpgrades(DataInputStream stream) throws IOException {
        bonus = stream.readInt();
        topUpgrade = stream.readInt();
        for (int i = 0; i < 10; i++) {
            upgradeOwned[i] = stream.readBoolean();
        }
    }

    public final int upgradeCount() {
        return 10;
    }

    public final int upgradePrice(int upgrade) {
        return tableValue(7, upgrade, 1);
    }

    public final int upgradeIcon(int upgrade) {
        return 0;
    }

    public final String upgradeName(int upgrade) {
        return getString(58 + upgrade);
    }

    // Upgrades from 7 on replace each other; those below the current top one are no longer offered
    public final boolean isUpgradeSuperseded(int upgrade) {
        if (upgrade < 7) {
            return false;
        }
        if (upgrade < topUpgrade) {
            return true;
        }
        return false;
    }

    public final boolean canBuySelectedUpgrade() {
        return !upgradeOwned[selectedUpgrade] && !isUpgradeSuperseded(selectedUpgrade) && canAfford(upgradePrice(selectedUpgrade));
    }

    private final int upgradeBonus(int upgrade) {
        return tableValue(7, upgrade, 0);
    }

    public final void buySelectedUpgrade() {
        int refund = 0;
        if (selectedUpgrade > 7 && topUpgrade > 0) {
            refund = -upgradeBonus(topUpgrade);
        }
        int gain = refund + upgradeBonus(selectedUpgrade);
        upgradeOwned[selectedUpgrade] = true;
        if (selectedUpgrade >= 7) {
            topUpgrade = selectedUpgrade;
            awardPoints(100);
        }
        addMoney(-upgradePrice(selectedUpgrade), 1);
        addBonus(gain);
        advanceWeeks(1);
    }

    public final String upgradeText() {
        StringBuffer buffer = new StringBuffer(getString(276));
        replaceParam(buffer, 2, getMain().formatAmount(money));
        StringBuffer details = new StringBuffer(getString(144));
        replaceParam(details, 0, upgradeName(selectedUpgrade));
        replaceParam(details, 1, getMain().formatAmount(upgradePrice(selectedUpgrade)));
        buffer.append((Object) details);
        return buffer.toString();
    }

    public final boolean hasMissingBasicUpgrade() {
        for (int i = 0; i < 7; i++) {
            if (!upgradeOwned[i]) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasBasicUpgrade() {
        for (int i = 0; i < 7; i++) {
            if (upgradeOwned[i]) {
                return true;
            }
        }
        return false;
    }

    public final void grantUpgrade(int upgrade) {
        addBonus(tableValue(7, upgrade, 0));
        upgradeOwned[upgrade] = true;
    }

    public final void revokeUpgrade(int upgrade) {
        addBonus(-tableValue(7, upgrade, 0));
        upgradeOwned[upgrade] = false;
    }

    public final boolean hasAdvancedUpgrade() {
        if (!upgradeOwned[7] && !upgradeOwned[8] && !upgradeOwned[9]) {
            return false;
        }
        return true;
    }

    public final void resetMoney() {
        money = 25000;
    }

    public final void addMoney(int value, int eventType) {
        if (value == 0) {
            return;
        }
        money += value;
        notifyEvent(eventType, value, 0);
    }

    public final boolean canAfford(int price) {
        return money >= price;
    }

    public final boolean isBankrupt() {
        return money < 0;
    }

    public final void resetWeeks() {
        weeks = 0;
    }

    public final void advanceWeeks(int count) {
        int month = currentMonth();
        weeks += count;
        if (currentMonth() > month) {
            monthChanged = true;
        }
        notifyEvent(0, count, 0);
    }

    // 48 weeks make a year, 4 weeks a month
    public final int yearOf(int week) {
        return 1 + (week + 0) / 48;
    }

    public final int currentYear() {
        return yearOf(weeks);
    }

    public final int monthOf(int week) {
        return (week + 0) % 48 / 4;
    }

    public final int currentMonth() {
        return monthOf(weeks);
    }

    public final int currentWeek() {
        return weeks % 4;
    }

    public final boolean hasMonthChanged() {
        return monthChanged;
    }

    public final void clearMonthChanged() {
        monthChanged = false;
    }

    public final boolean isTimeUp() {
        return weeks >= 144;
    }

    public final String dateText(int year, int month, int week) {
        StringBuffer buffer = new StringBuffer(getString(163));
        replaceParam(buffer, 0, getString(164 + month));
        replaceParam(buffer, 1, String.valueOf(year));
        replaceParam(buffer, 2, String.valueOf(week + 1));
        replaceParam(buffer, 3, String.valueOf(4));
        return buffer.toString();
    }

    public final int toMonths(int weekCount) {
        return weekCount / 4;
    }

    public final void initLicenses() {
        for (int i = 0; i < 7; i++) {
            licenseOwned[i] = tableValue(8, i, 0) == 1;
        }
    }

    public final void grantLicense(int license) {
        licenseOwned[license] = true;
        notifyEvent(8, 0, license);
    }

    public final int licenseCount() {
        return 7;
    }

    public final String licenseName(int license) {
        return getString(74 + license);
    }

    public final String licenseDescription(int license) {
        return getString(74 + license);
    }

    public final int licenseIcon(int license) {
        return 0;
    }

    final void saveLicenses(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 7; i++) {
            stream.writeBoolean(licenseOwned[i]);
        }
    }

    final void loadLicenses(DataInputStream stream) throws IOException {
        for (int i = 0; i < 7; i++) {
            licenseOwned[i] = stream.readBoolean();
        }
    }

    public final void initPasses() {
        for (int i = 0; i < 3; i++) {
            passOwned[i] = tableValue(9, i, 0) == 1;
        }
    }

    public final void grantPass(int pass) {
        if (passOwned[pass]) {
            return;
        }
        passOwned[pass] = true;
        notifyEvent(15, 0, pass);
    }

    public final String passText() {
        StringBuffer buffer = new StringBuffer(getString(276));
        replaceParam(buffer, 2, getMain().formatAmount(money));
        StringBuffer details = new StringBuffer(getString(130));
        replaceParam(details, 0, getMain().formatAmount(getMain().passPrice()));
        buffer.append((Object) details);
        return buffer.toString();
    }

    public final String statusText() {
        if (ratings[0] * 100 / 1000 < 20) {
            int currentStage = getMain().stage;
            getMain();
            if (currentStage < 3) {
                return getString(275);
            }
        }
        return getString(274);
    }

    public final void savePasses(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 3; i++) {
            stream.writeBoolean(passOwned[i]);
        }
    }

    public final void loadPasses(DataInputStream stream) throws IOException {
        for (int i = 0; i < 3; i++) {
            passOwned[i] = stream.readBoolean();
        }
    }

    public final void initAreas() {
        for (int i = 0; i < 5; i++) {
            areaUnlocked[i] = tableValue(10, i, 0) == 1;
        }
    }

    public final void unlockArea(int area) {
        if (areaUnlocked[area]) {
            return;
        }
        areaUnlocked[area] = true;
        notifyEvent(14, 0, area);
    }

    public final boolean isAreaUnlocked(int area) {
        return areaUnlocked[area];
    }

    public final String areaName(int area) {
        return getString(50 + area);
    }

    // Base cost plus 10 for each rating point missing to the area's requirement
    public final int accessCost() {
        int shortfall = tableValue(10, getMain().locationParam(getMain().location), 1) - ratings[0];
        if (shortfall <= 0) {
            return 200;
        }
        return 200 + 10 * shortfall;
    }

    public final int firstLockedArea() {
        for (int i = 0; i < 5; i++) {
            if (!areaUnlocked[i]) {
                return i;
            }
        }
        return -1;
    }

    public final boolean meetsAccessRequirement() {
        return ratings[0] >= tableValue(10, getMain().locationParam(getMain().location), 2);
    }

    public final void payAccess() {
        accessPaid = true;
        addMoney(-accessCost(), 1);
        if (ratings[0] >= tableValue(10, getMain().locationParam(getMain().location), 1)) {
            changeRating(0, 1, true);
        }
    }

    public final boolean hasAccess() {
        return accessPaid || ratings[0] >= tableValue(10, getMain().locationParam(getMain().location), 1);
    }

    public final void completeVisit() {
        advanceWeeks(1);
        int required = tableValue(10, getMain().locationParam(getMain().location), 1);
        int gain = (required + required * bonus / 1000 - ratings[0]) * 10 / 100;
        if (gain > 0) {
            changeRating(0, gain, true);
        }
        accessPaid = false;
        visitDone = true;
    }

    public final void clearVisit() {
        visitDone = false;
    }

    public final void applyPenalty() {
        changeRating(0, -ratings[0] * 10 / 100, true);
    }

    public final String accessCostText() {
        StringBuffer buffer = new StringBuffer(getString(125));
        replaceParam(buffer, 0, getMain().formatAmount(accessCost()));
        return buffer.toString();
    }

    public final void saveAreas(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 5; i++) {
            stream.writeBoolean(areaUnlocked[i]);
        }
    }

    public final void loadAreas(DataInputStream stream) throws IOException {
        for (int i = 0; i < 5; i++) {
            areaUnlocked[i] = stream.readBoolean();
        }
    }

    public final String areaText() {
        return getString(158 + getMain().locationParam(getMain().location));
    }

    public final void initEntries() {
        stage = 0;
        qualified = false;
        rankingSorted = false;
        for (int i = 0; i < entryCount; i++) {
            entryOwner[i] = -1;
            entryScores[i] = entryCount - i;
        }
        ranking[0] = 0;
        for (int i = 0; i < entryCount; i++) {
            createEntry(6 - i % 6, i);
            entryStart[i] = -random(13);
        }
        updateEntries();
    }

    public final int entryAge(int entry) {
        return weeks - entryStart[entry];
    }

    private final void createEntry(int owner, int entry) {
        entryOwner[entry] = owner;
        entryKind[entry] = tableValue(4, owner, 2);
        // Look for a rival with a similar rating, giving up after a few tries
        int rival = random(7);
        int tries = 3;
        while (absolute(ratings[rival] - ratings[owner]) > 300 || rival == owner) {
            rival = random(7);
            if (tries < 1) {
                break;
            }
            tries--;
        }
        if (tries > 1) {
            entryRival[entry] = rival;
        } else {
            entryRival[entry] = noSelection;
        }
        entryProduct[entry] = productAtRank(random(6));
        for (int rank = 0; rank < 6; rank++) {
            if (rank == 5 || random(1000) < ratings[owner] / 2) {
                entryProduct[entry] = productAtRank(rank);
                break;
            }
        }
        entryVariant[entry] = random(7);
        entryBudget[entry] = tableValue(4, owner, 3);
        entryNames[entry] = uniqueEntryName(entryProduct[entry]);
        entryStart[entry] = weeks;
        rankingSorted = false;
        entryTrend[entry] = trendNew;
        if (entryRival[entry] != noSelection) {
            setRivalry(owner, entryRival[entry], 600, true, false);
        }
    }

    private final String uniqueEntryName(int product) {
        String name = randomEntryName(product);
        boolean unique = false;
        while (!unique) {
            for (int rank = 0; rank < entryCount; rank++) {
                int entry = entryAtRank(rank);
                String other = entryNames[entry];
                if (other != null && other.equals(name)) {
                    name = randomEntryName(product);
                    break;
                }
                if (rank == entryCount - 1) {
                    unique = true;
                }
            }
        }
        return name;
    }

    private final String randomEntryName(int product) {
        StringBuffer buffer = new StringBuffer();
        if (random(5) < 3) {
            buffer.append(getString(318 + random(24) + product * 25));
        } else {
            buffer.append(getString(272));
            buffer.append(" ");
            if (random(4) != 0) {
                buffer.append(getString(285 + random(26)));
                buffer.append(" ");
            }
            if (product == 5) {
                if (random(2) == 1) {
                    buffer.append(getString(316));
                } else {
                    buffer.append(getString(317));
                }
            } else {
                buffer.append(getString(311 + product));
            }
        }
        return buffer.toString();
    }

    public final void checkTarget() {
        if (selectedTarget > 0 && !targetAvailable[selectedTarget]) {
            Platform.showDialog(51);
        } else {
            if (selectedTarget <= 0) {
                selectedTarget = noSelection;
            }
            Platform.showDialog(50);
        }
    }

    public final void checkProduct() {
        if (productOwned[selectedProduct]) {
            Platform.showDialog(50);
        } else {
            Platform.showDialog(51);
        }
    }

    public final void checkLicense() {
        if (!licenseOwned[selectedLicense]) {
            Platform.showDialog(51);
        } else if (!canAfford(passPrice())) {
            if (isQualified()) {
                Platform.showDialog(65);
            } else {
                Platform.showDialog(62);
            }
        } else {
            Platform.showDialog(50);
        }
    }

    public final void confirm() {
        Platform.showDialog(50);
    }

    public final int computeEntryScore(int entry) {
        if (entryOwner[entry] == -1) {
            return 0;
        }
        int relationValue = 0;
        if (entryRival[entry] != noSelection) {
            relationValue = relation(entryOwner[entry], entryRival[entry]);
        }
        return scoreFor(ratings[entryOwner[entry]], entryKind[entry], entryVariant[entry], entryProduct[entry], entryBudget[entry], relationValue, entryStart[entry]);
    }

    public final int scoreFor(int rating, int kind, int variant, int product, int budget, int relationValue, int start) {
        int months = toMonths(weeks - start);
        if (months > 9) {
            return 0;
        }
        int base = 0;
        int unused = 0;
        int ratingPercent = rating * 100 / 1000;
        int fit = tableValue(9, kind, 2 + variant);
        int productPercent = productValues[product] * 100 / 1000;
        int budgetPercent = budget * 100 / 1000;
        int total = base + ratingPercent * 50000 / 100 + productPercent * 100000 / 100 + budgetPercent * 50000 / 100 + 50000 * fit / 100;
        int weighted = productPercent * (percentOf(ratingPercent * 90 / 100, 750000) * fit / 100) / 100;
        int boosted = percentOf(budgetPercent * 90 / 100, weighted);
        if (relationValue < 0) {
            boosted += percentOf(absolute(relationValue) * 90 / 1000, boosted);
        }
        // Score fades out over nine months, starting at half strength in the first month
        return percentOf((9 - months) * (months < 1 ? 45 : 90) / 9, total + boosted);
    }

    public final void updateEntries() {
        int[] previous = new int[entryCount];
        sortRanking();
        System.arraycopy(ranking, 0, previous, 0, entryCount);
        for (int i = 0; i < entryCount; i++) {
            entryTrend[i] = trendSame;
        }
        int last = entryCount - 1;
        for (int owner = 1; owner < 7; owner++) {
            if (!isExcluded(owner)) {
                boolean missing = true;
                for (int rank = 0; rank < entryCount; rank++) {
                    int entry = entryAtRank(rank);
                    if (entryOwner[entry] == owner && (rank < 3 || entryAge(entry) < 12)) {
                        missing = false;
                        break;
                    }
                }
                if (missing && random(5) >= 3) {
                    // Skip the player's recent entries at the bottom of the ranking
                    int entry = entryAtRank(last);
                    int lastOwner = entryOwner[entry];
                    for (; lastOwner == 0 && entryAge(entry) <= 4; entry = entryAtRank(last), lastOwner = entryOwner[entry]) {
                        last--;
                    }
                    createEntry(owner, entryAtRank(last));
                    last--;
                }
            }
        }
        for (int entry = 0; entry < entryCount; entry++) {
            entryScores[entry] = computeEntryScore(entry);
        }
        rankingSorted = false;
        sortRanking();
        for (int oldRank = 0; oldRank < entryCount; oldRank++) {
            int entry = previous[oldRank];
            if (entryTrend[entry] != trendNew) {
                if ((weeks - entryStart[entry]) / 4 == 0) {
                    entryTrend[entry] = trendNew;
                } else {
                    for (int newRank = 0; newRank < entryCount; newRank++) {
                        int other = ranking[newRank];
                        if (other == entry) {
                            if (oldRank == newRank) {
                                entryTrend[other] = trendSame;
                            } else if (oldRank > newRank) {
                                entryTrend[other] = trendUp;
                            } else {
                                entryTrend[other] = trendDown;
                            }
                        }
                    }
                }
            }
        }
    }

    public final void markQualified() {
        qualified = true;
        notifyEvent(16, 0, 0);
    }

    public final boolean isQualified() {
        return qualified;
    }

    public final boolean hasHighRating() {
        return ratingTotal() >= 250;
    }

    public final boolean playerHasEntry() {
        for (int rank = 0; rank < entryCount; rank++) {
            int entry = entryAtRank(rank);
            if (entryOwner[entry] == 0) {
                return true;
            }
        }
        return false;
    }
}
