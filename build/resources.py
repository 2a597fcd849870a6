#!/usr/bin/env python3
"""Build step run by Maven at generate-sources: unpacks the AAR dependencies (their classes.jar
into target/classes, their res/ patched so that Debian's aapt 1 reads it), then runs aapt once to
make the resource apk and the R classes, and writes Robolectric's test_config.properties."""
import glob, os, re, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src/main/res')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def patch(xml):
    xml = xml.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    xml = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', xml)
    xml = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', xml)
    xml = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', xml)
    return xml.replace('"@id/', '"@+id/')


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(TARGET, 'aar', name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(os.path.join(TARGET, 'classes'))
    res = os.path.join(out, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        return None
    for xml in glob.glob(os.path.join(res, '*', '*.xml')):
        with open(xml, encoding='utf-8') as f:
            text = f.read()
        fixed = patch(text)
        if fixed != text:
            with open(xml, 'w', encoding='utf-8') as f:
                f.write(fixed)
    with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    return res, package


def main():
    libraries = [lib for lib in map(unpack, sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar')))) if lib]
    r_dir = os.path.join(TARGET, 'generated-sources', 'r')
    os.makedirs(r_dir, exist_ok=True)
    apk = os.path.join(TARGET, 'resources.ap_')
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-S', APP_RES]
    for res, _ in libraries:
        command += ['-S', res]
    packages = [package for _, package in libraries]
    command += ['-I', FRAMEWORK, '-J', r_dir, '--extra-packages', ':'.join(packages), '-F', apk]
    subprocess.run(command, check=True)
    with open(MANIFEST, encoding='utf-8') as f:
        app_package = re.search(r'package="([^"]+)"', f.read()).group(1)
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={apk}\nandroid_merged_manifest={MANIFEST}\n'
                f'android_custom_package={app_package}\n')


if __name__ == '__main__':
    sys.exit(main())
