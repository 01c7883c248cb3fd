#!/usr/bin/env python3
"""Build steps run by Maven through exec-maven-plugin.

`classes` (build/aars): unpacks classes.jar and libs/*.jar of every AAR in build/aars/target/aar
   into build/aars/target/classes, the module that the app puts on its class path.
`sources` (build/app):
1. Copies src/main/java to build/app/target/src, less the files that build/excluded.txt matches
   (one pattern a line, relative to src/main/java: '*' stays within a folder, '**' crosses
   folders; '#' starts a comment).
2. Compiles src/main/res and every AAR's res with Debian's aapt2, links them against
   Debian's framework-res.apk into target/app.ap_, writes R.java for the app's package and every
   AAR's package into target/generated-sources/r, and writes the test_config.properties that
   Robolectric reads.
"""
import io, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'build', 'app', 'target')
AARS = os.path.join(ROOT, 'build', 'aars', 'target')
AAPT2 = os.environ.get('AAPT2', '/usr/lib/android-sdk/build-tools/debian/aapt2')
FRAMEWORK = os.environ.get('FRAMEWORK_RES', '/usr/share/android-framework-res/framework-res.apk')
APP_PACKAGE = 'com.almedor.resident'


def aars():
    d = os.path.join(AARS, 'aar')
    return sorted(os.path.join(d, f) for f in os.listdir(d) if f.endswith('.aar'))


def merge_classes():
    out = os.path.join(AARS, 'classes')
    stamp = os.path.join(AARS, 'classes.list')
    listing = '\n'.join(os.path.basename(a) for a in aars())
    if os.path.exists(stamp) and open(stamp).read() == listing:
        return
    shutil.rmtree(out, ignore_errors=True)
    for aar in aars():
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    with zipfile.ZipFile(io.BytesIO(z.read(name))) as inner:
                        inner.extractall(out, [e for e in inner.namelist() if not e.startswith('META-INF/MANIFEST')])
    with open(stamp, 'w') as f:
        f.write(listing)


def pattern(glob):
    parts = re.split(r'(\*\*|\*|\?)', glob)
    table = {'**': '.*', '*': '[^/]*', '?': '[^/]'}
    return re.compile(''.join(table.get(x, re.escape(x)) for x in parts) + '$')


def sync_sources():
    src = os.path.join(ROOT, 'src', 'main', 'java')
    dst = os.path.join(T, 'src')
    patterns = []
    with open(os.path.join(ROOT, 'build', 'excluded.txt')) as f:
        for line in f:
            line = line.split('#', 1)[0].strip()
            if line:
                patterns.append(pattern(line))
    wanted = set()
    for dirpath, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(dirpath, name), src).replace(os.sep, '/')
            if not any(p.match(rel) for p in patterns):
                wanted.add(rel)
    for dirpath, _, files in os.walk(dst):
        for name in files:
            rel = os.path.relpath(os.path.join(dirpath, name), dst).replace(os.sep, '/')
            if rel not in wanted:
                os.remove(os.path.join(dirpath, name))
    for rel in wanted:
        s, d = os.path.join(src, rel), os.path.join(dst, rel)
        if not os.path.exists(d) or os.path.getmtime(d) != os.path.getmtime(s):
            os.makedirs(os.path.dirname(d), exist_ok=True)
            shutil.copy2(s, d)


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('failed: ' + ' '.join(cmd[:3]))


def link_resources():
    work = os.path.join(T, 'res')
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(work)
    zips, packages = [], []
    for aar in aars():
        with zipfile.ZipFile(aar) as z:
            manifest = z.read('AndroidManifest.xml').decode()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            names = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
            if not names:
                continue
            base = os.path.join(work, os.path.basename(aar)[:-4])
            z.extractall(base, names)
        out = base + '.zip'
        run(AAPT2, 'compile', '--dir', os.path.join(base, 'res'), '-o', out)
        zips.append(out)
    app_zip = os.path.join(work, 'app.zip')
    run(AAPT2, 'compile', '--dir', os.path.join(ROOT, 'src', 'main', 'res'), '-o', app_zip)
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = sorted(set(packages) - {APP_PACKAGE})
    cmd = [AAPT2, 'link', '-I', FRAMEWORK, '--manifest', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '--auto-add-overlay', '--no-version-vectors', '--java', gen, '--extra-packages', ':'.join(extra),
           '-o', os.path.join(T, 'app.ap_')]
    stable = os.path.join(ROOT, 'build', 'stable-ids.txt')
    if os.path.exists(stable):
        cmd += ['--stable-ids', stable]
    for z in zips:
        cmd += ['-R', z]
    cmd += ['-R', app_zip]
    run(*cmd)
    cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'app.ap_'))
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    if sys.argv[1:] == ['classes']:
        merge_classes()
    else:
        sync_sources()
        link_resources()
