#!/usr/bin/env python3
"""Writes the placeholder art: one plain PNG per drawable of R.java (src/main/res/drawable/NAME.png)
and per image loaded by path (src/main/assets/ROUTE/NAME, no extension, as Image.createImage(route,
name) opens it), from the listings in tools/art/.

Listing lines:  NAME WxH KIND[:FRAMES] [#rrggbb] [WORD...]
  WxH     the size of one frame
  FRAMES  hN / vN: N frames across / down that are states of one control (normal, pressed, greyed...)
          HN / VN: N frames across / down that are different things (icons, digits, labels);
          both axes may be given (H4v2); @X,Y starts the frames at X,Y on a plain ground (digit cells
          stay clear); sN (digits) the code steps N px a digit: each glyph fills the first N-1 px of its cell
  #rrggbb a fixed base colour (else the hue comes from NAME); #rrggbbaa also its alpha (a see-through panel)
  KIND    bg background, pn panel, bt button, tx text label, ic icon, nm digits, br bar, ln line,
          fx effect, fr frame drawn over an icon (a ring, clear inside), pl plain
  WORD    drawn on each frame; '-' for none (item frames unnumbered too); A|B|C one per item frame.
          Buttons and labels without a WORD get one from NAME; item frames are numbered.
  WORD@X,Y,W,H  a labelled box on a sheet that the code crops by hand ('_' is a space; a '*' after
          WORD draws the lit state); #rrggbb@X,Y,W,H a plain box of that colour (a bar's track)
A drawable that R.java names and no listing holds gets a tiny plain PNG. A NAME that has a
res/drawable/NAME.xml (written by hand) is skipped. Run from anywhere: python3 tools/make_art.py
"""
import os, re, struct, sys, zlib, colorsys, hashlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_JAVA = 'src/main/java/vn/fenvomex/online/game/teenvtc/R.java'
DRAWABLE = 'src/main/res/drawable'
ASSETS = 'src/main/assets'

# 5x7 font: each glyph is 7 rows of 5 bits, written as 7 base-32 digits.
GLYPHS = dict(zip("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+-/.:%!?<=", (
    "ehhvhhh uhhuhhu ehggghe uhhhhhu vgguggv vgguggg ehgnhhf hhhvhhh e44444e 72222ic hikokih ggggggv "
    "hrllhhh hhpljhh ehhhhhe uhhuggg ehhhlid uhhukih fgge11u v444444 hhhhhhe hhhhha4 hhhllla hha4ahh "
    "hha4444 v1248gv ehjlphe 4c4444e eh1248v v2421he 26aiv22 vgu11he 68guhhe v124888 ehhehhe ehhf12c "
    "044v440 000v000 11248gg 00000cc 0cc0cc0 pp248jj 4444404 eh12404 248g842 00v0v00").split()))


def glyph_rows(ch):
    code = GLYPHS.get(ch.upper())
    if code is None:
        return None
    return [int(c, 32) for c in code]


