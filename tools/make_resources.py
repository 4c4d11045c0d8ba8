#!/usr/bin/env python3
"""Writes every resource the game loads into src/main/resources (the classpath root):
the layouts (.ccbi, in the binary form CcbiReader reads), placeholder images (plain
single-colour PNGs), the bitmap fonts, the players' sprite sheet (topPlayers.plist and a
two-colour topPlayers.png) and two MIDI sounds.
Run from anywhere: python3 tools/make_resources.py. Standard library only."""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
W, H = 240, 320  # screen size; layouts use y up, origin bottom-left


def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


# ---------------------------------------------------------------- images

def png(name, w, h, rgb, alpha=255, lower=None):
    """A w x h PNG of one colour (8-bit RGBA, no filtering); with lower, the bottom half
    has that colour instead."""
    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    top = (b'\0' + bytes(rgb + (alpha,)) * w) * (h // 2)
    bottom = (b'\0' + bytes((lower or rgb) + (alpha,)) * w) * (h - h // 2)
    write(name, b'\x89PNG\r\n\x1a\n'
          + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
          + chunk(b'IDAT', zlib.compress(top + bottom, 9))
          + chunk(b'IEND', b''))


def images():
    png('background_generic.png', W, H, (190, 210, 240))
    png('background_win.png', W, H, (240, 200, 80))
    png('background_game.png', W, H, (40, 110, 50))   # pitcher and batter views
    png('stadium.png', W, H, (60, 140, 60))           # the field seen from above
    png('base.png', 8, 8, (240, 240, 240))
    png('button.png', 120, 30, (130, 165, 225))       # 6 buttons of 30 fit 320 (main menu)
    png('button_down.png', 120, 30, (250, 170, 60))
    teams = [(200, 40, 40), (40, 160, 60), (40, 80, 200), (220, 200, 40)]
    for i, c in enumerate(teams, 1):
        png('team%d.png' % i, 40, 30, c)
        png('team%d_disabled.png' % i, 40, 30, tuple(v // 3 + 40 for v in c))
    png('team_unknown.png', 40, 30, (110, 110, 110))
    # Animation frames are separate image files; each frame a slightly different shade.
    for team, c in (('red_', (200, 40, 40)), ('blue_', (40, 80, 200))):
        for role in ('pitcher_', 'batter_'):
            for n in range(1, 7):
                png(team + role + '%d.png' % n, 24, 40, tuple(min(255, v + 8 * n) for v in c))
    png('ball.png', 8, 8, (255, 255, 255))
    png('ballBig.png', 12, 12, (255, 255, 255))
    png('targetArea.png', 64, 64, (255, 255, 0), 96)
    png('throwSelector.png', 64, 64, (255, 120, 0), 96)
    png('pause.png', 24, 24, (200, 200, 200))
    png('statsBar.png', 100, 10, (240, 200, 40))


# ---------------------------------------------------------------- fonts

def font(name, page, cw, ch, rgb):
    """BitmapFont's text form: a page line, then one char line per glyph (fields by position).
    Glyphs sit in a grid of cw x ch cells, 20 a row, from y=1 so no entry packs to 0;
    each glyph is one pixel smaller than its cell and drawn 1 pixel down (yoffset), so a line
    is ch pixels high. The newline has no size or advance: BitmapLabel steps each line by
    measureHeight of the whole text, which a sized newline would add to."""
    cols = 20
    chars = list(range(32, 127)) + [10]
    lines = ['page id=0 file="%s"' % page]
    for i, c in enumerate(chars):
        x, y = i % cols * cw, 1 + i // cols * ch
        w, h, oy, adv = cw - 1, ch - 1, 1, cw
        if c == 32:
            w, adv = 0, cw - 2
        if c == 10:
            w, h, oy, adv = 0, 0, 0, 0
        lines.append('char id=%d x=%d y=%d width=%d height=%d xoffset=0 yoffset=%d xadvance=%d'
                     % (c, x, y, w, h, oy, adv))
    write(name, ('\n'.join(lines) + '\n').encode('ascii'))
    png(page, cols * cw, 1 + (len(chars) + cols - 1) // cols * ch, rgb)


# ---------------------------------------------------------------- sprite sheet

def sheet():
    """topPlayers.plist: each frame as <key>NAME</key><string>{{x,y},{w,h}}</string>
    (top-left and size in topPlayers.png), and the texture's name in the metadata."""
    names = [t + a + d + '%d.png' % n for t in ('blue_', 'red_') for a in ('walk_', 'lie_', 'catch_')
             for d in ('up_', 'down_', 'down_left_', 'down_right_') for n in (1, 2, 3)]
    fw, fh, cols = 16, 24, 12
    out = ['<?xml version="1.0" encoding="UTF-8"?>', '<plist version="1.0">', '<dict>',
           '<key>frames</key>', '<dict>']
    for i, n in enumerate(names):
        out.append('<key>%s</key><string>{{%d,%d},{%d,%d}}</string>'
                   % (n, i % cols * fw, i // cols * fh, fw, fh))
    out += ['</dict>', '<key>metadata</key>', '<dict>',
            '<key>textureFileName</key><string>topPlayers.png</string>',
            '</dict>', '</dict>', '</plist>']
    write('topPlayers.plist', ('\n'.join(out) + '\n').encode('ascii'))
    # blue_ frames fill the top half, red_ the bottom half: the two sides look different
    png('topPlayers.png', cols * fw, (len(names) + cols - 1) // cols * fh, (60, 90, 230),
        lower=(230, 50, 50))


# ---------------------------------------------------------------- sounds

def midi(name, note):
    """Format 0, one track: note on, note off a beat later, end of track."""
    track = bytes([0, 0x90, note, 64, 96, 0x80, note, 64, 0, 0xFF, 0x2F, 0])
    write(name, b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96)
          + b'MTrk' + struct.pack('>I', len(track)) + track)


# ---------------------------------------------------------------- layouts

def packed(v):
    """CcbiReader.readPackedInt for v >= 1: N zero bits, a one, then the N bits of v below its
    top bit, most significant first; bits fill each byte from its least significant end, and
    the next value starts on a fresh byte. (The reader fetches the next byte as soon as a
    byte's 8th bit is used; a code has 2N+1 bits, an odd number, so it never ends exactly on a
    byte boundary and no filler byte is ever needed.)"""
    n = v.bit_length() - 1
    bits = [0] * n + [1] + [(v >> i) & 1 for i in range(n - 1, -1, -1)]
    out = bytearray((len(bits) + 7) // 8)
    for i, b in enumerate(bits):
        out[i // 8] |= b << (i % 8)
    return bytes(out)


def uint(v):
    return packed(v + 1)


def sint(v):
    return packed(2 * v + 1 if v >= 0 else -2 * v)


def num(v):
    """readFloat type 4: a whole number."""
    return b'\x04' + sint(v)


def frac(percent):
    """readFloat constants 0, 1 and 0.5 (anchorPoint is a fraction; the reader makes it %)."""
    return bytes([{0: 0, 100: 1, 50: 3}[percent]])


def node(cls, tag, x, y, ax=50, ay=50, z=0, props=(), kids=()):
    """Property values are lists of byte strings and str (a str is a string-table index).
    Every node carries the six keys the builders cast; "scale" ends up as the anchor
    (SceneNode.setScale writes the anchor, after setAnchorPoint), so it holds the anchor in %."""
    common = [('position', 1, [num(x), num(y)]),
              ('anchorPoint', 1, [frac(ax), frac(ay)]),
              ('scale', 1, [num(ax), num(ay)]),
              ('rotation', 2, [b'\x00']),
              ('tag', 3, [sint(tag)]),
              ('visible', 4, [b'\x01']),
              ('zOrder', 3, [sint(z)])]
    return (cls, common + list(props), list(kids))


def group(tag, x, y, z=0, kids=()):
    return node('CCNode', tag, x, y, 0, 0, z, kids=kids)


def root(kids):
    """A layout's root at the origin; zOrder -1 like a node a screen adds later, which then
    draws above the layout (e.g. OptionsScene's version label)."""
    return group(0, 0, 0, -1, kids)


def sprite(tag, image, x, y, ax=50, ay=50, z=0, kids=()):
    return node('CCSprite', tag, x, y, ax, ay, z, [('displayFrame', 5, ['', image])], kids)


def label(tag, text, x, y, ax=50, ay=50, z=1):
    return node('CCLabelBMFont', tag, x, y, ax, ay, z,
                [('fntFile', 6, ['font1.fnt']), ('string', 6, [text])])


def ttf(tag, text, x, y, z=1):
    return node('CCLabelTTF', tag, x, y, 50, 50, z, [('string', 6, [text])])


def item(tag, normal, selected, disabled, x, y):
    return node('CCMenuItemImage', tag, x, y, 50, 50, 0,
                [('normalSpriteFrame', 5, ['', normal]), ('selectedSpriteFrame', 5, ['', selected]),
                 ('disabledSpriteFrame', 5, ['', disabled]), ('isEnabled', 4, [b'\x01'])])


def menu(tag, kids, z=0):
    return node('CCMenu', tag, 0, 0, 0, 0, z, kids=kids)


def background(image='background_generic.png'):
    return sprite(0, image, 0, 0, 0, 0, -10)


def ccbi(name, root):
    strings = []

    def index(s):
        if s not in strings:
            strings.append(s)
        return uint(strings.index(s))

    def encode(n):
        cls, props, kids = n
        out = index(cls) + uint(0) + uint(len(props))  # 0: no extra name
        for key, typ, parts in props:
            out += uint(typ) + index(key) + b'\x00'   # the reader skips one byte per key
            for p in parts:
                out += index(p) if isinstance(p, str) else p
        out += uint(len(kids))
        for k in kids:
            out += encode(k)
        return out

    body = encode(root)
    table = uint(len(strings))
    for s in strings:
        b = s.encode('utf-8')
        table += struct.pack('>H', len(b)) + b
    write(name, b'ccbi' + uint(1) + table + body)


def layouts():
    # Pitching, seen from behind the pitcher: 3 is where the ball leaves the hand, 4 home.
    ccbi('pitcherView.ccbi', root([
        background('background_game.png'),
        sprite(1, 'red_pitcher_1.png', 120, 40, 50, 0, 2),
        sprite(2, 'blue_batter_2.png', 100, 170, 50, 0, 1),
        group(3, 130, 76),
        group(4, 120, 178)]))
    # Batting, seen from behind the batter (1, swings) facing the pitcher (2).
    ccbi('batterView.ccbi', root([
        background('background_game.png'),
        sprite(1, 'red_batter_3.png', 96, 30, 50, 0, 2),
        sprite(2, 'blue_pitcher_1.png', 120, 160, 50, 0, 1)]))
    # The field from above: bases 11-14 (home at the bottom), 10 the catcher by home,
    # 22 pitcher, 15 first, 16 second, 17 short stop, 18 third, 19-21 outfield.
    bases = [(11, 120, 60), (12, 190, 130), (13, 120, 200), (14, 50, 130)]
    spots = [(10, 120, 20), (22, 120, 128), (15, 196, 150), (16, 158, 186), (17, 82, 186),
             (18, 44, 150), (19, 50, 240), (20, 120, 262), (21, 190, 240)]
    ccbi('stadiumView.ccbi', root([background('stadium.png')]
         + [group(t, x, y, kids=[sprite(0, 'base.png', 0, 0)]) for t, x, y in bases]
         + [group(t, x, y) for t, x, y in spots]))
    # Team selection: 1-3 stat bar spots (anchor left-middle), 5 team name, 6 the team menu.
    # RestartScene swaps each button's normal and selected textures, so the focused one shows
    # the bright image.
    ccbi('teamSelectView.ccbi', root([
        background(),
        label(20, 'select a team', 120, 290),
        menu(6, [item(i, 'team%d.png' % i, 'team%d_disabled.png' % i, 'team%d_disabled.png' % i,
                      30 + 60 * (i - 1), 235) for i in range(1, 5)]),
        label(5, '', 120, 190),
        label(21, 'batting:', 16, 150, 0, 50), group(1, 120, 150),
        label(22, 'pitching:', 16, 120, 0, 50), group(2, 120, 120),
        label(23, 'speed:', 16, 90, 0, 50), group(3, 120, 90)]))
    # Innings: menu items 1-4 and, in the root, labels 1-4 on them; the title is another class.
    rows = [(1, '3 innings', 220), (2, '6 innings', 170), (3, '9 innings', 120), (4, 'back', 70)]
    ccbi('innigsSelect.ccbi', root([
        background(),
        ttf(11, 'number of innings', 120, 280),
        menu(10, [item(t, 'button.png', 'button_down.png', 'button.png', 120, y) for t, s, y in rows])]
        + [label(t, s, 120, y) for t, s, y in rows]))
    # Bracket: 1-4 first round, 5-6 semifinal winners, 7 the champion.
    slots = [(1, 40, 240), (2, 40, 190), (3, 40, 130), (4, 40, 80),
             (5, 120, 215), (6, 120, 105), (7, 200, 160)]
    ccbi('tournamentView.ccbi', root([background()]
         + [sprite(t, 'team%d.png' % t if t <= 4 else 'team_unknown.png', x, y) for t, x, y in slots]
         + [label(8, 'continue', 120, 25), label(9, 'Tournament', 120, 290)]))
    ccbi('aboutView.ccbi', root([
        background(),
        label(1, 'by', 120, 200),
        label(2, 'Entertainment', 120, 170),
        label(3, 'Copyright 2012', 120, 120),
        label(8, 'back', 120, 20)]))


if __name__ == '__main__':
    os.makedirs(OUT, exist_ok=True)
    images()
    # dark glyphs: the code puts font1 text on white layers as well as on the art
    font('font1.fnt', 'font1.png', 6, 9, (0, 0, 0))
    font('help.fnt', 'help.png', 5, 7, (0, 0, 0))
    sheet()
    midi('menu.mid', 60)
    midi('hit.mid', 72)
    layouts()
