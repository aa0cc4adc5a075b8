/*
 * Static string checks: a search for any punctuation symbol, tests of a string against an array of
 * candidates (substring, exact match or prefix) and a signed-integer check. The regex work goes
 * through two private helpers that compile the pattern on every call.
 */
package com.pelnemex.common;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     *
     * 是否包含特殊字符
     *
     * @param str
     * @return
     */

    public static boolean hasSpecialChar(String str) {
        // True as soon as any single character of the string falls in the class, because find is
        // used, not a whole-string match; a null string gives false through regexFind.
        return regexFind("[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", str);
    }

    /**
     * 字符串中是否包含指定字符中任一一个
     * @param checkOb
     * @param parms
     * @return
     */
    public static boolean containsAny(String checkOb, String[] parms) {
        // A null or empty string, or a null or empty candidate array, gives false before any
        // comparison is made.
        if (TextUtils.isEmpty(checkOb) || parms == null || parms.length == 0)
            return false;

        // Returns at the first candidate contained, e.g. "abc" with {"x","bc"} returns true on the
        // second element.
        for (String parm : parms) {
            if (checkOb.contains(parm))
                return true;
        }

        return false;
    }

    /**
     * 字符串是否等于指定字符中任一一个
     * @param checkOb
     * @param parms
     * @return
     */
    public static boolean equalsAny(String checkOb, String[] parms) {
        if (TextUtils.isEmpty(checkOb) || parms == null || parms.length == 0)
            return false;

        for (String parm : parms) {
            if (checkOb.equals(parm))
                return true;
        }

        return false;
    }

    /**
     * 字符串是否以指定字符出现开始时任一一个
     * @param checkOb
     * @param parms
     * @return
     */
    public static boolean startsWithAny(String checkOb, String[] parms) {
        if (TextUtils.isEmpty(checkOb) || parms == null || parms.length == 0)
            return false;

        for (String parm : parms) {
            if (checkOb.startsWith(parm))
                return true;
        }

        return false;
    }

    private static boolean regexFind(String regStr, String target) {

        if (target == null) {

            return false;

        }

        // No cached Pattern: the expression is compiled again on each call.
        Pattern p = Pattern.compile(regStr);

        Matcher m = p.matcher(target);

        if (m.find()) {

            return true;
        }

        return false;

    }

    private static boolean regexMatches(String regStr, String target) {
        if (target == null) {
            return false;
        }
        Pattern p = Pattern.compile(regStr);
        Matcher m = p.matcher(target);
        // matches() requires the whole string to fit the pattern, unlike find() in regexFind.
        if (m.matches()) {
            return true;
        }
        return false;

    }

    public static boolean isInteger(String str) {
        // At most one leading sign, then one or more digits: "+12" and "-0" pass, while "1.5", ""
        // and "-" fail. Length is unbounded, so digit strings beyond the long range still pass.
        String regStr = "^(-|\\+)?\\d+$";
        return regexMatches(regStr, str);
    }


}
