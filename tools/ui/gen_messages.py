#!/usr/bin/env python3
"""Writes src/main/resources/LanladexMessages.properties, the English bundle that Messages2 loads:
one line per key that the code passes as a string literal to Messages2.getString (also when
imported statically), getLocalized,
formatLocalized, resolve or getStringOrKey, or to a TaskMonitor's info or error. The text only names the key ("LoginDialog.title" ->
"Login dialog title"); where the call passes arguments it ends in ": {0}, {1}", and an argument
made with Messages2.createLink becomes "<a {n}>...</a>". Keys built at run time are listed at the
end of this script (DYNAMIC)."""
import os, re
root = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
calls = re.compile(r'Messages2\s*\.\s*(getString|getLocalized|formatLocalized|resolve|getStringOrKey)\s*\(')
STR = r'"(?:[^"\\]|\\.)*"'

def split_args(s, i):
    depth = 0; args = []; cur = ''; j = i; instr = None
    while j < len(s):
        c = s[j]
        if instr:
            cur += c
            if c == '\\': cur += s[j + 1]; j += 2; continue
            if c == instr: instr = None
        elif c in '"\'': instr = c; cur += c
        elif c in '([{': depth += 1; cur += c
        elif c in ')]}':
            if depth == 0: args.append(cur.strip()); return args
            depth -= 1; cur += c
        elif c == ',' and depth == 0: args.append(cur.strip()); cur = ''
        else: cur += c
        j += 1
    return args

# keys the code builds at run time from a literal prefix and a known set of suffixes
# (LocaleUtil.getDisplayName: an empty text makes it show the JDK's name of the language)
# (Action2.translateKey: "Accel." + the lowercased name of a modifier in a shortcut; a string value
# is the text itself)
# (ProviderContact.getProviderName: "Contact.provider." + the contact's type byte, for each kind
# that extends ProviderContact)
DYNAMIC = {'language.en': None, 'language.de': None, 'Accel.shift': 'Shift'}
for t in (2, 3, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
          30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 54, 55):
    DYNAMIC['Contact.provider.%d' % t] = []
# (PreferencesSelectorFacade: "PreferencesSelectorFacade." + the label of each preferences page)
for page in ('General', 'Connection', 'LocalData', 'Storage', 'Trading', 'Notifications', 'Account', 'Profile'):
    DYNAMIC['PreferencesSelectorFacade.' + page] = []

# (DeleteAction.confirmDelete: "FileDeleteAction." + folder, file or link + ".1" as the title and
# + the mode (MOVE_TO_BIN or DIRECT) + DeleteFolder, DeleteFile or DeleteLink + ".AskAgain" with the
# name; "FileDeleteAction.multiple." for more than one item, with their number)
for kind, what in (('folder', 'DeleteFolder'), ('file', 'DeleteFile'), ('link', 'DeleteLink')):
    DYNAMIC['FileDeleteAction.%s.1' % kind] = []
    for mode in ('MOVE_TO_BIN', 'DIRECT'):
        DYNAMIC['FileDeleteAction.%s.%s.%s.AskAgain' % (kind, mode, what)] = ['v']
DYNAMIC['FileDeleteAction.multiple.title'] = []
for mode in ('MOVE_TO_BIN', 'DIRECT'):
    DYNAMIC['FileDeleteAction.multiple.%s.AskAgain' % mode] = ['v']

# (InappropriateDialog.createTypeButton: "Inappropriate.radio." + each report type of
# Constants.TYPES and "privatedmca"; the dmca types show the session token)
for t in ('dmca', 'privatedmca', 'rights', 'family', 'porn', 'malware', 'inappropriate', 'other'):
    DYNAMIC['Inappropriate.radio.' + t] = ['v'] if t.endswith('dmca') else []

# (SharingStatusFacade.getLabelPrefix: Visibility.getLabel's "EVisibility." + 0, 1 or 2, the page
# header's private, shared or public)
for v in range(3):
    DYNAMIC['EVisibility.%d' % v] = []

# (LoginPasswordDialog: "LoginPasswordDialog.header" and ".header.msg" + ".key", ".login" or
# ".login.key", after what the link's password opens, with the item's name)
for part in ('', '.msg'):
    for k in ('.key', '.login', '.login.key'):
        DYNAMIC['LoginPasswordDialog.header' + part + k] = ['v']

