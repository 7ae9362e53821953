#!/usr/bin/env python3
"""The progress meter: compiles everything (src/main/java and stubs/, the not-yet-compiling list
ignored) and prints the number of errors per part of ../shared/AREAS.md.

  python3 build/meter.py [--out FILE] [--part NAME] [--files LISTFILE] [--keep DIR]
    --out FILE    where the full error log goes (default: a new file under target/meter/)
    --part NAME   also print every error of that part's files
    --files F     compile only the .java/.kt files named in F (one path a line; used by relist.py)
    --keep DIR    keep the class files in DIR

Kotlin is compiled first (with the Java sources visible to it); javac then sees Kotlin's classes.
It needs `mvn -q generate-sources` to have run once (the AARs unpacked); R is made afresh each run.
"""
import argparse, collections, glob, os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
M2 = os.path.expanduser('~/.m2/repository')
KOTLIN = '2.2.21'


def sh(cmd, **kw):
    return subprocess.run(cmd, cwd=ROOT, text=True, capture_output=True, **kw)


def classpath():
    cpf = os.path.join(TARGET, 'classpath-compile.txt')
    if not os.path.exists(cpf) or not os.path.isdir(os.path.join(TARGET, 'aar-classes')):
        r = sh(['mvn', '-B', '-q', '-ntp', 'generate-sources', 'dependency:build-classpath',
                '-DincludeScope=compile', '-Dmdep.outputFile=' + cpf])
        if r.returncode:
            sys.exit('meter: mvn generate-sources failed:\n' + r.stdout[-3000:] + r.stderr[-3000:])
    jars = [j for j in open(cpf).read().strip().split(':') if j.endswith('.jar')]
    return [os.path.join(TARGET, 'aar-classes')] + jars


def kotlin_compiler_cp():
    names = ['org/jetbrains/kotlin/kotlin-compiler-embeddable/%s' % KOTLIN,
             'org/jetbrains/kotlin/kotlin-stdlib/%s' % KOTLIN,
             'org/jetbrains/kotlin/kotlin-script-runtime/%s' % KOTLIN,
             'org/jetbrains/kotlin/kotlin-reflect/*', 'org/jetbrains/kotlin/kotlin-daemon-embeddable/%s' % KOTLIN,
             'org/jetbrains/intellij/deps/trove4j/*', 'org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0',
             'org/jetbrains/annotations/13.0']
    out = []
    for n in names:
        found = sorted(glob.glob(os.path.join(M2, n, '*.jar')) + glob.glob(os.path.join(M2, n, '*', '*.jar')))
        found = [f for f in found if not f.endswith(('-sources.jar', '-javadoc.jar'))]
        if found:
            out.append(found[-1])
    return out


def parts():
    """(prefix, part) pairs from AREAS.md, longest prefix first."""
    areas = os.path.join(ROOT, '..', 'shared', 'AREAS.md')
    res, part = [], None
    if not os.path.exists(areas):
        return res
    for line in open(areas):
        m = re.match(r'## (\S+):', line)
        if m:
            part = m.group(1)
            continue
        if part and line.strip() and not line.startswith('#'):
            text = re.sub(r'\([^)]*\)', '', line)
            for folder in text.split():
                res.append((folder.rstrip('/') + '/', part))
    res.sort(key=lambda x: -len(x[0]))
    return res


def part_of(path, table):
    rel = os.path.relpath(os.path.join(ROOT, path), ROOT)
    if rel.startswith('stubs/'):
        return 'stubs'
    if rel.startswith('src/main/java/'):
        rel = rel[len('src/main/java/'):]
        for prefix, part in table:
            if rel.startswith(prefix):
                return part
        return 'other'
    return 'generated' if 'target/' in rel else 'other'


