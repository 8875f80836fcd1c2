#!/bin/bash
# Builds what Maven can't: the stand-in native libraries (gcc), the resources (aapt, with R),
# and the classes of androidx.test:monitor, which Maven brings only as an AAR.
set -e
out=target
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p $out/native $out/assets $out/generated-sources/r
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" stubs/native/stub.c -o $out/native/libgame.so
(cd $out/monitor && jar xf monitor.aar classes.jar)
cp -r assets/. $out/assets/
for abi in mips x86 armeabi-v7a armeabi; do
  mkdir -p $out/assets/so/$abi && cp $out/native/libgame.so $out/assets/so/$abi/pp_credit
done
aapt package -f -m -M AndroidManifest.xml -S res -A $out/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r -F $out/resources.ap_
