#!/usr/bin/env python3
"""Writes every data file the MIDlet loads into src/main/resources.

Run:  python3 tools/makedata.py
Python 3 standard library only. Each file is in the binary format its loader
reads (see the loader named at each writer below). Art is blank: every PNG is
fully transparent. Text is hidden: the string table holds "" at every index
(but the blanks of NAME_PARTS: entry-name parts and outcome titles),
and no file holds any wording.

The game data (table 0 columns 8/9 and tables 4..10) is plain Python data in
the first section; edit it there and run the script again.
"""

import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)),
                   os.pardir, "src", "main", "resources")

# =============================================================================
# 1. Editable game data
# =============================================================================

# ---- table 0: one row per state id 0..127, 10 columns ----------------------
# Read by Main.selectTask (col 8) and getTextBoxText (col 9) for the current
# state; cols 0..7 are not read by Main (left for Platform, default 0).
STATE_COUNT = 140
# The states are Platform's (see its state table); the ones listed show a text.
# Slot 0: the box in the bottom panel; 1: the full page; 2: the box in the popup.
COMPUTED_TEXT = [3, 6, 8, 23, 25, 28, 29, 33, 38, 57, 60, 65, 74, 78, 98, 106, 123]
PAGE_TEXT = [3, 5, 114, 116, 117, 124]
POPUP_TEXT = [6, 13, 18, 29, 31, 38, 65, 92]
LABELLED_TEXT = [4, 5, 9, 13, 18, 44, 48, 53, 54, 55, 59, 61, 67, 77, 79, 81, 89, 92,
                 94, 95, 101, 102, 114, 116, 117, 124, 128]
TEXT_BOX_SLOT = {}     # state -> col 8: text box slot 0, 1 or 2 (Main.spriteSlots)
STATE_LABEL = {}       # state -> col 9: 0 = computed text (Main.getStateText),
                       #          k > 0 = string 120 + k
for _s in PAGE_TEXT:
    TEXT_BOX_SLOT[_s] = 1
for _s in POPUP_TEXT:
    TEXT_BOX_SLOT[_s] = 2
for _s in LABELLED_TEXT:
    STATE_LABEL[_s] = 200 + _s
STATE_OTHER = {}       # state -> [col 0, ..., col 7] (not read by Main)

# ---- table 4: 7 persons (row 0 = the player) -------------------------------
# col 0 base rating 0..1000      Main.initStats (rows 1..6)
# col 1 spread, >= 1             Main.initStats: rating = base + random(2*spread) - spread
# col 2 studio = table 9 row     Main.createEntry -> entryStudio -> scoreFor
# col 3 budget 0..1000           Main.createEntry -> entryBudget -> scoreFor
# col 4 preferred slot 0..4      Main.placeCompetitors (index into areaCompetitors[5])
PERSONS = [
    # base, spread, studio, budget, slot
    [30,   1,  0,    0, 0],   # 0 player (initStats sets 30 itself)
    [80,  20,  0,  200, 0],   # 1
    [150, 30,  0,  300, 1],   # 2
    [250, 50,  1,  450, 2],   # 3
    [400, 50,  1,  600, 3],   # 4
    [550, 50,  2,  800, 4],   # 5
    [700, 50,  2, 1000, 0],   # 6
]

# ---- table 5: 10 map nodes --------------------------------------------------
# col 0 type: 0 home, 1 hang-out (string 49), 2 area, 3 studio
#       Main.locationType/isAccessible/locationName; Main.loadStateImages
#       (state 96), checkAmbush, hasLocationInfo
# col 1 param: area index 0..4 (type 2), studio/pass index 0..2 (type 3);
#       for EVERY node also an index into areaCompetitors[5] and table 10 (0..4), the
#       imgpack offset 8+param (state 40), money multiplier param+1, rounds
#       (Main.locationParam)
# cols 2..5 neighbour node for UP / RIGHT / DOWN / LEFT (Main.moveByKey via
#       indexForFlag); a node's own index = no way that direction
# col 6 x 0..168, col 7 y 0..169 (Main.drawBoard, scaled to the 168x181 map panel)
# Node 0 must be home (Main.isAtHome: location == 0).
# Layout (3 x 4 grid):     1 area0    6 studio0   2 area1
#                          7 studio1  0 home      9 hang-out
#                          3 area2    8 studio2   4 area3
#                                     5 area4
MAP_NODES = [
    # type, param, up, right, down, left, x, y
    [0, 0,   6, 9, 8, 7,    84,  62],   # 0 home
    [2, 0,   1, 6, 7, 1,    24,  18],   # 1 area 0
    [2, 1,   2, 2, 9, 6,   144,  18],   # 2 area 1
    [2, 2,   7, 8, 3, 3,    24, 106],   # 3 area 2
    [2, 3,   9, 4, 4, 8,   144, 106],   # 4 area 3
    [2, 4,   8, 5, 5, 5,    84, 150],   # 5 area 4
    [3, 0,   6, 2, 0, 1,    84,  18],   # 6 studio 0
    [3, 1,   1, 0, 3, 7,    24,  62],   # 7 studio 1
    [3, 2,   0, 4, 5, 3,    84, 106],   # 8 studio 2
    [1, 0,   2, 9, 4, 0,   144,  62],   # 9 hang-out
]

