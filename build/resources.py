#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin) in generate-sources.

Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the class
path (target/classes), and links the app's and the libraries' resources with Debian's aapt into
R.java (the generated source folder) and target/resources.ap_, which Robolectric loads.

Usage: resources.py TARGET_DIR GENERATED_SOURCE_DIR
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
target, gen = sys.argv[1], sys.argv[2]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
classes = os.path.join(target, "classes")
unpacked = os.path.join(target, "aar")


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def filter_res(res):
    """aapt v1 links against API 29: rewrite what only aapt2 or newer platforms understand."""
    for folder in os.listdir(res):
        version = re.search(r"-v(\d+)$", folder)
        if version and int(version.group(1)) > 29:
            shutil.rmtree(os.path.join(res, folder))
    files = glob.glob(os.path.join(res, "*", "*.xml"))
    macros = {}
    for path in files:
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', read(path)):
            macros[name] = value
    for path in files:
        text = original = read(path)
        text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
        text = re.sub(r"\s*<macro name=[^>]*>[^<]*</macro>", "", text)
        text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
        text = re.sub(r'\s*android:lStar="[^"]*"', "", text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
        text = re.sub(r'(<attr) format="[^"]*" (name="android:[^"]+")', r"\1 \2", text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        if not os.path.basename(os.path.dirname(path)).startswith("values"):
            text = text.replace('"@id/', '"@+id/')
        if text != original:
            write(path, text)


shutil.rmtree(unpacked, ignore_errors=True)
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
os.makedirs(classes, exist_ok=True)
res_dirs, packages = [], []
for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
    home = os.path.join(unpacked, os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(home)
    for jar in [os.path.join(home, "classes.jar")] + glob.glob(os.path.join(home, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    package = re.search(r'package="([^"]+)"', read(os.path.join(home, "AndroidManifest.xml"))).group(1)
    if package not in packages:
        packages.append(package)
    res = os.path.join(home, "res")
    if os.path.isdir(res) and os.listdir(res):
        filter_res(res)
        res_dirs += ["-S", res]

subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK,
                "-S", os.path.join(base, "src/main/res")] + res_dirs +
               ["-J", gen, "--extra-packages", ":".join(packages),
                "-F", os.path.join(target, "resources.ap_")], check=True)

# androidx.core reads R.styleable.ColorStateListItem_android_lStar, which API 29 lacks: point it at
# the library's own lStar attribute. Comments go, which halves the compile time of the R copies.
for path in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
    text = re.sub(r"/\*.*?\*/|//[^\n]*", "", read(path), flags=re.S)
    text = re.sub(r"(public static final int ColorStateListItem_lStar\s*=\s*(\d+);)",
                  r"\1 public static final int ColorStateListItem_android_lStar = \2;", text)
    write(path, text)
