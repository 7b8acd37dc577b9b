#!/usr/bin/env python3
"""Writes the binary layout and animation files that the game parses, from readable listings:
tools/ui/layouts.txt -> .ui files (UIEditor.init), tools/ui/anims.txt -> .ani / .ani2 files
(AnimiInfo.init / AnimiInfo2.init). Image sizes come from tools/art/*.txt. All numbers are
big-endian, as DataInputStream reads them. Run from anywhere: python3 tools/make_ui.py
"""
import os, re, struct

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))


def frame_sizes():
    """name or route/name -> (frame width, frame height) of the first frame, from the art listings."""
    sizes = {}
    for listing in ('tools/art/drawables.txt', 'tools/art/assets.txt'):
        for line in open(os.path.join(ROOT, listing), encoding='utf-8'):
            p = line.split()
            if p and not p[0].startswith('#'):
                w, h = p[1].split('x')
                sizes[p[0]] = (int(w), int(h))
    return sizes


def ui_file(images, widgets, sizes):
    # s16 width, s16 height, s8 imgCount, s16 moduleCount + modules, s16 widgetCount + widgets
    modules, out = [], []
    for w in widgets:
        if w[0] == 'img':
            key, x, y, i = (int(v) for v in w[1:5])
            clip = tuple(int(v) for v in w[5:9]) or (0, 0) + sizes[images[i]]
            mod = (i,) + clip
            if mod not in modules:
                modules.append(mod)
            out.append(struct.pack('>bhhhbhhh', 0, key, x, y, 10, 0, modules.index(mod), 0))
        else:
            key, x, y, ww, hh = (int(v) for v in w[1:6])
            out.append(struct.pack('>bhhhhh', 1, key, x, y, ww, hh))
    data = struct.pack('>hhbh', 800, 480, len(images), len(modules))
    data += b''.join(struct.pack('>bhhhh', *m) for m in modules)
    return data + struct.pack('>h', len(out)) + b''.join(out)


def ani_file(two, size, frames=2, slots=16, actions=32):
    # s8 imgNum, s16 moduleCount + modules, s16 frameCount + frames, s16 actionCount + actions,
    # each action that many times the one frame
    if size:
        w, h = size
        data = struct.pack('>bhbhhhh', slots, 1, 0, 0, 0, w, h)
        data += struct.pack('>hhhhhh', 1, 1, 0, -(w // 2), -(h // 2), 0)
        if two:
            data += struct.pack('>hhh', 10, 10, 0)
    else:
        data = struct.pack('>bhhh', slots, 0, 1, 0)
    return data + struct.pack('>h', actions) + (struct.pack('>h', frames) + b'\0\0' * frames) * actions


def write(path, data):
    path = os.path.join(ROOT, 'src/main', path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def main():
    sizes = frame_sizes()
    n = 0
    current = None
    for line in open(os.path.join(ROOT, 'tools/ui/layouts.txt'), encoding='utf-8').read().splitlines() + ['== end']:
        p = line.split()
        if not p or p[0].startswith('#'):
            continue
        if p[0] == '==':
            if current:
                write(current[0], ui_file(current[1], current[2], sizes))
                n += 1
            current = (p[1], p[3:], []) if p[1] != 'end' else None
        else:
            current[2].append(p)
    for line in open(os.path.join(ROOT, 'tools/ui/anims.txt'), encoding='utf-8'):
        p = line.split()
        if p and not p[0].startswith('#'):
            write(p[0], ani_file(p[0].endswith('.ani2'), sizes[p[1]] if len(p) > 1 else None, int(p[2]) if len(p) > 2 else 2))
            n += 1
    print('made %d files' % n)


if __name__ == '__main__':
    main()