# ---- table 6: 6 products ----------------------------------------------------
# col 0 owned at start (1 = yes)    Main.initProducts
PRODUCTS = [[1], [1], [0], [0], [0], [0]]

# ---- table 7: 10 upgrades (0..6 basic, 7..9 replace each other) -------------
# col 0 bonus (per mille, added to `upgradeBonusTotal`)  Main.grantUpgrade/revokeUpgrade/
#       upgradeBonus/buySelectedUpgrade; raises Main.completeVisit gains
# col 1 price                                Main.upgradePrice,
#       canBuySelectedUpgrade; Main.drawShopList
UPGRADES = [
    # bonus, price
    [20,   1000],
    [30,   1500],
    [40,   2000],
    [50,   3000],
    [60,   4000],
    [80,   5000],
    [100,  6000],
    [150,  8000],
    [250, 12000],
    [400, 20000],
]

# ---- table 8: 7 licences ----------------------------------------------------
# col 0 owned at start (1 = yes)   Main.initLicenses
# col 1 recording cost part        Main.recordingCost (+ table 9 col 1)
LICENCES = [
    # owned, cost
    [1,  500],
    [0, 1000],
    [0, 1500],
    [0, 2500],
    [0, 3500],
    [0, 5000],
    [0, 7000],
]

# ---- table 9: 3 studios (= passes 0..2) -------------------------------------
# col 0 pass owned at start (1 = yes)    Main.initPasses
# col 1 recording cost at this studio    Main.recordingCost (row = node param)
# cols 2..8 fit 0..100 of licence 0..6    Main.scoreFor getFrameValue(9, studio, 2 + license)
#       (row = studio param, or table 4 col 2 for the other persons)
STUDIOS = [
    # pass, cost,  fit licence 0..6
    [1, 1000,   70, 50, 40, 30, 20, 20, 10],
    [0, 3000,   50, 70, 60, 50, 40, 30, 20],
    [0, 6000,   40, 60, 70, 80, 90, 90, 100],
]

# ---- table 10: 5 areas (row = node param, read at any node) -----------------
# col 0 unlocked at start (1 = yes)        Main.initAreas
# col 1 rating to enter free; visit target Main.accessCost/payAccess/hasAccess/
#       completeVisit; Main.learnableWeight (2*rating >= col 1)
# col 2 rating needed to be allowed to pay  Main.meetsAccessRequirement
# col 3 rating above which gains are cut    Main.adjustHealth
AREAS = [
    # open, rating, pay-from, cap
    [1, 100,   0,  200],
    [0, 250, 150,  400],
    [0, 450, 300,  600],
    [0, 650, 500,  800],
    [0, 850, 700, 1000],
]

# =============================================================================
# 2. Art: sizes the code draws at
# =============================================================================

# Sprite anchors (Graphics constants; Main.paintSprite reads HCENTER 1,
# VCENTER 2, RIGHT 8, BOTTOM 32 from byte 0).
TOP_LEFT = 20
CENTER = 3            # HCENTER | VCENTER
BOTTOM_LEFT = 36
VCENTER_LEFT = 6

