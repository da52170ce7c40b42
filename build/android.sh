#!/usr/bin/env bash
# Android build steps Maven has no plugin for (run by exec-maven-plugin at generate-sources):
# AAR classes onto the class path, the sources, and one aapt link of the app's,
# the stand-ins' and the AARs' resources into R classes and the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. each AAR (copied by maven-dependency-plugin) unpacked; its classes.jar and libs/*.jar into target/classes, once
if [ ! -f $T/aar/.classes-done ]; then
  mkdir -p $T/aar $T/classes
  for f in $T/aar-files/*.aar; do
    unzip -qo "$f" -d $T/aar/"$(basename "$f" .aar)"
  done
  for jar in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  done
  # AARs declare ids as <id name=".."/>, which Debian's aapt does not read
  sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' $T/aar/*/res/values*/*.xml 2>/dev/null || true
  # the support library (android.support.*, beside androidx for the pre-androidx AARs) declares attrs androidx
  # declares again with another format: there they become plain references to androidx's
  python3 - $T/aar <<'PY'
import glob, re, sys
root = sys.argv[1]
old = lambda d: re.search(r'/(com\.android\.support|android\.arch)\.', d)
attr = re.compile(r'<attr\b([^>]*?)(/>|>(.*?)</attr>)', re.S)
name = lambda m: re.search(r'name="([^"]+)"', m.group(1)).group(1)
defines = lambda m: 'format=' in m.group(1) or '<enum' in (m.group(3) or '') or '<flag' in (m.group(3) or '')
defined = set()
for f in glob.glob(root + '/*/res/values*/*.xml'):
    if not old(f):
        defined |= {name(m) for m in attr.finditer(open(f).read()) if defines(m)}
for f in glob.glob(root + '/*/res/values*/*.xml'):
    if old(f):
        t = open(f).read()
        ref = lambda m: '<attr name="%s"/>' % name(m) if name(m) in defined else m.group(0)
        t = re.sub(r'<declare-styleable.*?</declare-styleable>', lambda b: attr.sub(ref, b.group(0)), t, flags=re.S)
        parts = re.split(r'(<declare-styleable.*?</declare-styleable>)', t, flags=re.S)
        open(f, 'w').write(''.join(p if p.startswith('<declare') else attr.sub(lambda m: '' if name(m) in defined else m.group(0), p) for p in parts))
PY
  touch $T/aar/.classes-done
fi

# 2. the sources
rm -rf $T/src && mkdir -p $T/src
for dir in src/main/java stubs/src/main/java; do
  [ -d $dir ] && tar -C $dir -cf - . | tar -C $T/src -xf -
done

# 3. resources: app res, stand-ins' res, AAR res; R for the app and every AAR package that reads its own R
#    (androidx.cardview keeps its checked-in R class, with the ids public.xml pins)
res=(-S src/main/res)
[ -d stubs/res ] && res+=(-S stubs/res)
pkgs=androidx.databinding.library:com.selmenex.livenesscheck
for aar in $(ls -d $T/aar/*/ | grep -v 'com.android.support\|android.arch') $(ls -d $T/aar/*/ | grep 'com.android.support\|android.arch'); do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && pkgs="$pkgs:$pkg"
done
rm -rf $T/generated-sources/r $T/generated-sources/synthetic && mkdir -p $T/generated-sources/r $T/generated-sources/synthetic
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$pkgs"

# 4. the kotlinx.android.synthetic accessors the sources import (what the Kotlin Android Extensions plugin would generate):
#    one property per view id of the layout, on Activity, Fragment and (for ".view") View
python3 - <<'PY'
import glob, os, re
out = 'target/generated-sources/synthetic'
wanted = set()
for f in glob.glob('target/src/**/*.kt', recursive=True):
    wanted |= set(re.findall(r'^import kotlinx\.android\.synthetic\.main\.(\w+)(\.view)?\.\*', open(f).read(), re.M))
special = {'View': 'android.view.View', 'ViewStub': 'android.view.ViewStub', 'SurfaceView': 'android.view.SurfaceView',
           'TextureView': 'android.view.TextureView', 'WebView': 'android.webkit.WebView'}
for layout, view in sorted(wanted):
    files = [x for x in glob.glob('src/main/res/layout*/%s.xml' % layout)][:1]
    if not files: continue
    pkg = 'kotlinx.android.synthetic.main.%s%s' % (layout, view)
    lines = ['package ' + pkg, '', 'import com.renradex.sg.employee.R', '']
    seen = set()
    for tag, attrs in re.findall(r'<([\w.]+)([^<>]*?android:id="@\+id/\w+"[^<>]*)>', open(files[0]).read()):
        vid = re.search(r'android:id="@\+id/(\w+)"', attrs).group(1)
        if vid in seen or tag in ('include', 'merge', 'fragment'): continue
        seen.add(vid)
        cls = tag if '.' in tag else special.get(tag, 'android.widget.' + tag)
        if view:
            lines.append('val android.view.View.%s: %s get() = findViewById(R.id.%s)' % (vid, cls, vid))
        else:
            lines.append('val android.app.Activity.%s: %s get() = findViewById(R.id.%s)' % (vid, cls, vid))
            lines.append('val androidx.fragment.app.Fragment.%s: %s get() = view!!.findViewById(R.id.%s)' % (vid, cls, vid))
    d = os.path.join(out, pkg.replace('.', '/'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'Synthetic.kt'), 'w').write('\n'.join(lines) + '\n')
PY

# 5. where Robolectric finds them
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.renradex.sg.employee
PROPS