def hold_slot(slots=4):
    """At most `slots` meters compile at once (each takes ~4 GB); the others wait their turn."""
    import fcntl, time
    os.makedirs(TARGET, exist_ok=True)
    while True:
        for i in range(slots):
            f = open(os.path.join(TARGET, '.meter-slot-%d' % i), 'w')
            try:
                fcntl.flock(f, fcntl.LOCK_EX | fcntl.LOCK_NB)
                return f
            except OSError:
                f.close()
        time.sleep(2)


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--out')
    ap.add_argument('--part')
    ap.add_argument('--files')
    ap.add_argument('--keep')
    a = ap.parse_args()
    slot = hold_slot()  # kept open: the lock lasts as long as this run
    cp = classpath()
    work = tempfile.mkdtemp(prefix='meter-', dir=os.path.join(TARGET))
    rdir = os.path.join(work, 'r')
    r = sh(['bash', 'build/resources.sh', TARGET, rdir, os.path.join(work, 'res.ap_')])
    if r.returncode:
        print('meter: aapt failed (resource errors):\n' + (r.stdout + r.stderr)[-4000:])
        os.makedirs(rdir, exist_ok=True)
    if a.files:
        srcs = [l.strip() for l in open(a.files) if l.strip()]
    else:
        srcs = sh(['git', 'ls-files', '-co', '--exclude-standard', 'src/main/java']).stdout.split()
    srcs += sh(['git', 'ls-files', '-co', '--exclude-standard', 'stubs']).stdout.split()
    srcs = [s for s in srcs if s.endswith(('.java', '.kt')) and os.path.exists(os.path.join(ROOT, s))]
    rsrcs = glob.glob(os.path.join(rdir, '**', '*.java'), recursive=True)
    kts = [s for s in srcs if s.endswith('.kt')]
    javas = [s for s in srcs if s.endswith('.java')] + rsrcs
    kout = os.path.join(work, 'kotlin')
    jout = a.keep or os.path.join(work, 'classes')
    os.makedirs(jout, exist_ok=True)
    errors = []  # (path, line, message)
    log = []
    if kts:
        argf = os.path.join(work, 'kotlin.args')
        with open(argf, 'w') as f:
            f.write('-no-stdlib\n-no-reflect\n-jvm-target\n17\n-Xallow-kotlin-package\n-Xnullability-annotations=@android.annotation:warn\n-nowarn\n')
            f.write('-classpath\n' + ':'.join(cp) + '\n-d\n' + kout + '\n')
            for s in kts + javas:
                f.write(os.path.join(ROOT, s) + '\n')
        r = sh(['java', '-Xmx3g', '-cp', ':'.join(kotlin_compiler_cp()),
                'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + argf])
        out = r.stdout + r.stderr
        log.append(out)
        for m in re.finditer(r'^(?:e: )?(?:file://)?([^\s:]+\.(?:kt|java)):(\d+):(?:\d+:)? error: (.*)$', out, re.M):
            errors.append((os.path.join(ROOT, m.group(1)), int(m.group(2)), 'kotlin: ' + m.group(3)))
    argf = os.path.join(work, 'javac.args')
    with open(argf, 'w') as f:
        f.write('-proc:none\n-nowarn\n-Xlint:none\n-encoding\nUTF-8\n-implicit:none\n--release\n17\n'
                '-Xmaxerrs\n1000000\n-XDshould-stop.ifError=FLOW\n-XDshould-stop.ifNoError=FLOW\n')
        f.write('-classpath\n' + ':'.join([kout] + cp) + '\n-d\n' + jout + '\n')
        for s in javas:
            f.write(os.path.join(ROOT, s) + '\n')
    if a.keep:
        # a kept build generates code: compile through to the end
        txt = open(argf).read().replace('-XDshould-stop.ifNoError=FLOW\n', '')
        open(argf, 'w').write(txt)
    r = sh(['javac', '-J-Xmx4g', '@' + argf])
    out = r.stdout + r.stderr
    log.append(out)
    for m in re.finditer(r'^(/[^\s:]+\.java):(\d+): error: (.*)$', out, re.M):
        errors.append((m.group(1), int(m.group(2)), m.group(3)))
    if a.keep and os.path.isdir(kout):
        subprocess.run(['cp', '-r', kout + '/.', jout])
    table = parts()
    counts, files = collections.Counter(), collections.defaultdict(set)
    for path, line, msg in errors:
        p = part_of(path, table)
        counts[p] += 1
        files[p].add(path)
    outp = a.out or os.path.join(work, 'errors.txt')
    with open(outp, 'w') as f:
        f.write('\n'.join(log))
    print('errors by part (errors, files):')
    for p, n in sorted(counts.items(), key=lambda x: -x[1]):
        print('  %-14s %7d %6d' % (p, n, len(files[p])))
    print('  %-14s %7d %6d' % ('TOTAL', sum(counts.values()), sum(len(v) for v in files.values())))
    kerr = sum(1 for e in errors if e[2].startswith('kotlin: '))
    print('kotlin errors: %d; full log: %s' % (kerr, os.path.relpath(outp, ROOT)))
    if a.part:
        for path, line, msg in sorted(errors):
            if part_of(path, table) == a.part:
                print('%s:%d: %s' % (os.path.relpath(path, ROOT), line, msg))
    with open(os.path.join(work, 'error-files.txt'), 'w') as f:
        for path in sorted({e[0] for e in errors}):
            f.write(os.path.relpath(path, ROOT) + '\n')
    print('error files: ' + os.path.relpath(os.path.join(work, 'error-files.txt'), ROOT))
    if not a.keep:
        subprocess.run(['rm', '-rf', os.path.join(work, 'classes'), kout, rdir])


if __name__ == '__main__':
    main()
