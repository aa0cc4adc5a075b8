/*
 * Two-way lookup between locale strings and short language codes, filled once in a static block,
 * plus a mapping from codes to English language names. register writes to both maps, so a later
 * call with the same key replaces the earlier entry in that map. toLanguageCode looks up the full
 * locale for Chinese, where the region decides the code, and only the language part for everything
 * else.
 */
package com.pelnemex.common;

import java.util.HashMap;
import java.util.Map;

public class LanguageCodes {
    /**
     * Locale keys such as zh_TW or sv map to codes such as tw or se.
     */
    private static final Map<String, String> localeToCode = new HashMap<>();
    /**
     * The reverse of localeToCode: each code maps to the locale that registered it last.
     */
    private static final Map<String, String> codeToLocale = new HashMap<>();

    static {
        // fr is registered again further down with the same pair, and putting the same pair twice
        // leaves both maps as they were.
        register("fr",    "fr");
        register("zh_CN", "zh");
        register("zh_TW", "tw");
        register("zh_HK", "hk");
        register("cs",    "cz");
        register("da",    "da");
        register("nl",    "nl");
        register("en",    "en");
        register("fi",    "fi");
        register("fr",    "fr");
        register("de",    "de");
        register("el",    "gr");
        register("hu",    "hu");
        register("it",    "it");
        register("ja",    "jp");
        register("no",    "no");
        register("pl",    "pl");
        register("pt",    "pt");
        register("sl",    "sl");
        register("es",    "es");
        register("sv",    "se");
        register("tr",    "tr");
        register("ru",    "ru");
    }

    private static void register(String locale, String code) {
        localeToCode.put(locale, code);
        codeToLocale.put(code, locale);
    }


    /**
     * 将locale字符串（如zh_CN、en_US）转换为语言代码
     */
    public static String toLanguageCode(String str){
        // str must not be null. For example, zh_TW gives tw; en_US is split and en gives en; zh_SG
        // and ko_KR have no entry and give null.
        if(str.startsWith("zh_")){

            return localeToCode.get(str);
        }
        String[] arr = str.split("_");
        return localeToCode.get(arr[0]);
    }

    public static String getLanguageName(String code) {
        // getLanguageName accepts both language and code spellings, for example cs and cz both
        // give Czech. null and anything not listed give English.
        if (code == null)
            return "English";

        switch (code) {
            case "zh":
            case "cn":
            case "hk": return "ChineseSimplified";

            case "tw": return "ChineseTraditional";

            case "cs":
            case "cz": return "Czech";

            case "da":
            case "dk": return "Danish";

            case "nl": return "Dutch";

            case "en": return "English";

            case "fi": return "Finnish"; 

            case "fr": return "French"; 

            case "de": return "German"; 

            case "el":
            case "gr": return "Greek";

            case "hu": return "Hungarian"; 

            case "it": return "Italian"; 

            case "ja":
            case "jp": return "Japanese";

            case "ko": return "Korean"; 

            case "no": return "Norwegian"; 

            case "pl": return "Polish"; 

            case "pt": return "Portuguese"; 

            case "ru": return "Russian";

            case "se":
            case "sv": return "Swedish";

            case "sl": return "Slovenian";

            case "es": return "Spanish";

            case "tr": return "Turkish";

            default: return "English";
        }
    }
}
