#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build>/aar, links the app's and the AARs' resources with
# Debian's aapt into R sources and <build>/resources.ap_, and writes Robolectric's test_config.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/target}
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res_args=() packages=(com.galratec.mvpbase com.obnofen.photoprinter.coloreffect.sticker com.fenrovex.cebm.minicam.android.us)
for aar in "$out"/aar/*.aar; do
  dir="$out/aar-x/$(basename "$aar" .aar)"
  if [[ ! -d $dir || $aar -nt $dir ]]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [[ -f $dir/classes.jar ]] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
    for jar in "$dir"/libs/*.jar; do [[ -f $jar ]] && unzip -q -o "$jar" -d "$out/classes"; done
    [[ -d $dir/res ]] && find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    touch "$dir"
  fi
  [[ -d $dir/res ]] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [[ -n $pkg && $pkg != androidx.lifecycle.runtime && $pkg != com.fenrovex.photoprinter.coloreffect.gpuimagewrapper ]] && packages+=("$pkg")
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  $( [[ -d $root/src/main/assets ]] && echo -A "$root/src/main/assets") -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$out/resources.ap_" "$root/src/main/AndroidManifest.xml" \
  > "$out/test-classes/com/android/tools/test_config.properties"
