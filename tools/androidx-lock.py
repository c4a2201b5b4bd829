#!/usr/bin/env python3
"""Dev helper (not run by the build): compute the Gradle-style closure of the
Android (AAR) dependencies from their POMs and print a flat <dependencies>
block in which every AndroidX/Material artifact is declared directly with its
real type and a *:* exclusion.  Why: AndroidX POMs (Gradle-generated) use hard
ranges like [2.9.0,2.9.0], and many (material, navigation-ui, databinding,
every KMP *-android module) reference AARs without <type>aar</type>, so Maven's
own transitive resolution fails or picks the wrong artifacts.

usage: tools/androidx-lock.py g:a:v [g:a:v ...] [--pin g:a:v ...]
Highest requested version wins (like Gradle), then same-group artifacts Gradle keeps
aligned are lifted to the group's highest version; --pin forces a version.
The pom's block was made with:
  tools/androidx-lock.py androidx.appcompat:appcompat:1.7.1 com.google.android.material:material:1.12.0 \
    androidx.core:core:1.16.0 androidx.core:core-ktx:1.16.0 androidx.activity:activity:1.10.1 \
    androidx.fragment:fragment:1.8.9 androidx.fragment:fragment-ktx:1.8.9 \
    androidx.constraintlayout:constraintlayout:2.2.1 androidx.recyclerview:recyclerview:1.4.0 \
    androidx.viewpager2:viewpager2:1.1.0 androidx.swiperefreshlayout:swiperefreshlayout:1.1.0 \
    androidx.preference:preference:1.2.1 androidx.navigation:navigation-fragment:2.9.5 \
    androidx.navigation:navigation-ui:2.9.5 androidx.lifecycle:lifecycle-runtime:2.9.4 \
    androidx.lifecycle:lifecycle-livedata:2.9.4 androidx.lifecycle:lifecycle-process:2.9.4 \
    androidx.media3:media3-session:1.9.2 androidx.media3:media3-exoplayer:1.9.2 \
    androidx.databinding:databinding-runtime:9.0.0 androidx.databinding:databinding-adapters:9.0.0 \
    androidx.work:work-runtime:2.10.3 androidx.webkit:webkit:1.15.0 androidx.browser:browser:1.8.0 \
    androidx.core:core-splashscreen:1.0.1 androidx.localbroadcastmanager:localbroadcastmanager:1.1.0 \
    androidx.concurrent:concurrent-futures:1.2.0 org.jetbrains.kotlinx:kotlinx-coroutines-android:1.10.2 \
    --pin org.jetbrains.kotlin:kotlin-stdlib:2.2.21 org.jetbrains.kotlin:kotlin-stdlib-jdk7:2.2.21 \
    org.jetbrains.kotlin:kotlin-stdlib-jdk8:2.2.21"""
import sys, re, os, subprocess, xml.etree.ElementTree as ET
M2 = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'
ANDROID_GROUPS = ('androidx.', 'com.google.android.material', 'com.google.firebase', 'com.google.android.gms',
                  'com.google.android.play', 'com.android.billingclient', 'com.google.android.datatransport')

def pom(g, a, v):
    rel = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
    local = os.path.join(M2, rel)
    if os.path.exists(local):
        return open(local, 'rb').read()
    # let Maven fetch it from the registry it is set up for
    subprocess.run(['mvn', '-q', 'dependency:get', '-Dtransitive=false', f'-Dartifact={g}:{a}:{v}:pom'],
                   check=True, stdout=subprocess.DEVNULL)
    return open(local, 'rb').read()

def vkey(v):
    return [(0, int(x)) if x.isdigit() else (-1, x) for x in re.split(r'[.\-]', v)]

def clean(v):
    return re.sub(r'[\[\]()]', '', v).split(',')[0].strip()

def parse(g, a, v):
    root = ET.fromstring(pom(g, a, v))
    f = lambda e, t: (e.findtext(NS + t) or '').strip()
    packaging = f(root, 'packaging') or 'jar'
    deps = []
    ds = root.find(NS + 'dependencies')
    for d in (ds if ds is not None else []):
        if f(d, 'scope') in ('test', 'provided', 'system') or f(d, 'optional') == 'true':
            continue
        deps.append((f(d, 'groupId'), f(d, 'artifactId'), clean(f(d, 'version'))))
    return packaging, deps

args = sys.argv[1:]
pins = {}
if '--pin' in args:
    i = args.index('--pin')
    for p in args[i + 1:]:
        g, a, v = p.split(':'); pins[(g, a)] = v
    args = args[:i]
want = {}
for r in args:
    g, a, v = r.split(':'); want[(g, a)] = v
want.update({k: v for k, v in pins.items() if k in want})
# artifacts Gradle keeps in lock-step via module-metadata constraints
ALIGN = [r'androidx\.lifecycle:.*', r'androidx\.activity:.*', r'androidx\.savedstate:.*',
         r'androidx\.navigation:.*', r'androidx\.fragment:.*', r'androidx\.core:core(-ktx)?$',
         r'androidx\.room:.*', r'androidx\.sqlite:.*', r'androidx\.media3:.*', r'androidx\.emoji2:.*',
         r'androidx\.collection:.*', r'androidx\.tracing:.*', r'androidx\.annotation:annotation(-jvm)?$',
         r'androidx\.concurrent:.*', r'androidx\.work:.*', r'androidx\.databinding:.*',
         r'androidx\.arch\.core:.*', r'org\.jetbrains\.kotlin:kotlin-stdlib.*',
         r'org\.jetbrains\.kotlinx:kotlinx-coroutines-.*', r'org\.jetbrains\.kotlinx:kotlinx-serialization-.*']
done, info = {}, {}
changed = True
while changed:
    changed = False
    for (g, a), v in list(want.items()):
        if done.get((g, a)) == v:
            continue
        done[(g, a)] = v
        packaging, deps = parse(g, a, v)
        info[(g, a)] = packaging
        for dg, da, dv in deps:
            if not dv:
                continue
            k = (dg, da)
            nv = pins.get(k) or (dv if k not in want else max(want[k], dv, key=vkey))
            if want.get(k) != nv:
                want[k] = nv; changed = True
    if not changed:
        for rx in ALIGN:
            ks = [k for k in want if re.match(rx, ':'.join(k))]
            if not ks: continue
            top = max((want[k] for k in ks), key=vkey)
            for k in ks:
                if want[k] != top and k not in pins:
                    want[k] = top; changed = True
for (g, a), v in sorted(want.items()):
    t = info[(g, a)]
    typ = '<type>aar</type>' if t == 'aar' else ''
    if g.startswith(ANDROID_GROUPS):
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    else:
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}</dependency>')