# Sprite: (sprite id, anchor, cell width, cell height, frames). Its image is
# one blank sheet of `frames` cells side by side; the record is the plain
# 7-byte form (no frame list), timing 1, so frame f shows cell f % frames.
# Sprite ids 0..29 (Main.chunks[30]). prepareScene clears 9..22 before every
# loader state, so "outfits" (loaded at boot) holds 0..8 and the two font
# glyph sprites, the minigame packs hold 9..22.
OUTFITS_SPRITES = [
    (0, TOP_LEFT,      7,  9, 5),   # bar/relation cells, frames 0..4: Main.drawLevelBar, drawRelationIcons
    (1, CENTER,        9, 13, 1),   # popup icon in (19,120,9,13): Main.drawStartSplash
    (2, CENTER,       20, 20, 4),   # chart trend icon, frames = trend 0..3: Main.drawRosterEntry
    (3, CENTER,       20, 20, 7),   # person icon, frames = person 0..6: Main.drawPersonEntry, Main.drawProgressBar
    (4, BOTTOM_LEFT, 139, 40, 1),   # scene badge, slides 139 px: Main.drawBadge
    (5, BOTTOM_LEFT, 140, 40, 1),   # scene badge, 140 px: Main.drawBadge
    (6, BOTTOM_LEFT, 250, 40, 1),   # scene badge, 250 px: Main.drawBadge
    (7, CENTER,        9, 13, 1),   # popup icon in (19,120,9,13): Main.drawEndSplash
    (8, BOTTOM_LEFT,  66, 40, 8),   # frames 0..7: Main.drawBadge/drawMeter (0), Main.drawClock (0,4,6,7)
    (23, TOP_LEFT,     6,  9, 1),   # glyph cell of font 0
    (24, TOP_LEFT,     7, 11, 1),   # glyph cell of font 1
]
SHOOTING_SPRITES = [               # "/Shooting": loader states 1 and 85; Main.drawShootingScene
    (9,  BOTTOM_LEFT, 104, 62, 1),  # boss, shot: drawBoss
    (10, BOTTOM_LEFT,  66, 40, 1),  # flash over sprite 8: drawClock
    (11, BOTTOM_LEFT,  26, 52, 1),  # walker overlay: drawWalker
    (12, BOTTOM_LEFT, 104, 62, 1),  # boss overlay: drawBoss
    (13, BOTTOM_LEFT,  26, 52, 4),  # walker, frames 0..3: drawWalker
    (14, BOTTOM_LEFT, 176, 97, 1),  # scrolling background, drawn twice 176 apart: drawScrollingBackground
    (15, BOTTOM_LEFT, 104, 62, 1),  # boss: drawBoss
]
RAPBATTLE_SPRITES = [              # "/Rapbattle": loader state 66; Main.drawTopBar/drawTargets/drawSlots/showMessage
    (16, BOTTOM_LEFT, 172, 97, 3),  # frames rivalFrame 0..2: drawTopBar
    (17, BOTTOM_LEFT, 172, 97, 3),  # frames playerFrame 0..2: drawTopBar
    (18, TOP_LEFT,     20, 20, 1),  # target kind 0: drawTargets
    (19, TOP_LEFT,     20, 20, 1),  # target kind 1: drawTargets
    (20, BOTTOM_LEFT, 172, 97, 1),  # message backdrop: showMessage
    (21, CENTER,        4, 35, 1),  # cursor at (barProgress, 17) in the 172x35 strip: drawSlots
    (22, VCENTER_LEFT, 20, 20, 1),  # pad at ((i+1)*28, y): drawSlots
]

# Fonts (Main.loadFontData). Both type 1
# (glyph sprite font): Main measures and draws only type 1, a type 0 font
# measures 0 and draws nothing. Monospaced, no shadow, every char 33..255
# uses glyph cell 0 of its sprite (blank).
#         (glyph sprite, advance)
FONTS = [(23, 6),     # font 0: lists, text boxes, numbers
         (24, 8)]     # font 1: titles, soft keys, hit text

