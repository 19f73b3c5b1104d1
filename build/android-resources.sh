#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes the R classes and the resource APK with Debian's aapt
# (Maven puts no AAR on a class path; aapt has no manifest merger, so the app's manifest names what it needs).
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aapt"

unpack() { # $1: folder of AARs, $2: where their classes go
	local aar dir
	for aar in "$1"/*.aar; do
		[ -e "$aar" ] || continue
		[ "$1" != "$target/aars-test" ] || [ ! -e "$target/aars/$(basename "$aar")" ] || continue
		dir="$target/aar-unpacked/$(basename "$aar" .aar)"
		if [ ! -d "$dir" ]; then
			mkdir -p "$dir"
			(cd "$dir" && unzip -qo "$aar")
		fi
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -e "$jar" ] && (cd "$2" && unzip -qo "$jar" -x 'META-INF/*' >/dev/null || [ $? -eq 11 ])
		done
		if [ -d "$dir/res" ] && [ "$2" = "$target/classes" ]; then
			res_dirs+=(-S "$dir/res")
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
		fi
	done
}
res_dirs=()
packages=()
unpack "$target/aars" "$target/classes"
unpack "$target/aars-test" "$target/test-classes"

extra="com.selsavan.eislib:com.selsavan.openlms"
for p in "${packages[@]}"; do extra="$extra:$p"; done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
	-M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_dirs[@]}" -S "$base/src/test/res" "${assets[@]}" \
	-I "$framework" -J "$target/generated-sources/r" \
	--custom-package net.selsavan.eisdigital --extra-packages "$extra" \
	-F "$target/aapt/resources.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/aapt/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=net.selsavan.eisdigital
PROPS
