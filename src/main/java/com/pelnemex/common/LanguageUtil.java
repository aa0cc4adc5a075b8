/*
 * Works out the app's language code from the default Locale. Chinese is split into cn or tw by
 * country and script, and any other language is kept only if it is in supportedLanguages;
 * otherwise it becomes en.
 */
package com.pelnemex.common;

import java.util.Locale;

/**
 * 语言工具类
 */
public class LanguageUtil {

    public static String getLanguage2() {
        String language = Locale.getDefault().getLanguage().toLowerCase();
        if ("zh".equals(language)) {
            String cn = Locale.getDefault().getCountry().toLowerCase();
            String hant = Locale.getDefault().getScript().toLowerCase();

            // zh with country CN and no Hant script gives cn. zh-Hant-CN, zh-TW, zh-HK, or zh with
            // no country, all give tw.
            if ("cn".equals(cn) && !"hant".equals(hant)) {
                language = "cn";
            } else {
                language = "tw";
            }

        } else {
            // A language outside the list, such as ar, falls back to en.
            if (!StringUtils.equalsAny(language, supportedLanguages)) {
                language = "en";
            }
        }
        return language;
    }


    private static final String[] supportedLanguages = {
            "en",
            "cn",//zh
            "cs",
            "de",
            "da",
            "es",
            "fi",

            "fr",
            "hu",

            "it",

            "ja",
            "nl",
            "no",
            "pl",
            "pt",
            "sv",
            "tr",
            "tw",

            "sl",
                "ru",
            "ko"
    };

}
