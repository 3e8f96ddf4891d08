package com.brinedor.locker.reminder;

import java.io.UnsupportedEncodingException;

/**
 * First letters for the app index. A Chinese character's pinyin initial is found from its GB2312
 * code: the 3755 common characters (level 1, 0xB0A1-0xD7F9) are ordered by pinyin, so the code
 * falls between the first codes of two initials.
 */
public class PinyinUtils {

    public enum CharType {
        NUM, ALPHABET, CHINESE, ELSE
    }

    // The first GB2312 code of each initial (啊 芭 擦 搭 蛾 发 噶 哈 击 喀 垃 妈 拿 哦 啪 期 然 撒 塌
    // 挖 昔 压 匝), then the end of level 1. No syllable starts with i, u or v.
    private static final int[] LETTER_CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
            0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
            0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

    public static CharType getFirstLetter(char c) {
        if (c >= '0' && c <= '9') {
            return CharType.NUM;
        }
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return CharType.ALPHABET;
        }
        if (c >= '\u4e00' && c <= '\u9fa5') {
            return CharType.CHINESE;
        }
        return CharType.ELSE;
    }

    /** The upper-case pinyin initial of a Chinese character, '?' when it has none in level 1. */
    public static char HanZi2PinyinFirst(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return '?';
        }
        if (bytes.length == 2) {
            int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
            for (int i = 0; i < LETTERS.length; i++) {
                if (code >= LETTER_CODES[i] && code < LETTER_CODES[i + 1]) {
                    return LETTERS[i];
                }
            }
        }
        return '?';
    }
}
