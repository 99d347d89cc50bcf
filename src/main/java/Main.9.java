import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements PlayerListener, Runnable {

	protected Graphics graphics;
	protected int screenWidth, screenHeight;
	private String text = "";
	private boolean firstTurn = true;
	private int currentTrack = -1;
	private Object current;
	private int selected = -1;
	protected int fontSize = 70;
	private String label;
	private static boolean paused2 = false;
	protected final byte[] buffer = new byte[14399];
	private byte[][] chunks = new byte[30][];
	private Object[] objects = new Object[30];
	private long endTime;
	private long keyDownNegMask;
	private int counter;
	private long elapsed;
	private long deadline2;
	protected Engine2 timer = new Engine2(Platform.currentTime());
	private short[] codes = new short[20];
	private static final byte iendChunk[] = toBytes("IEND");
	private static final byte emptyBytes2[] = toBytes("");
	int cursor, index, index2, count;
	private volatile boolean running;
	private int pair[] = new int[2];
	String caption;
	boolean active2, flagB, ready;
	private boolean checking;
	public boolean cheatEnabled;
	protected boolean dirty2;
	private Image background = null;
	private int mode2 = 0;
	private int offsetY = 0;
	private int  bonus;
	int entries[][] = new int[3][15];
	int entryCount = -1;
	boolean blinkOn = true;
	int enemyX[] = new int[7];
	int counts2[] = new int[5];
	boolean flags3[] = new boolean[10];
	int money;
	boolean[] powerups = new boolean[7];
	boolean[] bought = new boolean[3];
	private boolean demoMode;

  	public static int maxWidth;
	public static int doneState;
	int history[] =  new int[itemCount];
	int history2[] =  new int[itemCount];
	private boolean hasNew,completed;
	public int attempts = 0;
	private int comboCounts[] = new int[3];
	private int state = 0;
	private int array[];
	private int action;
	private String message;
	private String hintText;
	private int dialogId;
	private int counter2 = 0;
	private int level2 = 0;
	private boolean menuOpen = false;
	private boolean confirmed = false;
	private boolean loaded = false;
	private boolean muted = false;
	boolean cleared[] = new boolean[7];
	static final String labels[];
	private int labelWidth;
  	private int charIndex;
	private int labelIndex;
	String input = "";
	private int keyCode;
	private boolean cursorHidden;
	private int blinkStart;
	private static final int defaultLabel;
	private int labelSpacing = 3;
	private int frameTimer = 0;
	private int labelPad = 0;
	private int labelMargin = 0;
	private int labelShift = 0;
	private int count2 = 0;
	private int[] labelValues = new int[5];
	private int labelStep;
	private int[] amounts = new int[5];
	private int[] bonus3 = new int[10];
	private int labelMode = 2;
	private int flag2 = 2;
	private int labelCursor = 0;
	private int combo = 0;
	private int[] labelHistory = new int[5];
	private int delay;
	boolean labelVisible = false;
	int labelSelected;

    public final void chooseAction() {
        int textId = -1;
        int labelOffset = 0;
        dialogId = 58;
        int selectedParam = counts2[getParam(graphics().playerX)];
        int param0 = 0;
        int relation0 = enemyX[0];
        int money = this.money;
        switch (state) {
            case 1:
                if (param0 < -100) {
                    textId = 197;
                } else if (param0 > 100) {
                    textId = 198;
                } else {
                    textId = 196;
                }
                dialogId = 59;
                menuOpen = true;
                triggerEvent(selectedParam);
                break;

            case 2:
                textId = 194;
                dialogId = 56;
                triggerEvent(selectedParam);
                break;

            case 3:
                if (attempts > 0) {
                    textId = 202;
                } else {
                    textId = 201;
                }
                dialogId = 59;
                loaded = true;
                break;

            case 4:
                textId = 217;
                hintText = getLabelAt(orderAt(0));
                dialogId = 59;
                break;

            case 5:
                textId = 223;
                adjustHealth(25);
                adjustTime(200);
                if (!hasEffects()) {
                    dialogId = 59;
                }
                break;

            case 6:
                textId = 235;
                adjustHealth(8);
                adjustScore(-scaleCost(relation0 + money * 3 / 100));
                break;

            case 7:
                textId = 236;
                adjustHealth(1);
                adjustScore(-scaleCost(relation0 + money * 6 / 100));
                break;

            case 8:
                textId = 237;
                adjustHealth(1);
                adjustScore(-scaleCost(relation0 + money * 6 / 100));
                break;

            case 9:
                textId = 238;
                adjustHealth(8);
                adjustScore(-scaleCost(money * 11 / 100));
                dialogId = 43;
                skipTurns(2);
                break;

            case 10:
                textId = 218;
                adjustTime(200);
                if (!hasEffects()) {
                    dialogId = 59;
                }
                break;

            case 11: {
                textId = 219;
                int itemIndex;
                for (itemIndex = randomIndex(10); flags3[itemIndex]
                        || (itemIndex == 7) || (itemIndex == 0x08) || (itemIndex == 0x09);) {
                    itemIndex = randomIndex(10);
                }
                buy(itemIndex);
                adjustScore(-((getCostAt(itemIndex) >> 2) + relation0));
                hintText = getString(0x3a + itemIndex);
                break;
            }

            case 12: {
                textId = 220;
                int itemIndex;
                for (itemIndex = randomIndex(10); !flags3[itemIndex]; itemIndex = randomIndex(10)) {
                }
                sell(itemIndex);
                hintText = getString(0x3a + itemIndex);
                break;
            }

            case 13:
                textId = 222;
                hintText = getLabelAt(orderAt((6) - (1 + randomIndex(2))));
                dialogId = 59;
                break;

            case 14:
                textId = 221;
                hintText = getLabelAt(orderAt((0) + randomIndex(2)));
                dialogId = 59;
                break;

            case 15:
                textId = 224;
                adjustTime(100);
                adjustHealth(-6);
                if (!hasEffects()) {
                    dialogId = 59;
                }
                break;

            case 16:
                textId = 199;
                dialogId = 59;
                break;

            case 17:
                textId = 200;
                dialogId = 59;
                break;

            case 18:
                textId = 192;
                dialogId = 55;
                triggerEvent(selectedParam);
                break;

            case 19:
                textId = 203;
                markCompleted();
                loaded = true;
                break;

            case 20: {
                int itemIndex = findFirstUnlearned();
                learn(itemIndex);
                hintText = getTrackName(itemIndex);
                textId = 239;
                break;
            }

            case 21: {
                confirmed = true;
                int count = 7;
                int itemIndex = -1;
                for (int i = 0; i < count; i++) {
                    if (!powerups[i]) {
                        itemIndex = i;
                        break;
                    }
                }
                if (itemIndex != -1) {
                    markVisited(itemIndex);
                    hintText = getTip(itemIndex);
                } else {
                    hintText = getTip(randomIndex(count));
                }
                adjustTime(100);
                textId = 240;
                if (!hasEffects()) {
                    dialogId = 59;
                }
                break;
            }
			case 1001:{
			int itemIndex = findFirstUnlearned();
			learn(itemIndex);
			hintText = getTrackName(itemIndex);
			textId = 204;
			if (!hasEffects()) {
			    dialogId = 59;
			}
			break;
			}
			case 1002:

			textId = 206;
			hintText = getLabelAt(orderAt(( 0 )+randomIndex(2)));
			if (!hasEffects()) { dialogId = 59; }
			break;
			case 1003:
				textId = 207;	adjustHealth(25);
			if (!hasEffects()) { dialogId = 59; }
			break;
			case 1004:
				textId = 209;	adjustStat(selectedParam,200);
			adjustTime(100);
			if (!hasEffects()) { dialogId = 59; }
			break;
			case 1005:
				textId = 208;	adjustStat(selectedParam,400);
			adjustTime(200);  adjustHealth(8);
			if (!hasEffects()) { dialogId = 59; }
			break;
			case 1006:
				textId = 194;	dialogId = 56;
			break;
			case 1010:
				textId = 211;	dialogId = 56;
			break;
			case 1011:
				textId = 213;	adjustStat(selectedParam,-600);  adjustHealth(8);
			if (!hasEffects()) { dialogId = 59; }
			break;
			case 1012:
				textId = 212;	adjustStat(selectedParam,-400);
			if (!hasEffects()) { dialogId = 59; }
			break;
			case 1020:textId = 214; dialogId = 55;break;
			case 1021:textId = 215;if (!hasEffects()) { 	dialogId = 59; }break;
			case 1022:textId = 216;if (!hasEffects()) { 	dialogId = 59; }break;
			case 1000:int itemIndex=0;
			for (int i=0;i<3;i++)
				if (!bought[i]){itemIndex=i; break;    }
				buyItem((  itemIndex));
				hintText = getString(0x37+itemIndex);
				if (!hasEffects()) {dialogId = 59; }
				textId= 205;
				break;
			case 16000: textId = 225; 	adjustTime(-100); if (!hasEffects()) {dialogId = 59; }	 break;
			case 16010: textId = 226; dialogId = 59; break;
			case 16011: textId = 227; adjustScore(-50); 	adjustTime(100);break;
			case 16001:
			case 17000: textId = 231; dialogId = 59;
						hintText = getLabelAt(orderAt((0) + randomIndex(2)));
						break;
			case 16002:
			case 17001:
			     		textId = 232; dialogId = 59;
			     		hintText = getLabelAt(orderAt(6 - (1 + randomIndex(2))));
						break;
			case 16012: textId = 228; adjustTime(100); 	if (!hasEffects()) {dialogId = 59; } break;
			case 17002: textId = 230; adjustTime(100); 	if (!hasEffects()) {dialogId = 59; } break;
			case 16013: textId = 229; adjustTime( graphics().hasKeyboard?100:300);dialogId=64;unlockSlot(3);muted=false;graphics().hasKeyboard = true; break;
			case 17010: textId = 233; dialogId = 59; break;
			case 17011: textId = 234; adjustTime( graphics().cheatEnabled?100:300);dialogId=64;unlockSlot(3);muted=true;graphics().cheatEnabled = true;break;


		}
		if (textId != -1) {
			message = buildText(textId);

	    }
		switch (state) {
			case 1:
			case 16:
			case 17:
				break;
			default:
				level2++;
		}
    }

	public final void updateChoice() {
		action = array[getStateInt()];
		int idx = 0;
		for (int i = 0; i < 2; i++) {
			if (comboCounts[i] == getState2()) { idx = i; break; }
		}

		switch (getState2()) {
		case 1:
			switch (action) {
			case 186: state = 100; break;
			case 187: state = 101; break;
			case 188: state = 102; break;
			}
			break;
		case 16:
			switch (action) {
			case 186: state = 1600; break;
			case 189: state = 1601; break;
			}
			break;
		case 17:
			switch (action) {
			case 186: state = 1700; break;
			case 189: state = 1701; break;
			}
			break;
		}

		state = pickSlot();
		comboCounts[idx] = state;
		Platform.setScreen(49);
    }

    private final String buildText(int fragmentIndex) {
    	StringBuffer sb = new StringBuffer(getString(fragmentIndex));
    	if (counts2[getParam(graphics().playerX)] > 0) {
			replaceDollarArgs(sb, 0, getSlotName(counts2[getParam(graphics().playerX)]));
		}
		replaceDollarArgs(sb, 1, hintText);
		replaceDollarArgs(sb, 2, hintText);
		replaceDollarArgs(sb, 3, hintText);
		replaceDollarArgs(sb, 4, hintText);
        return sb.toString();
    }

    public final String getMessage() {
        return message;
    }

   	public final void flushView() {
    	Platform.setScreen(dialogId);
	}


	public final boolean hasMessage() {
		if (message != null && message.startsWith("")) {
			return true;
		}
		return false;
	}

	public final String getMessageText() {
		return getMessage();
	}

	public final String getStatusText() {
		return getMessage();
	}

	public final void clearReply() {
		graphics().showMessage((String) null);
	}

    public final void notifyChanges() {
		graphics().drawStatus();
	}


 	public final void adjustHealth(int amount) {
		int threshold = getFrameValue(10, getParam(graphics().playerX), 3);
		if (enemyX[0] >= threshold) {
			if (amount > 0) {
				int slow = amount / 10;
				if (slow < 1) { slow = 1; }
				addStat(0, slow, true);
			} else {
				addStat(0, amount, true);
			}
		} else {
			addStat(0, amount, true);
		}
	}

   	public final void adjustTime(int amount) {
		if (getParam(graphics().playerX) == 1) {
			amount = (amount * 4) / 3;
		}
		shiftOffset(amount);
	}

	public final void adjustScore(int amount) {
		addMoney(amount * getMultiplier(), 1);
	}

	public final void adjustStat(int slot, int amount) {
		if (amount > 0) {
			increaseRelation(0, slot, amount, true, true);
		} else {
			decreaseRelation(0, slot, -amount, true, true);
		}
	}

	private final int getStepSize() {
		if (getParam(graphics().playerX) == 2) {
			return 4;
		} else if (getParam(graphics().playerX) == 4) {
			return 1;
		} else {
			return 2;
		}
	}

	private final int getMultiplier() {
		return getParam(graphics().playerX) + 1;
	}

 	public final int getIconIndex() {
		int i = counts2[getParam(graphics().playerX)];
		switch (getState2()) {
		case 1:
		case 2:
		case 18:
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
		case 1020:
		case 1021:
		case 1022:
			return (17 + i);
		case 3:
		case 4:
		case 19:
			return 26;
		case 9:
			return 29;
		case 16:
		case 1600:
		case 1601:
			return 25;
		case 17:
		case 1700:
		case 1701:
			return 24;
		}
		return -1;
	}

 	public boolean isMuted() {
		return muted;
	}

 	public final void clearDone() {
		for (int i = 0; i < 7; i++) {
			cleared[i] = false;
		}
	}


	public final void triggerEvent(int slot) {
		if (cleared[slot]) { return; }
                cleared[slot] = true;
		addEffect(9, 0, slot);
	}


	public final String getSlotName(int i) {
        if (i == 0) { return graphics().caption; }
        return getString(41 + i);
    }



 	public final int getSlotCount2() {
        return 7;
    }

	public final int getSlotValue(int i) {
 		return 0;
	}


    public final String getLabel(int i) {
  		if (i < 1) {
			return getString(0x78);
		}
		return getSlotName(i);
	}


	final void saveFlags2(DataOutputStream out) throws IOException {
		for (int i = 0; i < 7; i++) {
			out.writeBoolean(cleared[i]);
		}
	}

	final void loadFlags2(DataInputStream in) throws IOException {
		for (int i = 0; i < 7; i++) {
			cleared[i] = in.readBoolean();
		}
	}

	final void renderFrame(long idxKeys, long idxCommands) {
		applyClipRect(idxKeys);
		graphics().fillPanel(idxKeys, 0, 2258824, 1);
		applyClipRect(idxCommands);
		int textWidth = drawString(0, input, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		if (cursorHidden || getTime() - labelIndex < 500) {
		} else {
			cursorHidden = true;
			markInputTime();
		}
		if (cursorHidden) {
			graphics.setColor(isBlinkOn() ? 0xccddff : 0x114444);
			graphics.fillRect(screenWidth / 2 + textWidth / 2 + 1, 1, charWidth(0, ' '), screenHeight - 2);
		}
		restoreClip();
		restoreClip();
	}

	final boolean isInputEmpty() {
		return input.equals("");
	}

    final boolean hasInput() {
		return !isInputEmpty();
	}

	final void deleteChar() {
		if (input.length() > 0) {
			labelWidth = -1;
			labelIndex = (int) (getLastKeyTime() - 500);
			input = input.substring(0, input.length() - 1);
			Platform.requestRepaint();
		}
	}

	final void handleKey() {
		if (getLastKeyTime() == labelIndex) {
			return;
		}
		keyCode = getLastKey();
		int num = keyCode - '0';

		if (num >= 0 && num <= 9) {
			int currentTime = (int) getLastKeyTime();
			if (input.length() > 0 && num == labelWidth && currentTime - labelIndex < 500) {
				// same key pressed again quickly: cycle through its characters
				charIndex++;
				if (charIndex >= labels[labelWidth].length()) {
					charIndex = 0;
				}
				input = input.substring(0, input.length() - 1) + labels[labelWidth].charAt(charIndex);
			} else { // new char
				labelWidth = num;
				charIndex = 0;
				if (input.length() < maxInputLength()) {
					input = input + labels[labelWidth].charAt(charIndex);
				}
			}
			labelIndex = currentTime;
			clearHeldKeys();
			clearAllKeys();
			cursorHidden = false;
			Platform.requestRepaint();
		} else {
			switch (((Canvas)graphics().screen).getGameAction(keyCode)) {
				case Canvas.LEFT:
					deleteChar();
					break;
				case Canvas.RIGHT:
					addSpace();
					break;
				case Canvas.FIRE:
					if (Platform.getScreen() == 56) {
						Platform.setScreen(3 + 7);
					} else {
						Platform.setScreen(2 + 3);
					}
					break;
				default:
					if (keyCode == '*' || keyCode == '#') {
						addSpace();
					}
			}

			if (keyCode == -8) { // clear
				deleteChar();
			}

			labelWidth = -1; labelIndex = (int) (getLastKeyTime() - 500);
		}
	}

	private final void addSpace() {
		int length = input.length();
		if (length > 0 && length < maxInputLength()) {
        	if (labelWidth != -1 && graphics().getTime() - labelIndex < 500) {
        		return;
        	}
			input += " ";
			Platform.requestRepaint();
		}
	}

	private final int maxInputLength() {
		if (Platform.getScreen() == 15) {
			StringBuffer sb = new StringBuffer(getString(105) + "");
			replaceDollarArgs(sb, 0, input);
			if (textWidth(0, (Object) sb.toString()) < 83) {
				return input.length() + 1;
			}
			return input.length();
		}
		if (textWidth(0, (Object) (input + "")) < 124) {
			return input.length() + 1;
		}
		return input.length();
	}

	private final void markInputTime() {
		blinkStart = getTime();
	}

  	private final boolean isBlinkOn() {
		return (getTime() - blinkStart) / 500 % 2 == 0;
	}

	public final void resetGame() {
		frameTimer = 0;
		labelPad = 0;
		labelMargin = 0;
		labelShift = 0;
		count2 = 0;
		labelStep = 0;
		labelCursor = 0;
		if (getParam(graphics().playerX) == 0) {
			labelSpacing = 2;
		} else {
			labelSpacing = 3;
		}
		timer.restart();
	}

	public final void pauseGame() {
		timer.pause();
		resetBoard();
	}

	public final void restartGame() {
		timer.restart();
		setTempo(2);
	}

	public final void resumeGame() {
		timer.resume();
	}

	public final void updateGame() {
		timer.update();
		switch (frameTimer) {
			case 0:
				if (labelCursor >= 97) {
					setPhase(1);
					break;
				}
				labelCursor += 8;
				labelMargin = timer.now();
				break;
			case 1:
				if (timer.now() - labelMargin > 1654) {
					setPhase(2);
				}
				break;
			case 2:
				if (timer.now() - labelMargin > 1654) {
					setPhase(3);
				}
				break;
			case 3:
				if (combo >= 172) {
					setPhase(4);
				} else if (timer.now() - labelMargin > 200) {
					advanceDigit();
					labelMargin = timer.now();
				}
				updateProgress();
				break;
			case 4:
				if (timer.now() - labelPad > 1654) {
					setPhase(5);
				}
				break;
			case 5:
				if (timer.now() - labelMargin > 1654) {
					setPhase(6);
				}
				break;
			case 6:
				if (combo >= 172) {
					for (int i = 1; i < 5; i++) {
						labelStep += labelValues[i];
					}
					setPhase(7);
					break;
				}
				handleGameInput();
				if (timer.now() - labelMargin > 200) {
					flag2 = 1;
				}
				updateProgress();
				break;
			case 7:
				if (timer.now() - labelPad > 1654) {
					if (labelShift >= labelSpacing) {
						setPhase(8);
						break;
					}
					setPhase(2);
				}
				break;
			case 8:
				if (timer.now() - labelMargin > 1654) {
					setPhase(9);
				}
				break;
			case 9:
				if (timer.now() - labelPad > 1654) {
					setPhase(10);
					break;
				}
				if (timer.now() - labelMargin > 200) {
					advanceDigit();
					labelMargin = timer.now();
				}
				break;
			case 10:
				if (timer.now() - labelMargin > 1654) {
					setPhase(11);
				}
				break;
			case 11:
				if (timer.now() - labelPad > 1654) {
					setPhase(12);
					break;
				}
				if (timer.now() - labelMargin > 200) {
					if (flag2 == 0) {
						flag2 = 1;
					} else {
						flag2 = 0;
					}
					labelMargin = timer.now();
				}
				break;
			case 12:
				if (timer.now() - labelMargin > 1654) {
					setPhase(13);
				}
				break;
		}
	}

	public final void drawGameTitle() {
		applyClipRect(11534543L);
		selectFont(0);
		restoreClip();
		drawTitle(getString(247));
	}

	public final void drawGame() {
		drawGameScene();
		drawFooter(getString(264));
	}

	public final void drawGameScene() {
		drawBackground();
		switch (frameTimer) {
			case 1:
				drawDigits();
				break;
			case 2:
				drawPrompt(getString(249));
				break;
			case 3:
				if (Platform.getScreen() != 70 && Platform.getScreen() != 71) {
					drawInputPads();
				}
				break;
			case 4:
				drawDigits();
				break;
			case 5:
				drawPrompt(getString(248));
				break;
			case 6:
				if (Platform.getScreen() != 70 && Platform.getScreen() != 71) {
					drawInputPads();
				}
				break;
			case 7:
				drawDigits();
				break;
			case 8:
				drawPrompt(getString(250));
				break;
			case 9: {
				String name = getSlotName(counts2[getParam(graphics().playerX)]);
				drawQuestion(name + "?");
				break;
			}
			case 10: {
				drawDigits();
				String name = getSlotName(counts2[getParam(graphics().playerX)]);
				drawQuestion(name + "?");
				break;
			}
			case 11:
				drawQuestion(caption + "?");
				break;
			case 12:
				drawDigits();
				drawQuestion(caption + "?");
				break;
		}
		applyClipRect(563143238221921L);
		drawStatusBar();
		restoreClip();
		drawScore();
		drawSoftKeys();
	}

	private final void drawPrompt(String prompt) {
		applyClipRect(563143238221921L);
		drawTimedText(prompt, screenWidth * 65 / 100, screenHeight / 8, 16, gameTime() - labelPad, 1000);
		restoreClip();
	}

	private final void setPhase(int phase) {
		switch (phase) {
			case 0:
				labelMode = 2;
				flag2 = 2;
				break;
			case 1:
				playCue(phase);
				break;
			case 2:
				rollDigits();
				labelMode = 1;
				flag2 = 2;
				for (int i = 0; i < labelValues.length; i++) {
					labelValues[i] = 0;
					labelHistory[i] = 17;
				}
				resetBoard();
				setTempo(2);
				break;
			case 3:
				combo = 0;
				labelShift++;
				break;
			case 4:
				playCue(phase);
				labelMode = 0;
				flag2 = 2;
				break;
			case 5:
				labelMode = 2;
				flag2 = 1;
				break;
			case 6:
				combo = 0;
				break;
			case 7:
				playCue(phase);
				break;
			case 8:
				labelMode = 2;
				flag2 = 2;
				break;
			case 9:
				labelMode = 1;
				flag2 = 2;
				break;
			case 10:
				playCue(phase);
				labelMode = 0;
				flag2 = 2;
				break;
			case 11:
				labelMode = 2;
				flag2 = 1;
				break;
			case 12:
				playCue(phase);
				labelMode = 2;
				flag2 = 0;
				break;
			case 13:
				labelMode = 2;
				flag2 = 2;
				if (hasWon()) {
					Platform.setScreen(53);
					break;
				}
				Platform.setScreen(52);
				break;
		}
		frameTimer = phase;
		labelPad = timer.now();
		labelMargin = labelPad;
	}

	private final void rollDigits() {
		for (int i = 0; i < amounts.length; i++) {
			amounts[i] = randomIndex(10);
		}
	}

	// progress follows the time spent in the current phase, up to 172
	private final void updateProgress() {
		if (combo < 172) {
			combo = fixedToInt(fixedMul(intToFixed(timer.now() - labelPad), defaultLabel));
		}
	}
}
