/*
 * Maps product id strings to product names in a static table filled once when the class loads, and
 * also collects the package names given with them. Each register call writes one id into the map
 * and, when a package name is present, appends it to the list. getProductName reads the map, and
 * SupportManager and PostData use the name it returns in the User-Agent and the feedback form.
 */
package com.pelnemex.support.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductConfig {

    /**
     * Keyed by the id as a string, so lookups must pass "54", not a number. A repeated id would
     * replace the earlier name, because HashMap.put overwrites.
     */
    private static final Map<String, String> productNames = new HashMap<>();
    /**
     * Keeps registration order and accepts duplicates, since entries are appended without any
     * check.
     */
    private static final List<String> packageNames = new ArrayList<>();

    static {
        // Id 48 has no package name, so it gets a name in the map but adds nothing to
        // packageNames.
        register("48", "APT Video Downloader", null);
        register("54", "Android Airmore", "com.airmore");
        register("55", "Android Screenshot", "com.pelnemex.screenshot");
        register("57", "Android Browser", "com.pelnemex.browser");
        register("58", "Android Phone Manager", "com.pelnemex.phone.manager");
        register("80", "Android Screen Recorder", "com.pelnemex.screenrecord");
        register("103", "Android Phone Transfer", "com.pelnemex.phone.transfer");
        register("111", "Android Airmore Plus", "com.airmore.plus");
        register("114", "Android ApowerMirror", "com.pelnemex.mirror");
        register("194", "Android ApowerRec", "com.pelnemex.apowerrec");
        register("223", "Android Werewolf", "com.pelnemex.wolfmankiller");
        register("249", "Android BeeCut", "com.pelnemex.beecut");
        register("263", "Android PDF Converter", "com.pelnemex.lightpdf");
        register("277", "Android ApowerMirror TV", "com.pelnemex.mirror.tv");
        register("285", "Android Watermark Manager", "com.pelnemex.watermark");
        register("311", "Android LightMV", "com.pelnemex.lightmv");
        register("355", "Android LetsView", "com.pelnemex.letsview");
        register("367", "Android Background Eraser", "com.pelnemex.backgrounderaser");
        register("387", "TV LetsView", "com.pelnemex.letsview.tv");
        register("410", "Android Mulian TV", "com.pelnemex.mulian.tv");
        register("419", "Android LetsView TV Enterprise", "com.pelnemex.letsview.tventerprise");
        register("445", "Android Xiaopai ApowerMirror", "com.pelnemex.showpay");
        register("446", "Android Mulian", "com.pelnemex.mulian");
        register("401", "Android Mindmap", "com.pelnemex.mindmap");
        register("432", "Android Photo Editor", "com.pelnemex.photoeditor");
        register("442", "Android Apowerwidgets", "com.pelnemex.apowerwidgets");
        register("456", "Android ApowerWallpaper", "com.pelnemex.apowerwallpaper");
        register("441", "Android PDF Editor", "com.pelnemex.pdfeditor");
        register("447", "Android Examplesoft Scanner", "com.pelnemex.documentscan");
        register("454", "Android ApowerGreen", "com.pelnemex.apowergreen");
        register("457", "Android ApowerCollage", "com.pelnemex.apowercollage");
        register("451", "Android GitMind", "com.pelnemex.gitmind");
        register("461", "Android LetsView Signage TV", "com.pelnemex.apowerscreen");
        register("474", "Android Photo Enhancer", "com.pelnemex.photoenhancer");
        register("479", "Android Picwish Photo Editor", "com.melvovan.picwish");
    }

    private static void register(String productId, String productName, String packageName) {
        productNames.put(productId, productName);
        // TextUtils.isEmpty treats both null and an empty string as absent, which is what leaves
        // id 48 out of the list.
        if (!TextUtils.isEmpty(packageName)) {
            packageNames.add(packageName);
        }
    }

    /**
     * Returns null for any id not registered above, such as "999". SupportManager then turns that
     * null into an empty product token.
     */
    public static String getProductName(String productId) {
        return productNames.get(productId);
    }
}
