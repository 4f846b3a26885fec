#!/usr/bin/env python3
"""Does for the Maven build what the Android build would do before compiling:
puts the classes of every AAR in target/classes (those of the test AARs in target/test-classes),
links the app's res with the AARs' res through aapt into R classes and the resource package that
Robolectric reads, and generates the data-binding classes that databinding/ lacks (tools/bindings.py).
Usage, from Maven: python3 tools/prepare.py."""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
GEN = os.path.join(T, 'generated-sources')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack(aar_dir, classes_dir):
    """Unzips each AAR once; returns (res folder or None, package) per AAR."""
    libs = []
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith('.aar'):
            continue
        aar = os.path.join(aar_dir, name)
        out = os.path.join(T, 'aar-x', name[:-4])
        stamp = os.path.join(out, '.unpacked')
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            jars = [os.path.join(out, 'classes.jar')]
            libdir = os.path.join(out, 'libs')
            if os.path.isdir(libdir):
                jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes_dir, [n for n in z.namelist() if not n.startswith('META-INF/MANIFEST')])
            fix_res(os.path.join(out, 'res'))
            open(stamp, 'w').close()
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(out, 'res')
        libs.append((res if os.path.isdir(res) and os.listdir(res) else None, package))
    return libs


def fix_res(res):
    """The three things in the AARs' res/ that aapt v1 refuses."""
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            if not f.endswith('.xml'):
                continue
            s = open(path, encoding='utf-8').read()
            t = s
            if folder.startswith('values'):
                t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
                t = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', t)
                t = re.sub(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]+")', r'\1\2', t)
                t = re.sub(r'(<attr\b[^>]*name="android:[^"]+"[^>]*?)\s+format="[^"]*"', r'\1', t)
            else:
                t = t.replace('"@id/', '"@+id/')
            if t != s:
                open(path, 'w', encoding='utf-8').write(t)


def link(libs):
    r_dir = os.path.join(GEN, 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src/main/res')]
    for res, _ in libs:
        if res:
            cmd += ['-S', res]
    packages = sorted({p for _, p in libs})
    cmd += ['-I', FRAMEWORK, '-J', r_dir, '-F', os.path.join(T, 'resources.ap_'), '--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)
    config = os.path.join(T, 'test-config/com/android/tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.dranotra.mobile.app\n'
                % (os.path.join(T, 'resources.ap_'), os.path.join(ROOT, 'src/main/AndroidManifest.xml')))


def relocate_parcelize():
    """kotlin-maven-plugin runs the compiler with com.intellij unshaded, while the parcelize plugin jar
    names it as org.jetbrains.kotlin.com.intellij: rewrite those names in its classes."""
    src, dst = os.path.join(T, 'plugins/kotlin-parcelize-compiler.jar'), os.path.join(T, 'plugins/parcelize-compiler.jar')
    if os.path.exists(dst) and os.path.getmtime(dst) >= os.path.getmtime(src):
        return
    old, new = b'org/jetbrains/kotlin/com/intellij/', b'com/intellij/'
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, 'w', zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item.filename)
            if item.filename.endswith('.class'):
                data = relocate_class(data, old, new)
            else:
                data = data.replace(old.replace(b'/', b'.'), new.replace(b'/', b'.'))
            zout.writestr(item, data)


def relocate_class(data, old, new):
    """Rewrites the Utf8 entries of a class file's constant pool."""
    count = int.from_bytes(data[8:10], 'big')
    out, i, index = [data[:10]], 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 16: 2, 19: 2, 20: 2, 9: 4, 10: 4, 11: 4, 12: 4, 17: 4, 18: 4, 15: 3}
    while index < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + length].replace(old, new).replace(old.replace(b'/', b'.'), new.replace(b'/', b'.'))
            out.append(bytes([1]) + len(text).to_bytes(2, 'big') + text)
            i += 3 + length
        else:
            out.append(data[i:i + 1 + sizes[tag]])
            i += 1 + sizes[tag]
        index += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b''.join(out)


if __name__ == '__main__':
    os.makedirs(os.path.join(T, 'classes'), exist_ok=True)
    os.makedirs(os.path.join(T, 'test-classes'), exist_ok=True)
    libs = unpack(os.path.join(T, 'aar'), os.path.join(T, 'classes'))
    unpack(os.path.join(T, 'aar-test'), os.path.join(T, 'test-classes'))
    link(libs)
    relocate_parcelize()
    sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
    import bindings
    bindings.generate(ROOT, os.path.join(GEN, 'binding'))
