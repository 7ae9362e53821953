#!/usr/bin/env python3
"""Rewrites not-yet-compiling.txt: the files of src/main/java that don't compile yet, and the files that
refer to them. Runs the meter on everything, takes the files with errors and, through a reference graph
(imports, same-package names, qualified names), every file that refers to one of them; then compiles
what is left alone and repeats until it compiles clean.

  python3 build/relist.py
"""
import os, re, subprocess, sys, collections

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
LIST = os.path.join(ROOT, 'not-yet-compiling.txt')


def meter(files=None):
    cmd = ['python3', os.path.join(ROOT, 'build', 'meter.py')]
    if files is not None:
        fl = os.path.join(ROOT, 'target', 'relist-files.txt')
        open(fl, 'w').write('\n'.join(files) + '\n')
        cmd += ['--files', fl]
    out = subprocess.run(cmd, cwd=ROOT, text=True, capture_output=True).stdout
    if 'aapt failed' in out:
        sys.exit('relist: aapt failed, R is missing:\n' + out[:3000])
    print(out.split('kotlin errors')[0].splitlines()[-1] if 'TOTAL' in out else out[-2000:])
    m = re.search(r'^error files: (\S+)$', out, re.M)
    return {l.strip() for l in open(os.path.join(ROOT, m.group(1))) if l.strip()}


def graph(files):
    """file -> set of files it refers to."""
    decl = re.compile(r'^\s*(?:(?:public|private|protected|static|final|abstract|sealed|data|open|internal|'
                      r'inner|enum|annotation|companion|value|inline|fun)\s+)*(?:class|interface|enum|@interface|object|'
                      r'record|typealias)\s+([A-Za-z_$][\w$]*)', re.M)
    info, byfqn, bypkg = {}, {}, collections.defaultdict(dict)
    for f in files:
        t = open(os.path.join(ROOT, f), encoding='utf-8', errors='replace').read()
        m = re.search(r'^\s*package\s+([\w.]+)', t, re.M)
        pkg = m.group(1) if m else ''
        names = set(decl.findall(t)) | {os.path.basename(f).split('.')[0]}
        if f.endswith('.kt'):
            # top-level functions and properties of a Kotlin file are referred to by name
            names |= set(re.findall(r'^(?:\w+\s+)*(?:fun|val|var|const val)\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?(\w+)', t, re.M))
            names.add(os.path.basename(f)[:-3] + 'Kt')
        info[f] = (pkg, t)
        for n in names:
            byfqn.setdefault(pkg + '.' + n, set()).add(f)
            bypkg[pkg].setdefault(n, set()).add(f)
    deps = {}
    for f, (pkg, t) in info.items():
        toks = set(re.findall(r'[A-Za-z_$][\w$]*', t))
        d = set()
        for n, fs in bypkg[pkg].items():
            if n in toks:
                d |= fs
        for imp in re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+(?:\.\*)?)', t, re.M):
            if imp.endswith('.*'):
                p = imp[:-2]
                for n, fs in bypkg.get(p, {}).items():
                    if n in toks:
                        d |= fs
                p2 = p
                while p2:
                    d |= byfqn.get(p2, set())
                    p2 = p2.rpartition('.')[0]
            else:
                p2 = imp
                while p2:
                    if p2 in byfqn:
                        d |= byfqn[p2]
                        break
                    p2 = p2.rpartition('.')[0]
        for q in set(re.findall(r'\b(?:[a-z_][\w]*\.){1,}[A-Z][\w]*', t)):
            if q in byfqn:
                d |= byfqn[q]
        d.discard(f)
        deps[f] = d
    return deps


def closure(bad, deps):
    rev = collections.defaultdict(set)
    for f, ds in deps.items():
        for d in ds:
            rev[d].add(f)
    out, todo = set(bad), list(bad)
    while todo:
        for g in rev.get(todo.pop(), ()):
            if g not in out:
                out.add(g)
                todo.append(g)
    return out


def main():
    files = sorted(subprocess.run(['git', 'ls-files', '-co', '--exclude-standard', 'src/main/java'], cwd=ROOT,
                                  text=True, capture_output=True).stdout.split())
    files = [f for f in files if f.endswith(('.java', '.kt')) and os.path.exists(os.path.join(ROOT, f))]
    deps = graph(files)
    bad = {f for f in meter() if f.startswith('src/main/java/')}
    while True:
        out = closure(bad, deps)
        keep = [f for f in files if f not in out]
        print('excluded %d, kept %d' % (len(out), len(keep)))
        errs = meter(keep)
        stub_errs = [e for e in errs if not e.startswith('src/main/java/')]
        new = {e for e in errs if e.startswith('src/main/java/')} - out
        if stub_errs and not new:
            sys.exit('relist: errors outside src/main/java: %s' % stub_errs[:10])
        if not new:
            break
        bad |= new
    rel = sorted(os.path.relpath(os.path.join(ROOT, f), SRC) for f in out)
    with open(LIST, 'w') as f:
        f.write('\n'.join(rel) + ('\n' if rel else ''))
    print('not-yet-compiling.txt: %d files; %d compile' % (len(rel), len(keep)))


if __name__ == '__main__':
    main()