# (UserCountProcedure.process: the tray balloon's "NotificationBalloonFacade.new.user.one" for one
# new item of a user, else ".new.user", with the user's name and the count)
for k in ('NotificationBalloonFacade.new.user', 'NotificationBalloonFacade.new.user.one'):
    DYNAMIC[k] = ['v', 'v']

info = {}
for d, _, fs in os.walk(os.path.join(root, 'src')):
    for f in fs:
        if not f.endswith('.java'): continue
        s = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
        # a file that imports getString statically calls it without the class name
        found = list(calls.finditer(s))
        # TaskMonitor.info and .error look their key up as getString does
        found += list(re.finditer(r'\bmonitor\s*\.\s*(info|error)\s*\(', s))
        if 'import static app.ui.Messages2.getString;' in s:
            found += list(re.finditer(r'(?<![\w.])(getString)\s*\(', s))
        for m in found:
            args = split_args(s, m.end())
            if not args or not args[0]: continue
            k = args[0]
            if '+' in re.sub(STR, '', k) or 'StringBuilder' in k: continue
            lits = re.findall(r'"((?:[^"\\]|\\.)*)"', k)
            if not lits: continue
            skip = {'getString': 1, 'info': 1, 'error': 1, 'getStringOrKey': 1, 'getLocalized': 99, 'formatLocalized': 2, 'resolve': 3}[m.group(1)]
            rest = args[skip:]
            if len(rest) == 1:
                mm = re.match(r'new\s+Object\s*\[\s*\]\s*\{(.*)\}$', rest[0], re.S)
                if mm: rest = split_args(mm.group(1) + ')', 0) if mm.group(1).strip() else []
                elif re.match(r'^(params|args|arguments|objects)$', rest[0]): rest = ['x', 'x', 'x']
            kinds = ['link' if 'createLink' in a else 'v' for a in rest]
            for l in lits:
                if l not in info or len(kinds) > len(info[l] or []): info[l] = kinds
        # keys a class lists in @LocalizationKeys for look-ups by names built at run time
        for m in re.finditer(r'@LocalizationKeys\(\{(.*?)\}\)', s, re.S):
            for l in re.findall(r'"((?:[^"\\]|\\.)*)"', m.group(1)):
                info.setdefault(l, [])
for k, v in DYNAMIC.items():
    info.setdefault(k, v)

def words(part):
    part = part.replace('_', ' ').replace('-', ' ')
    return re.sub(r'(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])', ' ', part).split()

def text(k, kinds):
    if kinds is None: return ''
    if isinstance(kinds, str): return kinds
    ws = [w for p in k.split('.') for w in words(p)]
    t = ' '.join(w if (w.isupper() and len(w) > 1) else w.lower() for w in ws).strip() or k
    t = t[0].upper() + t[1:]
    parts = []; i = 0
    while i < len(kinds):
        if kinds[i] == 'link':
            if i + 1 < len(kinds) and kinds[i + 1] == 'v': parts.append('<a {%d}>{%d}</a>' % (i, i + 1)); i += 2
            else: parts.append('<a {%d}>link</a>' % i); i += 1
        else: parts.append('{%d}' % i); i += 1
    return t + (': ' + ', '.join(parts) if parts else '')

def esc(s, key=False):
    out = ''
    for c in s:
        if c == '\\': out += '\\\\'
        elif key and c in ' =:#!': out += '\\' + c
        elif ord(c) > 126: out += '\\u%04x' % ord(c)
        else: out += c
    return out

lines = ['# English messages (LanladexMessages), written by tools/ui/gen_messages.py from the keys the',
         '# code asks for: each text only names its key, {n} marks where the call passes arguments.']
lines += [esc(k, True) + '=' + esc(text(k, info[k])) for k in sorted(info)]
p = os.path.join(root, 'src/main/resources/LanladexMessages.properties')
os.makedirs(os.path.dirname(p), exist_ok=True)
open(p, 'w').write('\n'.join(lines) + '\n')
print(len(info), 'keys')
