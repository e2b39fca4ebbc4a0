#!/usr/bin/env python3
"""Writes the game's resources into src/main/resources: the data files scr_d0.dat and
chr1.dat..chr5.dat (../shared/data-format.md describes their layout), and plain placeholders
for the missing art and music: img000..img002, exitbg.png, the PNG images inside scr_d0.dat
and silent MIDI files. Run it from anywhere: python3 tools/make_resources.py
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")


def png(width, height, rgb):
    """A plain opaque PNG of one colour."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    row = b"\0" + bytes(rgb) * width
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height)) + chunk(b"IEND", b""))


def silent_midi():
    """Format 0, one track: a tempo, one bar of nothing, end of track."""
    track = b"\x00\xff\x51\x03\x07\xa1\x20" + b"\x83\x00\xff\x2f\x00"
    return b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(track)) + track


def u16(v):
    return struct.pack(">H", v & 0xFFFF)


def u24(v):
    return struct.pack(">I", v)[1:]


def s8(v):
    return struct.pack(">b", v)


# ---- chunk 0: tables ------------------------------------------------------------------------

PLAYER_GROUPS = [0, 50, 100, 150, 200]
ENEMY_GROUP, BOSS_GROUP, OBJECT_GROUP, SHOT_GROUP = 250, 314, 378, 442
FRAME_COUNT = 506

# Columns 1..54 of characterStats, the same for every character (column 0 is the sprite group).
CHARACTER = [4, 100, 4, 0, 16, 6, 30, 8, 40, 10, 36, 8, 36, 8, 36, 8, 3, 8, 1, 8, 1, 12, 2, 0, 0, 0, 0,
             0, 20, 2, 25, 3, 0, 0, 12, 1, 0, 15, 1, 2, 0, 0, 15, 1, 2, 0, 0, 18, 1, 0, 0, 0, 20, 1]


def character_stats():
    out = b""
    for group in PLAYER_GROUPS:
        for k, v in enumerate([group] + CHARACTER):
            out += s8(v) if 4 <= k <= 16 else bytes([v])
    return out


def bullet_row(t):
    if t < 30:    # normal enemies
        return [0, ENEMY_GROUP, 0, 3, 4, 30, 40, 1, 0, 24, 6, 24, 6, 0, 0, 1, 6, 10, 1, 8, 15, 1, 8, 30, 1, 8, 15, 1]
    if t < 36:    # bosses: column 2 is the boss flag
        return [0, BOSS_GROUP, 1, 3, 4, 30, 120, 10, 0, 28, 8, 28, 8, 0, 0, 1, 8, 10, 1, 10, 15, 1, 10, 30, 1, 10, 15, 1]
    if t == 36:   # breakable object
        return [0, OBJECT_GROUP, 0, 1, 0, 30, 0, 2, 0, 16, 6, 8, 2, 10, 30, 1] + [0] * 12
    return [0, SHOT_GROUP, 0, 1, 0, 30, 1, 0, 0, 8, 4, 0, 0, 0, 0, 1] + [0] * 12   # projectiles


def bullet_table():
    return b"".join(u16(v) for t in range(41) for v in bullet_row(t))


# itemDefs row t: image 3+t, draw offset (-2, -4), then kind and its values.
# Kinds: 0 weapon (items 6-8), 1 invulnerable, 2 heal, 3 score.
ITEM_KINDS = [(3, 1, 0, 0), (3, 5, 0, 0), (2, 1, 40, 0), (2, 2, 80, 0), (1, 0, 0, 5), (3, 2, 0, 0),
              (0, 0, 0, 0), (0, 0, 0, 0), (0, 0, 0, 0), (3, 1, 0, 0), (3, 3, 0, 0)]
ITEM_COLOURS = {0: (128, 128, 128), 1: (0, 224, 224), 2: (0, 200, 0), 3: (255, 220, 0)}


def item_defs():
    return b"".join(s8(3 + t) + s8(-2) + s8(-4) + bytes(kind) for t, kind in enumerate(ITEM_KINDS))


def raw_data():
    # Row 0 is the drop table of the breakable objects: items 0..8, or nothing.
    return bytes(range(9)) + b"\xff" + b"\xff" * 310


def frame(rgb, dx, dy, w, h):
    return b"\0" + bytes(rgb) + b"\0\0" + s8(dx) + s8(dy) + b"\0\0" + s8(w) + s8(h) + b"\0" * 5


PLAYER_COLOURS = [(40, 90, 230), (230, 60, 60), (60, 180, 60), (150, 60, 200), (230, 140, 30)]


def frame_data():
    out = b""
    for colour in PLAYER_COLOURS:
        for f in range(50):
            attack = 16 <= f <= 33 or 38 <= f <= 43
            lit = tuple(min(255, c + 90) for c in colour) if attack else colour
            out += frame(lit, -6, -30, 12, 30)
    out += frame((170, 170, 170), -6, -28, 12, 28) * 64
    out += frame((120, 40, 40), -8, -36, 16, 36) * 64
    out += frame((150, 100, 50), -7, -14, 14, 14) * 64
    out += frame((255, 255, 255), -3, -4, 6, 4) * 64
    return out


