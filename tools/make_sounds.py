#!/usr/bin/env python3
"""Writes a short silent WAV (8 kHz, 16-bit mono PCM, 0.1 s) to src/main/res/raw/NAME.wav for every
raw entry of R.java that tools/ui/*.txt does not make (the sounds SoundPool and MediaPlayer load,
and the unreferenced ones). Run from anywhere: python3 tools/make_sounds.py
"""
import os, re, struct

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))


def silent_wav(rate=8000, seconds=0.1):
    pcm = b'\0\0' * int(rate * seconds)
    fmt = struct.pack('<HHIIHH', 1, 1, rate, rate * 2, 2, 16)
    return (b'RIFF' + struct.pack('<I', 36 + len(pcm)) + b'WAVE' + b'fmt ' + struct.pack('<I', 16) + fmt
            + b'data' + struct.pack('<I', len(pcm)) + pcm)


def main():
    r = open(os.path.join(ROOT, 'src/main/java/vn/fenvomex/online/game/teenvtc/R.java'), encoding='utf-8').read()
    names = re.findall(r'int (\w+)=', re.search(r'class raw \{(.*?)\}', r, re.S).group(1))
    made_by_ui = set()
    for listing in ('layouts.txt', 'anims.txt'):
        text = open(os.path.join(ROOT, 'tools/ui', listing), encoding='utf-8').read()
        made_by_ui.update(re.findall(r'res/raw/(\w+)\.', text))
    raw = os.path.join(ROOT, 'src/main/res/raw')
    os.makedirs(raw, exist_ok=True)
    sounds = [n for n in names if n not in made_by_ui]
    for n in sounds:
        with open(os.path.join(raw, n + '.wav'), 'wb') as f:
            f.write(silent_wav())
    print('made %d sounds' % len(sounds))


if __name__ == '__main__':
    main()