# /imgpack entries (Main.loadStateImages, loadCachedImages): (width, height).
# bottomImage is drawn at (x, 0) in the SCENE panel (2,23,172,97), sliding in
# from the left (Main.drawScene), or centred in (97,1,78,192)
# (Main.drawForegroundImage); backgroundImage is centred in the SCENE panel, in
# (16,21,80,38) (Main.drawBackgroundImage) or in the map panel (Main.drawBoard).
SCENE = (172, 97)
PORTRAIT = (80, 97)
IMGPACK = (
    [(196, 211)] +     # 0  cached `background` (state 62); the map picture: map panel
                       #    168x181 plus the +-14/+-15 px it scrolls (Main.drawBoard)
    [(80, 38)] +       # 1  title logo, backgroundImage in state 11 (drawBackgroundImage)
    [(78, 192)] +      # 2  cached `cachedForeground`, bottomImage in 11, 103..115 (drawForegroundImage)
    [SCENE] * 5 +      # 3..7   3+param: area, state 96 type 2
    [SCENE] * 5 +      # 8..12  8+param: state 40
    [SCENE] * 3 +      # 13..15 13+param: studio, state 96 type 3
    [SCENE] +          # 16 home, state 96 type 0
    [PORTRAIT] * 7 +   # 17..23 17+person 0..6: states 1, 36, 41, 72, 76, 84, 86, 88, 27
    [PORTRAIT] * 2 +   # 24, 25 state 100 (isLastPathSecond / not), state 27
    [PORTRAIT] +       # 26 states 97, 27
    [SCENE] * 2 +      # 27, 28 backgroundImage in states 93, 90
    [PORTRAIT]         # 29 state 80, state 27
)

SPLASH_SIZE = (176, 220)    # Main.drawSplash: centred at (88, 110)
STRING_COUNT = 481          # Main strings = new String[481]

# Every string is "" but the parts of the chart entries' random names
# (Main.randomEntryName: string 318 + 25 * product + 0..23).
# Main.uniqueEntryName draws names until each entry's differs from the others', so
# with "" everywhere it draws forever when the career starts. Those parts are
# blanks of different lengths instead (1 to 24 spaces): no wording, but names
# that differ.
NAME_PARTS = dict((318 + 25 * product + i, " " * (i + 1))
                  for product in range(6) for i in range(24))
# The same for the titles of the outcome list (Main.getTitle: strings
# 176..185): Main.initSlots/refreshSlots draw an outcome again while its
# title equals the other entry's, so with "" everywhere the first hang-out
# draws forever. Blanks of different lengths (1 to 10 spaces) instead.
NAME_PARTS.update((176 + i, " " * (i + 1)) for i in range(10))

# =============================================================================
# 3. Writers
# =============================================================================

HEADER = b"\0\0\0"          # every loader skips 3 bytes first


def u8(v):
    return struct.pack(">B", v)


def u16(v):
    return struct.pack(">H", v)


def png(width, height):
    """A fully transparent 8-bit RGBA PNG."""
    def chunk(kind, data):
        return (struct.pack(">I", len(data)) + kind + data +
                struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF))
    raw = (b"\0" + b"\0" * (4 * width)) * height      # filter 0 + pixels, per row
    return (b"\x89PNG\r\n\x1a\n" +
            chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0)) +
            chunk(b"IDAT", zlib.compress(raw, 9)) +
            chunk(b"IEND", b""))


def column_width(values):
    """Bytes needed for a column: the first byte is read sign-extended."""
    for n in (1, 2, 3, 4):
        if all(-(1 << (8 * n - 1)) <= v < (1 << (8 * n - 1)) for v in values):
            return n
    raise ValueError("value does not fit 4 bytes")


def table(rows, columns):
    """One frame table (Main.loadFrameData): column count, byte width per
    column, u16 row count, values row by row, big-endian."""
    for row in rows:
        assert len(row) == columns, row
    widths = [column_width([r[c] for r in rows] or [0]) for c in range(columns)]
    out = u8(columns) + bytes(widths) + u16(len(rows))
    for row in rows:
        for v, n in zip(row, widths):
            out += (v & ((1 << (8 * n)) - 1)).to_bytes(n, "big")
    return out


def table0_rows():
    rows = []
    for state in range(STATE_COUNT):
        other = list(STATE_OTHER.get(state, [0] * 8))
        rows.append(other + [TEXT_BOX_SLOT.get(state, 0), STATE_LABEL.get(state, 0)])
    return rows


