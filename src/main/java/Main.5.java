import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements PlayerListener, Runnable {
  protected Display display;
  protected Graphics graphics;
  protected int screenWidth;
  protected int screenHeight;
  private String pendingText = "";
  private boolean enabled = true;
  private final Object[] slots = new Object[8];
  private final int[] slotIds = new int[8];
  private boolean loaded;
  protected int volume = 70;
  protected final byte[] buffer = new byte[14399];
  private byte[][] chunks = new byte[30][];
  private static byte[][] fontData = new byte[2][];
  private static Font[] fonts = new Font[2];
  private long lastTime;
  private long frameTime;
  private int frameCount;
  private long startTime;
  int[] counters = new int[6];
  protected Randomizer randomizer = new Randomizer(Engine.randomSeed());
  private static final byte[] endMarker = toBytes("IEND");
  private static final byte[] emptyBytes2 = toBytes("");
  private static int loadCount;
  int stage;
  int primaryValue;
  int secondaryValue;
  int tertiaryValue;
  int selectedPerson;
  int selectedItem;
  private int cursor;
  private int scrollOffset = 0;
  private int scrollTarget = 0;
  String caption;
  boolean initialized;
  protected Image backBuffer;
  protected Image bottomImage;
  protected boolean dirty2;
  private Image cachedImage = null;
  private int imageState = 0;
  private int scrollTop;
  private int lastSelection;
  private long selectionTime;
  int[] personValues = new int[7];
  private int[] personTargets = new int[7];
  int groupScore;
  boolean[] owned = new boolean[10];
  int money;
  boolean busy;
  private boolean[] flags = new boolean[5];
  boolean showIndicator;
  public static int itemCapacity;
  public static int noOwner;
  public static int limit;
  int[] itemPersons = new int[Main.itemCapacity];
  int[] itemHolders = new int[Main.itemCapacity];
  int[] secondaryValues = new int[Main.itemCapacity];
  int[] tertiaryValues = new int[Main.itemCapacity];
  int[] itemExtras = new int[Main.itemCapacity];
  private boolean dirtyFlag;
  private boolean refreshFlag;
  private int[] data;
  private int pending = 0;
  private boolean modal = false;
  static final String[] texts;
  private int hintIndex = 0;
  private int[] history = new int[10];
  private int tick;
  boolean highlighted;

  public final void redrawTitle() {
    redrawMenu();
  }

  public final void redrawMenu() {
    redraw();
  }

  public final void redrawOptions() {
    redraw();
  }

  public final void redrawHelp() {
    redraw();
  }

  public final void showNotice() {
    showMessage(text(265));
  }

  public final void showSummary() {
    if (needsFullRedraw()) {
      clearScreen();
      drawBackdrop();
      drawSummary();
      drawStats(highlighted);
      flushScreen();
    }
  }

  public final void showSummaryWithImage() {
    if (needsFullRedraw()) {
      clearScreen();
      drawBackdrop();
      drawSummary();
      drawForegroundImage();
      drawStats(highlighted);
      flushScreen();
    }
  }

  public final void showStatusScreen() {
    if (needsFullRedraw()) {
      clearScreen();
      drawHeader();
      drawScene();
      flushScreen();
    }
    drawBottomText();
  }

  public final void redrawAbout() {
    redraw();
  }

  public final void showTextPage() {
    showScrollText();
  }

  public final void showInfoPage() {
    showScrollText();
  }

  public final void showRulesPage() {
    showScrollText();
  }

  public final int bonusFor(int i) {
    return 0;
  }

  final boolean isTextFinished() {
    return !textView().canScrollDown();
  }

  final boolean hasMoreText() {
    return textView().canScrollDown();
  }

  final void dismissToList() {
    if (isTextFinished()) {
      Engine.post(5);
    }
    Engine.post(14);
  }

  final void dismissToReport() {
    if (isTextFinished()) {
      Engine.post(8);
    }
    Engine.post(14);
  }

  final void dismissToTrade() {
    if (isTextFinished()) {
      Engine.post(6);
    }
    Engine.post(14);
  }

  final void dismissToMenu() {
    if (isTextFinished()) {
      Engine.post(4);
    }
    Engine.post(14);
  }

  final void dismissToEnding() {
    if (isTextFinished()) {
      Engine.post(12);
    }
    Engine.post(14);
  }

  final void scrollText() {
    textView().scroll();
  }

  final void drawBackdrop() {
    pushRegion(60141076531L);
    fillRegion(11141120);
    graphics.setColor(7798784);
    graphics.fillRect(0, 0, 3, screenHeight);
    graphics.fillRect(screenWidth - 3, 0, 3, screenHeight);
    graphics.setColor(7798784);
    drawLine(graphics, 0, 1, screenWidth, 1);
    drawLine(graphics, 0, screenHeight - 2, screenWidth, screenHeight - 2);
    popRegion();
  }

  final void drawBackgroundImage() {
    if (backBuffer != null) {
      pushRegion(4503689826926630L);
      graphics.drawImage(backBuffer, screenWidth / 2, screenHeight / 2, 3);
      popRegion();
    }
  }

  final void drawForegroundImage() {
    pushRegion(27303077041012928L);
    graphics.drawImage(bottomImage, screenWidth / 2, screenHeight / 2, 3);
    popRegion();
  }

  final void drawTextPanel() {
    drawPanel(563469655736404L, 1122850, 2258824, 1);
    TextView view = textView();
    pushRegion(2252362464886847L);
    view.paint(graphics);
    popRegion();
    if (view.canScrollDown()) {
      drawDotRow(22800310633037827L, 2258824);
    }
  }

  final void drawPagedList() {
    pushRegion(1407671243440249L);
    fillRegion(0);
    popRegion();
    drawPanel(1407701308211306L, 1122850, 2258824, 0);
    int i = 7;
    drawList(1407701308211306L, 1689180579758095L, 2533614099431435L, i);
    if (scrollTop != 0) {
      drawUpArrow(15199945095839750L, 2258824);
    }
    if (scrollTop < itemCount() - i) {
      drawDownArrow(15200434722111494L, 2258824);
    }
  }

  // Fills the region and frames it; depth black outlines are drawn under the border.
  final void drawPanel(long region, int fillColor, int borderColor, int depth) {
    pushRegion(region);
    if (depth > 0) {
      for (int i3 = 0; i3 < depth; i3++) {
        drawRoundedBorder(0, i3);
      }
    }
    graphics.setColor(fillColor);
    graphics.fillRect(1 + depth, 1 + depth, screenWidth - 2 - depth, screenHeight - 2 - depth);
    drawRoundedBorder(borderColor, depth);
    popRegion();
  }

  // Outline with clipped corners, inset from the region's edges.
  final void drawRoundedBorder(int color, int inset) {
    graphics.setColor(color);
    drawLine(graphics, 0 + inset, 1 + inset, 0 + inset, screenHeight - 2 - inset);
    drawLine(graphics, screenWidth - 1 - inset, 1 + inset, screenWidth - 1 - inset, screenHeight - 2 - inset);
    drawLine(graphics, 1 + inset, 0 + inset, screenWidth - 2 - inset, 0 + inset);
    drawLine(graphics, 1 + inset, screenHeight - 1 - inset, screenWidth - 2 - inset, screenHeight - 1 - inset);
    drawLine(graphics, 1 + inset, 1 + inset, 1 + inset, 1 + inset);
    drawLine(graphics, screenWidth - 2 - inset, 1 + inset, screenWidth - 1 - inset, 1 + inset);
    drawLine(graphics, 1 + inset, screenHeight - 2 - inset, 1 + inset, screenHeight - 2 - inset);
    drawLine(graphics, screenWidth - 2 - inset, screenHeight - 2 - inset, screenWidth - 2 - inset, screenHeight - 2 - inset);
  }

  final void showPicture() {
    if (needsFullRedraw()) {
      clearScreen();
      drawBackdrop();
      drawBackgroundImage();
      drawForegroundImage();
      drawTextPanel();
      flushScreen();
    }
  }

  final void showMessage(String s) {
    if (needsFullRedraw()) {
      clearScreen();
      drawHeader();
      drawScene();
      if (s != null) {
        drawTitle(s);
      }
      drawBottomText();
      flushScreen();
    }
  }

  final void showSelection(String s, boolean available, String note) {
    if (needsFullRedraw()) {
      showCaption(s);
    }
    pushRegion(2815449856999465L);
    fillRegion(0);
    int selected = selectedIndex();
    pushRegion(2815471331835935L);
    graphics.setColor(1122850);
    graphics.fillRect(2, 2, screenWidth - 4, screenHeight - 4);
    drawRoundedBorder(2258824, 1);
    drawRoundedBorder(0, 0);
    graphics.setColor(16777215);
    pushRegion(2815273763340328L);
    drawWrappedText(graphics, screenWidth, screenHeight, s, 0, 0, 3);
    popRegion();
    pushRegion(3659913441443851L);
    drawText(1, itemName(selected), 3);
    popRegion();
    if (!available) {
      pushRegion(3659964981051403L);
      drawText(0, text(266), 3);
      popRegion();
    } else if (note != null) {
      pushRegion(3659964981051403L);
      drawText(0, note, 3);
      popRegion();
    }
    popRegion();
    if (selected > 0) {
      drawUpArrow(24207548077244420L, 16777215);
    }
    if (selected < itemCount() - 1) {
      drawDownArrow(24207706991034372L, 16777215);
    }
    popRegion();
  }

  final void showCaption(String s) {
    clearScreen();
    drawHeader();
    drawScene();
    pushRegion(2815273763340328L);
    drawWrappedText(graphics, screenWidth, screenHeight, s, 0, 0, 3);
    popRegion();
    flushScreen();
  }

  final void showMenuScreen(String s) {
    if (needsFullRedraw()) {
      clearScreen();
      drawHeader();
      drawScene();
      if (s != null) {
        drawTitle(s);
      }
      flushScreen();
    }
    drawMenuList();
  }

  final void showOverlayScreen(String s) {
    if (Engine.needsRepaint()) {
      clearScreen();
      drawHeader();
      drawScene();
      if (s != null) {
        drawTitle(s);
      }
    }
    drawOverlay();
    flushScreen();
  }

  final void clearScreen() {
    pushRegion(11534556L);
    fillRegion(0);
    popRegion();
  }

  final void beforeMenu() {}

  final void showLoading() {
    if (needsFullRedraw()) {
      clearScreen();
      drawHeader();
      drawScene();
      flushScreen();
    }
    if (stateElapsed() < 500) {
      requestRepaint(true);
    } else {
      drawSplash();
    }
  }

  final void drawSplash() {
    if (needsFullRedraw()) {
      pushRegion(3659660038438992L);
      fillRegion(6710886);
      graphics.setColor(0);
      graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
      graphics.drawRect(1, 1, screenWidth - 3, screenHeight - 3);
      pushRegion(5348539954167821L);
      drawSprite(graphics, 1, 0, 0, screenWidth, screenHeight, 0);
      popRegion();
      popRegion();
    }
    TextView view = textView();
    view.paint(graphics);
    if (view.canScrollDown()) {
      drawDotRow(23363209046851587L, 0);
    }
  }

  final void drawEndSplash() {
    if (needsFullRedraw()) {
      pushRegion(3659660038438992L);
      fillRegion(6710886);
      graphics.setColor(0);
      graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
      graphics.drawRect(1, 1, screenWidth - 3, screenHeight - 3);
      pushRegion(5348539954167821L);
      drawSprite(graphics, 7, 0, 0, screenWidth, screenHeight, 0);
      popRegion();
      popRegion();
    }
    TextView view = textView();
    view.paint(graphics);
    if (view.canScrollDown()) {
      drawDotRow(23363209046851587L, 0);
    }
  }

  final void drawStatusLines(int i) {
    if (i < 1) {
      return;
    }
    pushRegion(1688965830934617L);
    int i1 = 0;
    int lineHeight = fontHeight(0);
    int i2 = i * lineHeight + 9;
    graphics.setColor(6710886);
    graphics.fillRect(0, 0, screenWidth, i2);
    graphics.setColor(0);
    graphics.drawRect(0, 0, screenWidth - 1, i2 - 1);
    graphics.drawRect(1, 1, screenWidth - 3, i2 - 3);
    pushRegion(3096362188669008L);
    int i3 = screenWidth / 2;
    if (i >= 1) {
      drawFontString(0, graphics, formatPrimary(primaryValue), i3, i1, 17);
      i1 += lineHeight;
    }
    if (i >= 2) {
      drawFontString(0, graphics, formatSecondary(secondaryValue), i3, i1, 17);
      i1 += lineHeight;
    }
    if (i >= 3) {
      drawFontString(0, graphics, formatTertiary(tertiaryValue), i3, i1, 17);
      i1 += lineHeight;
    }
    if (i >= 4) {
      int balance = balance();
      drawFontString(0, graphics, formatMoney(balance), i3, i1, 17);
      int i4 = i1 + lineHeight;
    }
    popRegion();
    popRegion();
  }

  // Row of square dots, one region-height wide each.
  final void drawDotRow(long l, int i) {
    pushRegion(l);
    graphics.setColor(i);
    for (int i1 = 0; i1 <= screenWidth - screenHeight; i1 += screenHeight + 1) {
      graphics.fillRect(i1, 0, screenHeight, screenHeight);
    }
    popRegion();
  }

  final void drawShopList() {
    drawListBackground();
    drawHeader();
    pushRegion(1688974425063586L);
    int selected = selectedIndex();
    int i = (regionHeight(1688974425063586L) - 5 * regionHeight(30L)) / 2;
    if (selected < scrollTop) {
      scrollTop = selected;
    }
    if (selected >= scrollTop + 5) {
      scrollTop = selected - 5 + 1;
    }
    int count = min(5, itemCount());
    for (int i1 = 0; i1 < count; i1++) {
      drawShopItem(i1 + scrollTop, i1, i);
    }
    popRegion();
    drawUpArrowIfScrolled(23644005418336260L);
    drawDownArrowIfMore(23644718382907396L, 5);
  }

  private final void drawShopItem(int i, int i1, int i2) {
    pushRegionAt(1688974425063454L, 0, i1 * 30 + i2);
    highlightRow(i);
    pushRegion(10696190857052171L);
    drawText(0, itemName(i), 6);
    popRegion();
    pushRegion(10696242396659723L);
    int price = priceOf(i);
    if (!owned[i]) {
      drawText(0, formatMoney(price), 10);
    }
    if (owned[i]) {
      drawText(0, text(268), 6);
    } else if (isUnavailable(i)) {
      drawText(0, text(266), 6);
    } else if (!canAfford(price)) {
      drawText(0, text(267), 6);
    }
    popRegion();
    popRegion();
  }

  final void drawRoster(boolean showPersons) {
    if (needsFullRedraw()) {
      clearScreen();
      flushScreen();
      drawHeader();
    }
    drawListBackground();
    pushRegion(1688974425063586L);
    int selected = selectedIndex();
    int i = 6;
    if (selected < scrollTop) {
      scrollTop = selected;
    }
    if (selected >= scrollTop + 5) {
      scrollTop = selected - 5 + 1;
    }
    int count = min(5, itemCount());
    for (int i1 = 0; i1 < count; i1++) {
      if (showPersons) {
        drawPersonEntry(i1 + scrollTop, i1, i);
      } else {
        drawRosterEntry(i1 + scrollTop, i1, i);
      }
    }
    popRegion();
    drawUpArrowIfScrolled(23644005418336260L);
    drawDownArrowIfMore(23644718382907396L, 5);
  }

  private final void drawRosterEntry(int i, int i1, int i2) {
    if (selectionTime == 0L) {
      selectionTime = currentTime();
    }
    pushRegionAt(1688974425063454L, 0, i1 * 30 + i2);
    highlightRow(i);
    pushRegion(3377845750726676L);
    drawSprite(graphics, 2, 0, 0, 20, 20, iconFrameOf(i));
    drawText(0, String.valueOf(i + 1), 3);
    popRegion();
    pushRegion(10696190857052171L);
    drawText(0, itemName(i), 6);
    popRegion();
    pushRegion(10696242396659723L);
    StringBuffer line = new StringBuffer(text(105));
    insertArgument(line, 0, personName(itemPersons[itemIndex(i)]));
    drawText(0, line.toString(), 6);
    popRegion();
    popRegion();
    if (lastSelection != selectedIndex()) {
      lastSelection = selectedIndex();
      selectionTime = currentTime();
    }
  }

  private final void drawPersonEntry(int i, int i1, int i2) {
    pushRegionAt(1688974425063454L, 0, i1 * 30 + i2);
    highlightRow(i);
    pushRegion(3377845750726676L);
    drawSprite(graphics, 3, 0, 0, screenWidth, screenHeight, iconFrameOf(i));
    popRegion();
    pushRegion(10696190857052171L);
    drawText(0, itemName(i), 6);
    popRegion();
    pushRegion(10696242396659723L);
    drawText(0, String.valueOf(personValues[personOf(i)]), 10);
    drawLevelBar(true, personValues[personOf(i)], false);
    popRegion();
    popRegion();
  }

  // Number of filled bar cells (0..10) for a value, rounded to the nearest hundred.
  public final int barLevel(int i) {
    for (int i1 = 0; i1 < 10; i1++) {
      if (i - i1 * 100 < 50) {
        return i1;
      }
    }
    return 10;
  }

  final void drawLevelBar(boolean positive, int i, boolean centered) {
    int i1 = 0;
    if (centered) {
      i1 = screenWidth / 2 - 35;
    }
    int level = barLevel(i);
    for (int i2 = 0; i2 < 10; i2++) {
      if (i2 < level) {
        drawIcon(graphics, 0, i1 + i2 * 7, 0, positive ? 0 : 2);
      } else {
        drawIcon(graphics, 0, i1 + i2 * 7, 0, 1);
      }
    }
  }

  private final void highlightRow(int i) {
    if (i != selectedIndex()) {
      return;
    }
    drawPanel(1688974425063454L, 2250069, 2258824, 1);
  }

  final void drawMenuList() {
    beforeMenu();
    pushRegion(563469655736404L);
    fillRegion(0);
    drawPanel(563469655736404L, 1122850, 2258824, 0);
    int i = 4;
    drawList(3659720167915592L, 3659720167915535L, 4785628664168459L, i);
    if (scrollTop > 0) {
      drawUpArrow(24207376278552580L, 16777215);
    }
    if (scrollTop < itemCount() - i) {
      drawDownArrow(24207702696067076L, 16777215);
    }
    popRegion();
  }

  // Draws up to rows entries, keeping the selected one inside the visible window.
  private final void drawList(long l, long l1, long l2, int rows) {
    pushRegion(l);
    int i1 = (regionHeight(l) - rows * regionHeight(l1)) / 2 - 1;
    int selected = selectedIndex();
    if (selected < scrollTop) {
      scrollTop = selected;
    }
    if (selected >= scrollTop + rows) {
      scrollTop = selected - rows + 1;
    }
    if (scrollTop + rows > itemCount()) {
      scrollTop = max(0, itemCount() - rows);
    }
    int count = min(rows, itemCount());
    for (int i2 = 0; i2 < count; i2++) {
      drawListRow(l1, l2, i2 + scrollTop, i2, i1);
    }
    popRegion();
  }

  private final void drawListRow(long l, long l1, int i, int i1, int i2) {
    pushRegionAt(l, 0, i1 * regionHeight(l) + i2);
    drawSelection(i);
    drawRowLabel(l1, i);
    popRegion();
  }

  private final void drawRowLabel(long l, int i) {
    pushRegion(l);
    drawText(0, itemName(i), 3);
    popRegion();
  }

  public final void drawSelection(int i) {
    if (i != selectedIndex()) {
      return;
    }
    drawRoundedBorder(0, 0);
    graphics.setColor(2258824);
    graphics.fillRect(2, 1, screenWidth - 4, screenHeight - 2);
    drawLine(graphics, 1, 2, 1, screenHeight - 3);
    drawLine(graphics, screenWidth - 2, 2, screenWidth - 2, screenHeight - 3);
    graphics.setColor(2250069);
    graphics.fillRect(2, screenHeight - 6, screenWidth - 4, 3);
    drawLine(graphics, 3, screenHeight - 3, screenWidth - 4, screenHeight - 3);
  }

  private final void drawUpArrowIfScrolled(long l) {
    if (scrollTop == 0) {
      return;
    }
    drawUpArrow(l, 16777215);
  }

  private final void drawDownArrowIfMore(long l, int i) {
    if (scrollTop >= itemCount() - i) {
      return;
    }
    drawDownArrow(l, 16777215);
  }

  private final void drawUpArrow(long l, int i) {
    pushRegion(l);
    int i1 = 0;
    graphics.setColor(i);
    for (int i2 = screenHeight - 1; i2 >= 0; i2--) {
      drawLine(graphics, i1, i2, screenWidth - i1 - 1, i2);
      i1++;
    }
    popRegion();
  }

  private final void drawDownArrow(long l, int i) {
    pushRegion(l);
    int i1 = 0;
    graphics.setColor(i);
    for (int i2 = 0; i2 < screenHeight; i2++) {
      drawLine(graphics, i1, i2, screenWidth - i1 - 1, i2);
      i1++;
    }
    popRegion();
  }

  final void drawLeftArrow(long l, int i) {
    pushRegion(l);
    int i1 = 0;
    graphics.setColor(i);
    for (int i2 = screenWidth - 1; i2 >= 0; i2--) {
      drawLine(graphics, i2, i1, i2, screenHeight - i1 - 1);
      i1++;
    }
    popRegion();
  }

  final void drawRightArrow(long l, int i) {
    pushRegion(l);
    int i1 = 0;
    graphics.setColor(i);
    for (int i2 = 0; i2 < screenWidth; i2++) {
      drawLine(graphics, i2, i1, i2, screenHeight - i1 - 1);
      i1++;
    }
    popRegion();
  }

  private final void clearHeader() {
    pushRegion(562954259660819L);
    fillRegion(0);
    popRegion();
  }

  final void drawHeader() {
    clearHeader();
    drawDate();
  }

  private final void drawHeaderText(int i, int i1, int i2) {
    pushRegion(2814775547133964L);
    drawText(0, formatDate(i, i1, i2), 6);
    popRegion();
  }

  private final void drawDate() {
    drawHeaderText(currentDay(), currentMonth(), currentYear());
  }

  final void drawTitle(String s) {
    pushRegion(18858930820808722L);
    drawText(1, s, 3);
    popRegion();
  }

  final void drawFooterText(String s) {
    pushRegion(3659243422154799L);
    drawText(0, s, 6);
    popRegion();
  }

  final void drawScene() {
    pushRegion(563048748941409L);
    fillRegion(0);
    if (backBuffer != null) {
      graphics.drawImage(backBuffer, screenWidth / 2, screenHeight / 2, 3);
    }
    if (showIndicator) {
      drawIndicator(currentState() == 33);
    }
    if (bottomImage != null) {
      int i = 0;
      if (dirty2) {
        int elapsed = Engine.stateTime();
        int width = bottomImage.getWidth();
        // Slides the image in from the left during the first 300 ticks.
        i = -width + sinScale(90 * min(elapsed, 300) / 300, width);
        requestRepaint(true);
      }
      graphics.drawImage(bottomImage, i, 0, 20);
    }
    drawScreenBorder();
    popRegion();
    if (Engine.stateTime() >= 300) {
      dirty2 = false;
    }
  }

  // Draws "label : value" on one line.
  private final void drawLabeledValue(long l, String s, String s1) {
    pushRegion(l);
    int x = drawTextAt(0, s, 0, regionHeight(l) / 2, 6);
    drawTextAt(0, s1, x + drawTextAt(0, " : ", x, regionHeight(l) / 2, 6), regionHeight(l) / 2, 6);
    popRegion();
  }

  final void drawItemDetails() {
    int index = itemIndex(selectedItem);
    pushRegionAt(563044453974192L, 0, 8);
    drawRosterEntry(selectedItem, 0, 0);
    popRegion();
    if (selectedItem > 0) {
      drawUpArrow(23644039778074628L, 16777215);
    }
    if (selectedItem < itemTotal() - 1) {
      drawDownArrow(23644185806962692L, 16777215);
    }
    drawLabeledValue(4504067788570635L, text(99), formatSecondary(secondaryValues[index]));
    drawLabeledValue(4504127918112779L, text(100), formatTertiary(tertiaryValues[index]));
    String s = itemHolders[index] != noOwner ? personName(itemHolders[index]) : text(277);
    drawLabeledValue(4504188047654923L, text(101), s);
    pushRegion(4504286831902731L);
    int i = durationOf(index) / 4;
    if (i == 0) {
      drawText(0, text(102), 6);
    } else if (i == 1) {
      drawText(0, text(103), 6);
    } else {
      StringBuffer line = new StringBuffer(text(104));
      insertArgument(line, 0, String.valueOf(i));
      drawText(0, line.toString(), 6);
    }
    popRegion();
  }

  final void drawPersonDetails() {
    pushRegionAt(563044453974192L, 0, 8);
    drawPersonEntry(selectedPerson, 0, 0);
    popRegion();
    if (selectedPerson > 0) {
      drawUpArrow(23644039778074628L, 16777215);
    }
    if (selectedPerson < personTotal() - 1) {
      drawDownArrow(23644185806962692L, 16777215);
    }
    pushRegion(2252169191358565L);
    int i = 0;
    for (int i1 = 0; i1 < 7; i1++) {
      if (i1 != personOf(selectedPerson)) {
        pushRegionAt(4504024838701070L, 0, i * 14);
        pushRegion(4504024838701067L);
        drawText(0, personName(i1), 6);
        popRegion();
        pushRegion(34340376657920008L);
        drawRelationIcons(relationBetween(personOf(selectedPerson), i1));
        popRegion();
        popRegion();
        i++;
      }
    }
    popRegion();
  }

  // Five icons; a negative relation uses a different filled icon.
  private final void drawRelationIcons(int i) {
    int i1 = i < 0 ? 1 : 0;
    int level = relationLevel(i);
    for (int i2 = 0; i2 < 5; i2++) {
      if (i2 < level) {
        drawIcon(graphics, 0, i2 * 7, 0, i1 != 0 ? 3 : 4);
      } else {
        drawIcon(graphics, 0, i2 * 7, 0, 1);
      }
    }
  }

  final void drawStats(boolean z) {
    drawLabeledValue(3659531185815563L, text(81), String.valueOf(personValues[0]));
    pushRegion(3659582724374539L);
    drawLevelBar(true, personValues[0], false);
    popRegion();
    pushRegion(3659655739867147L);
    drawText(0, text(82), 6);
    popRegion();
    pushRegion(3659707278426123L);
    drawLevelBar(false, overallScore(), false);
    popRegion();
    pushRegion(3659780293918731L);
    drawText(0, text(83), 6);
    popRegion();
    pushRegion(3659831832477707L);
    drawLevelBar(false, groupScore, false);
    popRegion();
    pushRegion(3659973566201867L);
    drawText(0, formatMoney(money), 6);
    popRegion();
    if (hasFeature(0)) {
      pushRegion(25615013159895055L);
      drawPanel(25615013159895055L, 1122850, 2258824, 0);
      pushRegion(26459446679568395L);
      if (options().isEnabled()) {
        drawText(0, text(85), 3);
      } else {
        drawText(0, text(84), 3);
      }
      popRegion();
      popRegion();
    }
  }

  final void drawListBackground() {
    pushRegion(563044453974192L);
    fillRegion(1122850);
    drawScreenBorder();
    popRegion();
  }

  final void showScrollText() {
    if (needsFullRedraw()) {
      clearScreen();
      drawListBackground();
      TextView view = textView();
      pushRegion(2533399354802338L);
      view.paint(graphics);
      popRegion();
      if (view.canScrollUp()) {
        drawUpArrow(23644005418336260L, 2258824);
      }
      if (view.canScrollDown()) {
        drawDownArrow(23644718382907396L, 2258824);
      }
      flushScreen();
    }
  }

  final void drawBottomText() {
    drawPanel(563469655736404L, 1122850, 2258824, 0);
    TextView view = textView();
    pushRegion(2252362464886847L);
    view.paint(graphics);
    popRegion();
    if (view.canScrollDown()) {
      drawDotRow(22800310633037827L, 2258824);
    }
  }

  final void drawScreenBorder() {
    graphics.setColor(16777215);
    graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
    graphics.drawRect(1, 1, screenWidth - 3, screenHeight - 3);
    graphics.setColor(0);
    graphics.drawRect(2, 2, screenWidth - 5, screenHeight - 5);
  }
}
