/*
 * Orders devices by name. If either name's pinyin initial is a letter A–Z, only the initials
 * decide, and letter initials come first. Otherwise both names are walked together, with digit
 * runs compared by numeric value and other characters compared one at a time. The strings and
 * cursors of the current comparison sit in fields shared by compare and its helpers.
 */
package com.belvalia.mengye.untils.tool;

import com.github.promeg.pinyinhelper.Pinyin;
import com.belvalia.mengye.model.DeviceModel;

import java.util.Comparator;
import java.util.Locale;

public class PinyinComparator implements Comparator<DeviceModel> {

    //获取拼音的首字母
    private String getSortLetter(String data){

        // Returns the uppercase pinyin initial (e.g. "客厅" gives "K"). Null, empty, digits and
        // symbols all return "#".
        if(data == null || data.isEmpty()) {
            return "#";
        }

        //获取拼音
        String pinyin = Pinyin.toPinyin(data, "");
        //转大写并取第一个字符
        String sortStr = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
        // 正则表达式，判断首字母是否是英文字母
        if(sortStr.matches("[A-Z]")){
            return sortStr.toUpperCase(Locale.CHINESE);
        }else{
            //如果无法判断则全部返回 #
            return "#";
        }
    }

    private String str1, str2;
    private int len1, len2;
    private int pos1, pos2;

    @Override
    public int compare(DeviceModel o1, DeviceModel o2) {
        // DeviceName must not be null, since length() is called on it before getSortLetter's null
        // check.
        str1 = o1.DeviceName;
        str2 = o2.DeviceName;

        len1 = str1.length();
        len2 = str2.length();

        //至少一个以字母开头
        if (!getSortLetter(str1).equals("#") || !getSortLetter(str2).equals("#")) {

            //一个是“@”返回-1
            if (getSortLetter(str1).equals("@") || getSortLetter(str2).equals("#")) {
                return -1;
            }

            //一个是“#”返回 1
            if (getSortLetter(str1).equals("#") || getSortLetter(str2).equals("@")) {
                return 1;
            }

            //返回值
            return getSortLetter(str1).compareTo(getSortLetter(str2));
        }

        //都不以字母开头，逐字符比较
        pos1 = 0;
        pos2 = 0;//记录位置
        int result = 0;
        // Stops at the first difference or when either string runs out. The branches rank digits
        // before other symbols and symbols before letters, e.g. '3' vs '-' gives -1 and '-' vs 'a'
        // gives -1.
        while (result == 0 && pos1 < len1 && pos2 < len2) {
            final char ch1 = str1.charAt(pos1), ch2 = str2.charAt(pos2);

            if (isDigit(ch1)) {
                if (isDigit(ch2)) {
                    result = compareNumbers();
                } else {
                    result = -1;
                }
            }  else if (Character.isLetter(ch1)) {
                if (Character.isLetter(ch2)) {
                    result = compareOther(true);
                } else {
                    result = 1;
                }
            } else if (isDigit(ch2)) {
                result = 1;
            } else if (Character.isLetter(ch2)) {
                result = -1;
            } else {
                result = compareOther(false);
            }
            // On equal numbers compareNumbers leaves both cursors on the last digit of each run,
            // so these increments move past the numbers.
            pos1++;
            pos2++;
        }

        if (result == 0) {
            // Equal up to the shorter end means the shorter name sorts first: "12" vs "12a" gives
            // 2 - 3 = -1.
            return str1.length() - str2.length();
        }
        return result;
    }

    private boolean isDigit(char ch) {
        return Character.isDigit(ch);
    }

    //比较数字
    private final int compareNumbers() {
        int bias;

        //str1
        int tempPos1 = this.pos1;
        do {
            this.pos1++;
        } while (this.pos1 < this.len1 && this.isDigit(this.str1.charAt(this.pos1)));
        int digitCount1 = this.pos1 - tempPos1;

        while (tempPos1 < this.pos1 && this.str1.charAt(tempPos1) == '0') {
            tempPos1++;
        }

        //str2
        int tempPos2 = this.pos2;
        do {
            this.pos2++;
        } while (this.pos2 < this.len2 && this.isDigit(this.str2.charAt(this.pos2)));
        int digitCount2 = this.pos2 - tempPos2;

        while (tempPos2 < this.pos2 && this.str2.charAt(tempPos2) == '0') {
            tempPos2++;
        }

        // More significant digits means a larger number, so "12" against "9" returns 2 - 1 = 1
        // without comparing digits.
        int tempBias = (this.pos1 - tempPos1) - (this.pos2 - tempPos2);
        if (tempBias != 0) {
            return tempBias;
        }
        while (tempPos1 < this.pos1 && tempPos2 < this.pos2) {
            if ((bias = this.str1.charAt(tempPos1++) - this.str2.charAt(tempPos2++)) != 0) {
                return bias;
            }
        }
        //--------------------------------------------------------------------------
        // If reached this point, numbers have the same value.
        // Numbers with more leading zeroes sort first.
        //--------------------------------------------------------------------------
        this.pos1--;
        this.pos2--;
        return digitCount2 - digitCount1;
    }

    //比较字母
    private final int compareOther(final boolean alpha) {
        char letter1 = this.str1.charAt(this.pos1);
        char letter2 = this.str2.charAt(this.pos2);

        if (letter1 == letter2) {   // Characters are same
            return 0;
        }

        // Letters compare case-insensitively: 'a' and 'A' give 0, and differing letters compare in
        // lowercase, so 'B' vs 'a' gives 1. Other symbols compare by raw char value.
        if (alpha) {
            letter1 = Character.toUpperCase(letter1);
            letter2 = Character.toUpperCase(letter2);
            if (letter1 != letter2) {
                letter1 = Character.toLowerCase(letter1);
                letter2 = Character.toLowerCase(letter2);
            }
        }
        return letter1 - letter2;
    }


}
