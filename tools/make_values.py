#!/usr/bin/env python3
"""Writes the text resources of src/main/res/values from tools/values.txt and the committed R.java.

public.xml pins every R.java entry to its id, so aapt's ids equal the committed R.java.
strings.xml, arrays.xml, colors.xml and ids.xml hold one entry for each R.java name.
Run by hand from the repository root: python3 tools/make_values.py
"""
import os
import re
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_JAVA = os.path.join(ROOT, 'src/main/java/vn/fenvomex/online/game/teenvtc/R.java')
LISTING = os.path.join(ROOT, 'tools/values.txt')
OUT = os.path.join(ROOT, 'src/main/res/values')


def read_r():
    types = {}
    kind = None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
            types[kind] = []
            continue
        m = re.search(r'int (\w+)=(0x[0-9a-f]+);', line)
        if m:
            types[kind].append((m.group(1), m.group(2)))
    return types


def read_listing():
    sections = {}
    part = None
    for line in open(LISTING, encoding='utf-8'):
        line = line.rstrip('\n')
        if not line or line.startswith('#'):
            continue
        if line.startswith('['):
            part = sections.setdefault(line.strip('[]'), {})
            continue
        name, value = line.split(' = ', 1)
        if name in part:
            sys.exit('twice: ' + name)
        part[name] = value
    return sections


def text(value):
    # Outer quotes only keep leading or trailing spaces.
    if len(value) > 1 and value[0] == '"' and value[-1] == '"':
        value = value[1:-1]
    if '<' in value or '>' in value or '/m' in value:
        sys.exit('markup in text: ' + value)
    if re.search(r'%(?!%|\d\$s)', value.replace('%%', '')):
        sys.exit('bad placeholder: ' + value)
    out = value.replace('\\', '\\\\').replace('&', '&amp;').replace('<', '&lt;')
    out = out.replace("'", "\\'").replace('"', '\\"')
    if out[:1] in '@?':
        out = '\\' + out
    if out != out.strip():
        out = '"' + out + '"'
    return out


def write(name, body):
    with open(os.path.join(OUT, name), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines(body)
        f.write('</resources>\n')


def entries(kind, names, listing):
    missing = [n for n in names if n not in listing]
    extra = [n for n in listing if n not in names]
    if missing or extra:
        sys.exit('%s: missing %s, not in R.java %s' % (kind, missing, extra))
    return names


def main():
    r = read_r()
    listing = read_listing()
    os.makedirs(OUT, exist_ok=True)
    pub = sorted((int(i, 16), t, n) for t in r for n, i in r[t])
    write('public.xml', ['    <public type="%s" name="%s" id="0x%08x" />\n' % (t, n, i) for i, t, n in pub])
    names = [n for n, _ in r['string']]
    strings = listing['string']
    write('strings.xml', ['    <string name="%s">%s</string>\n' % (n, text(strings[n]))
                          for n in entries('string', names, strings)])
    arrays = listing['array']
    body = []
    for n in entries('array', [n for n, _ in r['array']], arrays):
        body.append('    <string-array name="%s">\n' % n)
        body += ['        <item>%s</item>\n' % text(v) for v in arrays[n].split(' | ')]
        body.append('    </string-array>\n')
    write('arrays.xml', body)
    colors = listing['color']
    write('colors.xml', ['    <color name="%s">%s</color>\n' % (n, colors[n])
                         for n in entries('color', [n for n, _ in r['color']], colors)])
    write('ids.xml', ['    <item type="id" name="%s" />\n' % n for n, _ in r['id']])


if __name__ == '__main__':
    main()
