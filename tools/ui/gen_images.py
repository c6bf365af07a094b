#!/usr/bin/env python3
"""Writes blank, fully transparent PNG placeholders for the image paths the code loads
(string literals ending in an image extension under src/, and the country flags that
FileIcons.getCountryFlag asks for) into src/main/resources/images/. The size follows the
name: *_small/*_tiny/16 -> 16, *_32 -> 32, *_48/_big/_large -> 48, *_64 -> 64, banners and
about pictures -> 400x100, emptyThumb -> 96, flags -> 16x11, others 16 (large folder,
trash, avatar icons without _small -> 32). Existing files are kept. PNG content is used for
.gif/.ico too: SWT tells image formats by content."""
import os, re, struct, zlib, sys
root = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
out = os.path.join(root, 'src/main/resources/images')

def png(w, h):
    raw = b''.join(b'\x00' + b'\x00\x00\x00\x00' * w for _ in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

def size(p):
    n = os.path.basename(p).rsplit('.', 1)[0].lower()
    if p.startswith('country_flags/'): return (16, 11)
    if 'banner' in n or p in ('dialog/about.png', 'dialog/lanladex_by_lacie.png'): return (400, 100)
    if n == 'emptythumb': return (96, 96)
    m = re.search(r'(\d+)$', n)
    if m and int(m.group(1)) in (16, 32, 48, 64): s = int(m.group(1)); return (s, s)
    if n.endswith('_small') or n.endswith('_tiny') or '_small_' in n: return (16, 16)
    if n.endswith('_big') or n.endswith('_large'): return (48, 48)
    if p.split('/')[0] in ('folder', 'trash', 'avatars') and 'overlay' not in n: return (32, 32)
    return (16, 16)

paths = set()
for d, _, fs in os.walk(os.path.join(root, 'src')):
    for f in fs:
        if f.endswith('.java'):
            s = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
            for m in re.finditer(r'"([\w\-./]+/[\w\-.]+|[\w\-]+)\.(png|gif|ico)"', s):
                paths.add(m.group(1) + '.' + m.group(2))
            if 'preferences/" + "' in s:
                for m in re.finditer(r'"preferences/" \+ "([\w\-.]+)"', s): paths.add('preferences/' + m.group(1))
for cc in sys.stdin.read().split() if not sys.stdin.isatty() else []:
    paths.add('country_flags/%s.png' % cc.lower())
n = 0
for p in sorted(paths):
    f = os.path.join(out, p)
    if os.path.exists(f): continue
    os.makedirs(os.path.dirname(f), exist_ok=True)
    open(f, 'wb').write(png(*size(p))); n += 1
print(n, 'images written,', len(paths), 'paths')
