#!/usr/bin/env python3
"""The whole-tree check (not run by CI): compiles src/main/java, stubs/ and pending/ together and lists
every compiler error by file, then a count of errors per top-level package.
kotlinc runs through Maven's whole-tree profile; javac runs over every .java file with the build's class path
(plus target/classes, so run the normal build once first). While Kotlin files fail, Java files that use
Kotlin classes show those as missing too.
Usage: python3 build/whole-tree-check.py [path prefix to show, e.g. pending/com/belrazo]  (full list in target/whole-tree/errors.txt)"""
import collections, os, re, subprocess, sys

os.chdir(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
out = 'target/whole-tree'
os.makedirs(out, exist_ok=True)
roots = ['src/main/java', 'stubs', 'pending']
subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + out + '/cp.txt'], check=True)
cp = open(out + '/cp.txt').read().strip() + os.pathsep + 'target/classes'
kt = subprocess.run(['mvn', '-B', '-Pwhole-tree', 'compile', '-Dmaven.main.skip'], capture_output=True, text=True).stdout
errors = collections.defaultdict(list)
for m in re.finditer(r'^\[ERROR\] file://(\S+?):(\d+):\d+ (.*)$', kt, re.M):
    errors[os.path.relpath(m.group(1))].append(m.group(2) + ': ' + m.group(3))
java = [os.path.join(d, f) for r in roots if os.path.isdir(r) for d, _, fs in os.walk(r) for f in fs if f.endswith('.java')]
with open(out + '/sources.txt', 'w') as f:
    f.write('\n'.join(java))
jc = subprocess.run(['javac', '-proc:none', '-nowarn', '-Xmaxerrs', '1000000', '-encoding', 'UTF-8', '-cp', cp,
                     '-d', out + '/classes', '@' + out + '/sources.txt'], capture_output=True, text=True).stderr
for m in re.finditer(r'^(\S+\.java):(\d+): error: (.*)$', jc, re.M):
    errors[os.path.relpath(m.group(1))].append(m.group(2) + ': ' + m.group(3))
prefix = sys.argv[1] if len(sys.argv) > 1 else ''
per_package = collections.Counter()
with open(out + '/errors.txt', 'w') as f:
    for path in sorted(errors):
        rel = path.split('/', 1)[1] if path.startswith(('pending/', 'stubs/')) else path.replace('src/main/java/', '', 1)
        per_package[rel.split('/')[0] if '/' in rel else '(default)'] += len(errors[path])
        f.write(f'{path} ({len(errors[path])})\n' + ''.join(f'  {e}\n' for e in errors[path]))
        if path.startswith(prefix):
            print(f'{path} ({len(errors[path])})')
            for e in errors[path]:
                print('  ' + e)
print('\nerrors per top-level package:')
for pkg, n in per_package.most_common():
    print(f'{n:8d}  {pkg}')
print(f'{sum(per_package.values()):8d}  in all, in {len(errors)} files')
