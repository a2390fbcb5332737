#!/usr/bin/env bash
# Unpacks the androidx AARs that maven-dependency-plugin copied into target/aars: their classes go
# into target/classes, their resources are linked with the app's manifest by aapt2 into
# target/app.apk (Robolectric reads it), and the R classes that aapt2 writes are compiled beside them.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/r-java"
mkdir -p "$t/classes" "$t/aar" "$t/r-java"
res=()
packages=()
for aar in "$t"/aars/*.aar; do
  dir="$t/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" || [ $? -eq 11 ]
  # META-INF stays: the Kotlin compiler needs the *.kotlin_module files.
  unzip -qo "$dir/classes.jar" -d "$t/classes"
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  if [ -d "$dir/res" ]; then
    # Debian's framework-res (API 29) lacks android:lStar, which androidx.core declares.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
    aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
    res+=(-R "$dir/res.zip")
  fi
done
aapt2 link -o "$t/app.apk" --manifest src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" --java "$t/r-java"
javac -nowarn -d "$t/classes" $(find "$t/r-java" -name R.java)
