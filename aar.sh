set -e
mkdir -p target; cd target
sed -E '1i<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><build><plugins><plugin><artifactId>maven-dependency-plugin</artifactId><configuration><outputDirectory>aar</outputDirectory><artifactItems>
s#(.*):(.*):(.*)#<artifactItem><groupId>\1</groupId><artifactId>\2</artifactId><version>\3</version><type>aar</type></artifactItem>#
$a</artifactItems></configuration></plugin></plugins></build></project>' ../aars.txt >aar.xml
mvn -B -q -f aar.xml dependency:copy
for f in aar/*.aar; do unzip -qo $f -d ${f%.aar}; done
for j in aar/*/classes.jar aar/*/libs/*.jar; do unzip -qo $j -d classes; done
rm -rf aar/*/res/*-v3[0-9]*
sed -n 's#.*<macro name="\(.*\)">\(.*\)</macro>#s|@macro/\1\\([<"]\\)|\2\\1|g#p' aar/material*/res/values/values.xml >macro.sed
sed -i -f macro.sed -e '/<macro /d;/"android:lStar"/d;s#<attr format="[a-z|]*" name="android:#<attr name="android:#g;s#<id name=\(".*"\)/>#<item type="id" name=\1/>#;s#<dimen \(.*%\)</dimen>#<item type="dimen" \1</item>#' $(grep -rlE 'macro|lStar|<id |%</dimen|format="[a-z|]*" name="android:' aar/*/res)
mkdir -p ids/values
grep -rhoE '@\+id/\w+' ../src/main/res aar/*/res | sort -u | sed -e 's#@+id/\(.*\)#<item type="id" name="\1"/>#' -e '1i<resources>' -e '$a</resources>' >ids/values/ids.xml
p=$(grep -raohE '[a-z]\w*/[a-z0-9_/]*/R\$' classes | sort -u | sed 's#/R\$#:#;y#/#.#' | tr -d '\n')
g=generated-sources/r
mkdir -p $g
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res -S ids $(printf -- '-S %s ' aar/*/res) -J $g -F resources.ap_ --extra-packages com.shortvideo.app.hhdj:$p
sed -i '/^\s*\/\*/,/\*\//d;s/\(.*ColorStateListItem_\)\(lStar = [0-9]*;\)/&\1android_\2/' $(find $g -name R.java)
