// Part of the stand-in for IndexableRecyclerView (me.yokeyword.indexablerv, not served by Maven Central): index letters and the
// spelling handed to the entities (full pinyin from the served pinyin4j).
package me.yokeyword.indexablerv;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.nio.charset.Charset;

/**
 * Index letters from the JDK's / Android's GBK charset: the 3,755 level-1 hanzi of GB2312 (codes B0A1..D7F9) are
 * ordered by pinyin, so the first code of each initial letter gives that letter (I, U and V start no syllable).
 * A character with several readings gets the one GB2312 files it under; level-2 and other characters have no letter.
 */
final class PinyinIndex {
    private static final Charset GBK = Charset.forName("GBK");
    private static final int FIRST = 0xB0A1;
    private static final int LAST = 0xD7F9;
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6,
            0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private PinyinIndex() {
    }

    /** Upper-case initial letter of c (a Latin letter or a level-1 hanzi), or 0 when it has none. */
    static char initial(char c) {
        if (c >= 'a' && c <= 'z') return (char) (c - 'a' + 'A');
        if (c >= 'A' && c <= 'Z') return c;
        int code = gbkCode(c);
        if (code < FIRST || code > LAST) return 0;
        int i = STARTS.length - 1;
        while (STARTS[i] > code) i--;
        return LETTERS.charAt(i);
    }

    /** The group title of an index field: its first character's initial letter, or "#". */
    static String title(String field) {
        String text = field == null ? "" : field.trim();
        if (text.isEmpty()) return "#";
        char letter = initial(text.charAt(0));
        return letter == 0 ? "#" : String.valueOf(letter);
    }

    /** The field's full pinyin, lower-case and without tones (e.g. 杭州 -> hangzhou, by pinyin4j); other characters stay, lower-cased. */
    static String spelling(String field) {
        if (field == null) return null;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder out = new StringBuilder(field.length() * 4);
        for (int i = 0; i < field.length(); i++) {
            char c = field.charAt(i);
            String[] readings;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                readings = null;
            }
            out.append(readings == null || readings.length == 0 ? String.valueOf(Character.toLowerCase(c)) : readings[0]);
        }
        return out.toString();
    }

    /** Orders fields case-blind for Latin text and by pinyin for level-1 hanzi (their GBK byte order). */
    static int compare(String a, String b) {
        byte[] x = (a == null ? "" : a.toLowerCase()).getBytes(GBK);
        byte[] y = (b == null ? "" : b.toLowerCase()).getBytes(GBK);
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int d = (x[i] & 0xff) - (y[i] & 0xff);
            if (d != 0) return d;
        }
        return x.length - y.length;
    }

    private static int gbkCode(char c) {
        if (c < 0x80) return c;
        byte[] bytes = String.valueOf(c).getBytes(GBK);
        return bytes.length == 2 ? ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff) : -1;
    }
}
