#!/usr/bin/env python3
# Writes src/main/res/values/public.xml and ids.xml: every resource that res/ defines and the
# committed com/jalbeza/mprms/R.java names is pinned to its committed number (aapt v1 keeps them).
# Run from the project root after adding or removing a resource.
import os, re, glob
root = 'src/main/res'
rjava = open('src/main/java/com/jalbeza/mprms/R.java').read()
ids = {}
for m in re.finditer(r'static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    for n, v in re.findall(r'int (\w+) = (\d+);', m.group(2)):
        ids[(m.group(1), n)] = int(v)
defined, layout_ids = set(), set()
for d in os.listdir(root):
    t = d.split('-')[0]
    for f in glob.glob(os.path.join(root, d, '*')):
        name = os.path.basename(f).split('.')[0]
        if t == 'values':
            if os.path.basename(f) in ('public.xml', 'ids.xml'):
                continue
            s = open(f, encoding='utf-8').read()
            for tag, n in re.findall(r'<(string|color|style|string-array|integer-array|array|dimen|bool|integer|attr)\s[^>]*name="([^"]+)"', s):
                tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                defined.add((tag, n))
            for n in re.findall(r'<item\s+type="id"\s+name="([^"]+)"', s):
                defined.add(('id', n))
        else:
            defined.add((t, name))
            if f.endswith('.xml'):
                layout_ids.update(re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()))
pin_ids = sorted(n for n in layout_ids | {n for t, n in defined if t == 'id'} if ('id', n) in ids)
defined |= {('id', n) for n in pin_ids}
with open(os.path.join(root, 'values', 'ids.xml'), 'w') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in pin_ids:
        o.write('    <item type="id" name="%s" />\n' % n)
    o.write('</resources>\n')
with open(os.path.join(root, 'values', 'public.xml'), 'w') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in sorted(defined, key=lambda k: ids.get((k[0], k[1].replace('.', '_')), 0)):
        v = ids.get((t, n.replace('.', '_')))
        if v is not None:
            o.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (t, n, v))
    o.write('</resources>\n')