class Canvas:
    def __init__(self, w, h):
        self.w, self.h = w, h
        self.px = bytearray(w * h * 4)

    def fill(self, x, y, w, h, rgba):
        x0, y0, x1, y1 = max(0, x), max(0, y), min(self.w, x + w), min(self.h, y + h)
        if x1 <= x0 or y1 <= y0:
            return
        row = bytes(rgba) * (x1 - x0)
        for yy in range(y0, y1):
            o = (yy * self.w + x0) * 4
            self.px[o:o + len(row)] = row

    def ellipse(self, x, y, w, h, rgba):
        cx, cy, rx, ry = x + w / 2.0, y + h / 2.0, w / 2.0, h / 2.0
        for yy in range(max(0, y), min(self.h, y + h)):
            dy = (yy + 0.5 - cy) / ry
            if dy * dy > 1:
                continue
            half = rx * (1 - dy * dy) ** 0.5
            self.fill(int(round(cx - half)), yy, int(round(2 * half)), 1, rgba)

    def text(self, s, x, y, w, h, rgba):
        """Centres s in the box, at the largest scale that fits; drops letters that do not."""
        s = s.upper()
        while s and len(s) * 6 - 1 > w:
            s = s[:-1]
        if not s or h < 7:
            return
        k = max(1, min(4, (w + 1) // (len(s) * 6), h // 9 if h >= 9 else 1))
        tw, th = (len(s) * 6 - 1) * k, 7 * k
        ox, oy = x + (w - tw) // 2, y + (h - th) // 2
        for i, ch in enumerate(s):
            rows = glyph_rows(ch)
            if rows is None:
                continue
            for r, bits in enumerate(rows):
                for c in range(5):
                    if bits & (16 >> c):
                        self.fill(ox + (i * 6 + c) * k, oy + r * k, k, k, rgba)

    def glyph(self, ch, x, y, w, h, rgba):
        """One glyph stretched to fill the box exactly."""
        for r, bits in enumerate(glyph_rows(ch) or []):
            y0, y1 = y + r * h // 7, y + (r + 1) * h // 7
            for c in range(5):
                if bits & (16 >> c):
                    self.fill(x + c * w // 5, y0, (c + 1) * w // 5 - c * w // 5, y1 - y0, rgba)

    def png(self):
        raw = b''.join(b'\0' + bytes(self.px[y * self.w * 4:(y + 1) * self.w * 4]) for y in range(self.h))

        def chunk(t, d):
            return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
        return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', self.w, self.h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


# kind -> (saturation, value, alpha) of the base colour; the hue comes from the name
KINDS = {'bg': (0.45, 0.28, 255), 'pn': (0.40, 0.38, 235), 'bt': (0.65, 0.62, 255), 'tx': (0.55, 0.30, 230),
         'ic': (0.60, 0.70, 255), 'nm': (0.0, 0.0, 0), 'br': (0.75, 0.80, 255), 'ln': (0.30, 0.75, 255),
         'fx': (0.55, 0.95, 170), 'fr': (0.60, 0.85, 255), 'pl': (0.0, 0.45, 255)}
# name patterns that fix the hue: a button's colour word, or what a bar measures
NAMED_HUES = {'green|_g_s$': 0.33, 'red': 0.0, 'blue|_b$': 0.6, 'yellow|_y(_s)?$': 0.13, 'gold': 0.12,
              'blood|hp': 0.0, 'mpbar': 0.6, 'exp': 0.3, 'anger': 0.08, 'rosy|pink': 0.9, 'wave': 0.5}
DIGITS = '0123456789+-/:%x'


def hue_of(name):
    for k, v in NAMED_HUES.items():
        if re.search(k, name):
            return v
    return int(hashlib.md5(name.encode()).hexdigest()[:4], 16) / 65536.0


def rgb(h, s, v, a=255):
    r, g, b = colorsys.hsv_to_rgb(h % 1.0, s, v)
    return (int(r * 255), int(g * 255), int(b * 255), a)


def word_of(name):
    return re.sub(r'^(ui|img|btn)_', '', name).replace('_', ' ')[:14]


def render(name, spec):
    m = re.match(r'(\d+)x(\d+)$', spec[0])
    fw, fh = int(m.group(1)), int(m.group(2))
    kind, _, frames = spec[1].partition(':')
    frames, _, off = frames.partition('@')
    ox, oy = (int(v) for v in off.split(',')) if off else (0, 0)
    nx = ny = 1
    step = re.search(r's(\d+)', frames)
    gw = int(step.group(1)) - 1 if step else 0
    xstates = ystates = True
    for axis, n in re.findall(r'([hHvV])(\d+)', frames):
        if axis in 'hH':
            nx, xstates = int(n), axis == 'h'
        else:
            ny, ystates = int(n), axis == 'v'
    rest = spec[2:]
    regions = [m for m in (re.match(r'(.+)@(\d+),(\d+),(\d+),(\d+)$', t) for t in rest) if m]
    rest = [t for t in rest if not re.search(r'@\d+,\d+,\d+,\d+$', t)]
    col = None
    if rest and rest[0].startswith('#'):
        c = rest.pop(0)
        col = tuple(int(c[i:i + 2], 16) for i in range(1, len(c), 2))
    word = ' '.join(rest) if rest else (word_of(name) if kind in ('bt', 'tx') else '')
    numbered = word != '-'
    if word == '-':
        word = ''
    ends = [(int(m.group(2)) + int(m.group(4)), int(m.group(3)) + int(m.group(5))) for m in regions]
    cv = Canvas(max([ox + fw * nx] + [e[0] for e in ends]), max([oy + fh * ny] + [e[1] for e in ends]))
    s, v, a = KINDS[kind]
    h = hue_of(name)
    if col:
        h, s, v = colorsys.rgb_to_hsv(*(c / 255.0 for c in col[:3]))
        a = col[3] if len(col) > 3 else a
    if off:
        cv.fill(0, 0, cv.w, cv.h, rgb(h, 0.4, 0.4, 255))
        if kind == 'nm':                                      # digits on a clear ground
            cv.fill(ox, oy, fw * nx, fh * ny, (0, 0, 0, 0))
    for j in range(ny):
        for i in range(nx):
            x, y = ox + i * fw, oy + j * fh
            if kind == 'nm':
                ink = rgb(h + j * 0.15, 0.45, 1.0)
                if gw and i < len(DIGITS):
                    gh = min(fh - 2, gw * 7 // 5 + 2)
                    cv.glyph(DIGITS[i], x, y + (fh - gh) // 2, gw, gh, ink)
                else:
                    cv.text(DIGITS[i] if i < len(DIGITS) else '', x, y, fw, fh, ink)
                continue
            # a state frame changes the shade, an item frame the hue
            state = (i if xstates and nx > 1 else 0) + (j if ystates and ny > 1 else 0)
            item = (0 if xstates else i) + (0 if ystates else j * (1 if xstates else nx))
            fs, fv, fhue = s, v, h + item * 0.13
            if state == 1:
                fv, fs = min(1.0, v + 0.25), s * 0.6          # pressed / selected: lighter
            elif state == 2:
                fs, fv = 0.0, 0.5                             # greyed
            elif state > 2:
                fhue += state * 0.17
            base = rgb(fhue, fs, fv, a)
            edge = rgb(fhue, fs, fv * 0.55, 255)
            if kind == 'fx':
                cv.ellipse(x, y, fw, fh, base)
            elif kind == 'ln':
                cv.fill(x, y, fw, fh, base)
            elif kind == 'fr':
                b = max(2, min(fw, fh) // 12)
                for rx, ry, rw, rh in ((x, y, fw, b), (x, y + fh - b, fw, b), (x, y, b, fh), (x + fw - b, y, b, fh)):
                    cv.fill(rx, ry, rw, rh, base)
            else:
                cv.fill(x, y, fw, fh, edge)
                b = 1 if min(fw, fh) > 4 else 0
                cv.fill(x + b, y + b, fw - 2 * b, fh - 2 * b, base)
            label = word
            if '|' in word:
                words = word.split('|')
                label = words[item % len(words)]
            elif numbered and (item or (not (xstates and ystates) and kind in ('ic', 'tx', 'bt'))):
                label = (word + ' ' if word and fw >= 60 else '') + str(item)
            if label:
                lum = 0.3 * base[0] + 0.59 * base[1] + 0.11 * base[2]
                cv.text(label, x + 2, y + 1, fw - 4, fh - 2, (0, 0, 0, 255) if lum > 150 else (255, 255, 255, 255))
    for m in regions:
        word, lit = m.group(1).rstrip('*').replace('_', ' '), m.group(1).endswith('*')
        x, y, rw, rh = (int(n) for n in m.group(2, 3, 4, 5))
        if re.match(r'#[0-9a-fA-F]{6}$', word):
            cv.fill(x, y, rw, rh, tuple(int(word[i:i + 2], 16) for i in (1, 3, 5)) + (255,))
            continue
        base = rgb(hue_of(word), s * (0.5 if lit else 1), min(1.0, v + (0.5 if lit else 0)), 255)
        cv.fill(x, y, rw, rh, rgb(hue_of(word), s, v * 0.55))
        cv.fill(x + 1, y + 1, rw - 2, rh - 2, base)
        lum = 0.3 * base[0] + 0.59 * base[1] + 0.11 * base[2]
        cv.text(word, x + 1, y + 1, rw - 2, rh - 2, (0, 0, 0, 255) if lum > 150 else (255, 255, 255, 255))
    return cv.png()


def read_listing(path):
    out = {}
    for line in open(path, encoding='utf-8'):
        p = line.split()
        if p and not p[0].startswith('#'):
            out[p[0]] = p[1:]
    return out


def main():
    os.chdir(ROOT)
    text = open(R_JAVA, encoding='utf-8').read()
    body = re.search(r'class drawable \{(.*?)\}', text, re.S).group(1)
    names = re.findall(r'int (\w+)=', body)
    listing = read_listing('tools/art/drawables.txt')
    os.makedirs(DRAWABLE, exist_ok=True)
    made = skipped = 0
    for n in names:
        if os.path.exists(os.path.join(DRAWABLE, n + '.xml')):
            if os.path.exists(os.path.join(DRAWABLE, n + '.png')):
                os.remove(os.path.join(DRAWABLE, n + '.png'))
            skipped += 1
            continue
        spec = listing.get(n, ['8x8', 'pl'])
        with open(os.path.join(DRAWABLE, n + '.png'), 'wb') as f:
            f.write(render(n, list(spec)))
        made += 1
    for path, spec in read_listing('tools/art/assets.txt').items():
        out = os.path.join(ASSETS, path)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, 'wb') as f:
            f.write(render(os.path.basename(path), list(spec)))
        made += 1
    print('made %d images, skipped %d drawables that have an .xml' % (made, skipped))


if __name__ == '__main__':
    sys.exit(main())
