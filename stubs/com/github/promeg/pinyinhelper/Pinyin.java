/*
 * Stand-in for TinyPinyin's com.github.promeg.pinyinhelper.Pinyin (not served here): hands each
 * Chinese character to pinyin4j (com.belerweb:pinyin4j) and keeps every other character as it is.
 * Pinyin is upper case, without tones, with V for ü; of a character's readings the first is used.
 */
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class Pinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    /**
     * One entry per character of str, joined by separator: e.g. ("客厅1", "") gives "KETING1",
     * ("客厅", " ") gives "KE TING". Null gives null.
     */
    public static String toPinyin(String str, String separator) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(toPinyin(str.charAt(i)));
        }
        return sb.toString();
    }

    // 汉字 -> 拼音（第一个读音），其他字符原样返回
    private static String toPinyin(char c) {
        String[] readings;
        try {
            readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            readings = null;
        }
        if (readings == null || readings.length == 0 || readings[0] == null || readings[0].isEmpty()) {
            return String.valueOf(c);
        }
        return readings[0];
    }
}