def make_tables():
    """/tables (Main.loadFrameData): 3 bytes, table count, the tables.
    Read with one read() into Main.buffer[14399]."""
    tables = [
        table(table0_rows(), 10),   # 0 per state
        table([], 1),               # 1 Platform's, empty
        table([], 1),               # 2 Platform's, empty
        table([], 1),               # 3 Platform's, empty
        table(PERSONS, 5),          # 4
        table(MAP_NODES, 8),        # 5
        table(PRODUCTS, 1),         # 6
        table(UPGRADES, 2),         # 7
        table(LICENCES, 2),         # 8
        table(STUDIOS, 9),          # 9
        table(AREAS, 4),            # 10
    ]
    data = HEADER + u8(len(tables)) + b"".join(tables)
    assert len(data) <= 14399, "tables do not fit Main.buffer"
    return data


def font(sprite, advance):
    """fontData[f] (Main): 0 type, 1 advance, 2..5 offsets (top, bottom,
    line gap, shadow y), 6 glyph sprite, 7 shadow on, 8 shadow sprite,
    9 proportional, 10.. glyph per char 33..255, 233.. shadow glyph,
    456.. advance per char (used only when proportional)."""
    chars = 255 - 33 + 1
    head = bytes([1, advance, 0, 0, 0, 0, sprite, 0, sprite, 0])
    return head + bytes([0] * chars) + bytes([0xFF] * chars) + bytes([advance] * chars)


def make_fonts():
    """/fonts (Main.loadFontData): 3 bytes, font count, per font u16 size
    and its bytes. Read with one read() into Main.buffer[14399]."""
    data = HEADER + u8(len(FONTS))
    for sprite, advance in FONTS:
        f = font(sprite, advance)
        data += u16(len(f)) + f
    assert len(data) <= 14399, "fonts do not fit Main.buffer"
    return data


def make_strings():
    """String table (Main.java readStringTable): 3 bytes, u16 count, per
    entry u16 index, u16 byte length (of the writeUTF bytes), writeUTF."""
    data = HEADER + u16(STRING_COUNT)
    for index in range(STRING_COUNT):
        text = NAME_PARTS.get(index, "").encode("ascii")
        utf = u16(len(text)) + text  # writeUTF: u16 length, the bytes
        data += u16(index) + u16(len(utf)) + utf
    return data


def make_imgpack():
    """/imgpack (Main.readResourceEntry, skipHeader): 3 bytes, then
    u16 length + PNG per entry, ended by length 0."""
    data = HEADER
    for w, h in IMGPACK:
        p = png(w, h)
        assert len(p) <= 14399, "PNG does not fit Main.buffer"
        data += u16(len(p)) + p
    return data + u16(0)


def make_sprite_pack(sprites):
    """Sprite pack (Main.readResourceFile): 3 bytes; u16 palette count
    (none); u16 image count, per image 1 byte + u16 length + PNG; u16 record
    count, per record u16 sprite id, u16 length, the bytes (anchor, timing,
    x, y, cell width, cell height, frames), 1 byte, u16 image index."""
    images = b""
    records = b""
    for i, (sid, anchor, cw, ch, frames) in enumerate(sprites):
        p = png(cw * frames, ch)
        assert len(p) <= 14399, "PNG does not fit Main.buffer"
        images += u8(0) + u16(len(p)) + p
        body = bytes([anchor, 1, 0, 0, cw, ch, frames])
        records += u16(sid) + u16(len(body)) + body + u8(0) + u16(i)
    return (HEADER + u16(0) +
            u16(len(sprites)) + images +
            u16(len(sprites)) + records)


def main():
    os.makedirs(OUT, exist_ok=True)
    files = {
        "fonts": make_fonts(),          # code: readResourceSize("") -> "/fonts"
        "tables": make_tables(),        # code: readResourceSize("") -> "/tables"
        "strings": make_strings(),      # code: "/" + getTitleText() (hidden ""); name is ours
        "imgpack": make_imgpack(),
        "outfits": make_sprite_pack(OUTFITS_SPRITES),
        "Shooting": make_sprite_pack(SHOOTING_SPRITES),
        "Rapbattle": make_sprite_pack(RAPBATTLE_SPRITES),
        "splash": png(*SPLASH_SIZE),
        "splash2": png(*SPLASH_SIZE),
        "splash3": png(*SPLASH_SIZE),
    }
    # The sound list (Main.java loadSounds, getResourceAsStream("")) stays hidden: no file.
    for name, data in files.items():
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(data)
        print("%-10s %6d bytes" % (name, len(data)))


if __name__ == "__main__":
    main()