# Images in the scratchpad, in imageOffsets order: 0..2 come from img000..img002 instead.
STAGE_TILES = [(70, 60, 50), (60, 60, 80), (80, 70, 40), (70, 70, 70), (40, 70, 90), (90, 60, 60)]


def blob_images():
    imgs = [b"", b"", b""]
    imgs += [png(8, 8, ITEM_COLOURS[kind[0]]) for kind in ITEM_KINDS]   # 3..13 items
    imgs += [png(1, 1, (0, 0, 0))] * 5                                   # 14..18
    imgs += [png(8, 8, (200, 150, 100))] * 2                             # 19, 20 debris
    imgs += [png(8, 8, (255, 255, 200))]                                 # 21 hit spark
    imgs += [png(1, 1, (0, 0, 0))] * 2                                   # 22, 23
    imgs += [png(32, 16, (255, 200, 0))]                                 # 24 "go" arrow
    imgs += [png(24, 64, rgb) for rgb in STAGE_TILES]                    # 25..30 tiles
    return imgs


def image_table(imgs):
    # imageOffsets[i] = offset + gs[34]; base1 = 0, group 2 empty, 25 images[], no indexC.
    out = u16(len(imgs)) + u16(len(imgs)) + u16(0)
    pos = 0
    for img in imgs:
        out += u24(pos)
        pos += len(img)
    return out + u16(0) + u24(0) + bytes([25]) + u16(0)


# ---- stage chunks ---------------------------------------------------------------------------

# Enemy types A and B of each stage, so every class of the AI appears somewhere.
STAGE_ENEMIES = [(0, 5), (10, 1), (15, 6), (20, 2), (25, 11), (21, 26)]
RIGHT_EDGE = 65535


def stage(s):
    a, b = STAGE_ENEMIES[s]
    opening = [
        [0, 0, 0, 3, 0, 0, 240, 0, 0],            # level length 240
        [5, 1, 9, 2, a, 0, RIGHT_EDGE, 0, 10],    # enemy from the right edge
        [0, 1, 9, 2, a, 0, 0, 0, 20],             # enemy from the left edge
        [0, 1, 9, 1, 0, 0, 100, 0, 6],            # breakable object, drop row 0
        [0, 2, 140, 2, b, 0, RIGHT_EDGE, 0, 14],  # enemy once the player reaches x 140
        [0, 1, 9, 0, 2, 0, 180, 0, 20],           # heal item
        [0, 1, 0, 9, 0, 0, 0, 0, 0],              # clear once none is alive
    ]
    final = [
        [0, 0, 0, 3, 0, 0, 120, 0, 0],            # level length 120, no scrolling
        [10, 1, 9, 2, 30 + s, 0, RIGHT_EDGE, 0, 14],  # the boss
        [0, 1, 0, 9, 0, 0, 0, 0, 0],              # clear; the chunk's last record
    ]
    events = opening + opening + final
    columns = [21, 21, 11]
    out = u16(1) + u16(25 + s) + bytes([len(columns)]) + bytes(columns)
    out += b"".join(b"\0" * (3 * c) for c in columns)
    out += bytes([0])   # no bullet images
    out += u16(len(events)) + b"".join(u16(v) for e in events for v in e)
    return out


def directory(chunks):
    """Stored entries: a 6-byte header each, [offset u24][packed size 0], then u24 length + data."""
    head = b""
    body = b""
    pos = 6 * len(chunks)
    for c in chunks:
        head += u24(pos) + u24(0)
        body += u24(len(c)) + c
        pos += 3 + len(c)
    return head + body


def scr_d0():
    imgs = blob_images()
    chunk0 = character_stats() + bullet_table() + item_defs() + raw_data() + u16(FRAME_COUNT) + frame_data() + image_table(imgs)
    sprite_data = directory([chunk0] + [stage(s) for s in range(6)])
    blob = b"".join(imgs)
    base = 48                              # Abs offset of the blob: 30 + the 18-byte header
    sprite_start = base + len(blob)        # gs[41] = gs[43]
    chr_start = sprite_start + len(sprite_data)
    table = u24(base) + u24(sprite_start) + u24(sprite_start) + u24(len(sprite_data)) + b"\0" + u24(chr_start)
    return b"\x07\x00" + table + blob + sprite_data


def main():
    files = {
        "scr_d0.dat": scr_d0(),
        "img000": png(236, 160, (48, 48, 48)),
        "img001": png(64, 12, (40, 90, 230)),
        "img002": png(64, 12, (170, 170, 170)),
        "exitbg.png": png(240, 240, (48, 48, 48)),
    }
    for k in range(1, 6):
        files["chr%d.dat" % k] = b"\0\0\0"   # no character images: the sprites are rectangles
    for name in ("A_stage_BGM00.mid", "A_boss_BGM00.mid", "B_stage_BGM00.mid", "B_boss_BGM00.mid"):
        files[name] = silent_midi()
    os.makedirs(OUT, exist_ok=True)
    for name, data in files.items():
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(data)


if __name__ == "__main__":
    main()
