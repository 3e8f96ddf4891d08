/*
 * Supplies fixed 4×3 tables of opaque ARGB colour ints for the lock screen's number pad and
 * pattern, grouped as themes numbered 1 to 6. Each table method builds a fresh array on every
 * call, so callers may change the result without affecting later calls. The private lookups map a
 * theme id to a table and fall back to a table of zeros for unknown ids. The public random methods
 * pick an id, either from 1 to 6 or from a caller-supplied id list, and resolve it through those
 * lookups. getDefaultThemeId gives a one-element list that suits the list-based overloads.
 */
package com.brinedor.locker.utils;

import android.graphics.Color;

import java.util.Random;

/**
 * 锁屏图案色彩处理
 */

public class LockPatternThemeUtils {

    /**
     * Returns a new array holding only id 1, so passing it to either list-based random method
     * always yields theme 1, because nextInt(1) can only return 0.
     */
    public static int[] getDefaultThemeId() {
        return new int[]{1};
    }

    /**
     * 数字色彩表
     */
    public static int[][] getNumberThemeColors1() {
        // Rows 0 to 2 are filled completely, but row 3 only gets column 1; columns 0 and 2 of that
        // row stay at Java's default 0, a layout every table in this class shares.
        int[][] colors = new int[4][3];
        colors[0][0] = Color.argb(255, 21, 133, 83);
        colors[0][1] = Color.argb(255, 0, 101, 89);
        colors[0][2] = Color.argb(255, 238, 173, 9);
        colors[1][0] = Color.argb(255, 179, 48, 92);
        colors[1][1] = Color.argb(255, 182, 43, 42);
        colors[1][2] = Color.argb(255, 202, 87, 34);
        colors[2][0] = Color.argb(255, 77, 33, 137);
        colors[2][1] = Color.argb(255, 87, 57, 143);
        colors[2][2] = Color.argb(255, 169, 68, 137);
        colors[3][1] = Color.argb(255, 8, 100, 88);
        return colors;
    }

    /**
     * Builds a table with the same values as getNumberThemeColors1, again as a new array.
     */
    public static int[][] getNumberThemeColors2() {
        int[][] colors = new int[4][3];
        colors[0][0] = Color.argb(255, 21, 133, 83);
        colors[0][1] = Color.argb(255, 0, 101, 89);
        colors[0][2] = Color.argb(255, 238, 173, 9);
        colors[1][0] = Color.argb(255, 179, 48, 92);
        colors[1][1] = Color.argb(255, 182, 43, 42);
        colors[1][2] = Color.argb(255, 202, 87, 34);
        colors[2][0] = Color.argb(255, 77, 33, 137);
        colors[2][1] = Color.argb(255, 87, 57, 143);
        colors[2][2] = Color.argb(255, 169, 68, 137);
        colors[3][1] = Color.argb(255, 8, 100, 88);
        return colors;
    }

    public static int[][] getNumberThemeColors3() {
        int[][] colors = new int[4][3];
        colors[0][0] = Color.argb(255, 231, 190, 102);
        colors[0][1] = Color.argb(255, 87, 140, 140);
        colors[0][2] = Color.argb(255, 144, 176, 61);
        colors[1][0] = Color.argb(255, 170, 105, 87);
        colors[1][1] = Color.argb(255, 105, 179, 161);
        colors[1][2] = Color.argb(255, 218, 218, 230);
        colors[2][0] = Color.argb(255, 133, 197, 215);
        colors[2][1] = Color.argb(255, 130, 154, 154);
        colors[2][2] = Color.argb(255, 255, 136, 114);
        colors[3][1] = Color.argb(255, 116, 132, 72);
        return colors;
    }

    public static int[][] getNumberThemeColors4() {
        int[][] colors = new int[4][3];
        colors[0][0] = Color.argb(255, 205, 219, 138);
        colors[0][1] = Color.argb(255, 228, 159, 26);
        colors[0][2] = Color.argb(255, 223, 115, 10);
        colors[1][0] = Color.argb(255, 13, 108, 168);
        colors[1][1] = Color.argb(255, 54, 176, 194);
        colors[1][2] = Color.argb(255, 73, 132, 80);
        colors[2][0] = Color.argb(255, 20, 157, 228);
        colors[2][1] = Color.argb(255, 60, 157, 124);
        colors[2][2] = Color.argb(255, 177, 153, 56);
        colors[3][1] = Color.argb(255, 28, 115, 118);
        return colors;
    }

    /**
     * Theme 5 table; getPatternThemeColors1 returns the same values.
     */
    public static int[][] getNumberThemeColors5() {
        int[][] colors = new int[4][3];
        colors[0][0] = Color.argb(255, 0, 243, 194);
        colors[0][1] = Color.argb(255, 0, 252, 255);
        colors[0][2] = Color.argb(255, 3, 218, 250);
        colors[1][0] = Color.argb(255, 28, 250, 205);
        colors[1][1] = Color.argb(255, 31, 219, 253);
        colors[1][2] = Color.argb(255, 0, 238, 213);
        colors[2][0] = Color.argb(255, 16, 234, 254);
        colors[2][1] = Color.argb(255, 45, 223, 234);
        colors[2][2] = Color.argb(255, 19, 197, 255);
        colors[3][1] = Color.argb(255, 15, 225, 213);
        return colors;
    }

    public static int[][] getNumberThemeColors6() {
        int[][] colors = new int[4][3];
        colors[0][0] = Color.argb(255, 252, 7, 93);
        colors[0][1] = Color.argb(255, 250, 51, 36);
        colors[0][2] = Color.argb(255, 255, 132, 0);
        colors[1][0] = Color.argb(255, 209, 56, 242);
        colors[1][1] = Color.argb(255, 214, 196, 0);
        colors[1][2] = Color.argb(255, 60, 195, 0);
        colors[2][0] = Color.argb(255, 8, 126, 245);
        colors[2][1] = Color.argb(255, 0, 180, 232);
        colors[2][2] = Color.argb(255, 0, 188, 141);
        colors[3][1] = Color.argb(255, 129, 50, 255);
        return colors;
    }


    /**
     * 图案色彩表
     */
    public static int[][] getPatternThemeColors1() {
        // Holds the same values as number theme 5 but is built as a separate array, so the pattern
        // and number results never share storage.
        int[][] colors = new int[4][3];
        colors[0][0] = Color.argb(255, 0, 243, 194);
        colors[0][1] = Color.argb(255, 0, 252, 255);
        colors[0][2] = Color.argb(255, 3, 218, 250);
        colors[1][0] = Color.argb(255, 28, 250, 205);
        colors[1][1] = Color.argb(255, 31, 219, 253);
        colors[1][2] = Color.argb(255, 0, 238, 213);
        colors[2][0] = Color.argb(255, 16, 234, 254);
        colors[2][1] = Color.argb(255, 45, 223, 234);
        colors[2][2] = Color.argb(255, 19, 197, 255);
        colors[3][1] = Color.argb(255, 15, 225, 213);
        return colors;
    }



    //数字

    private static int[][] getThemeColorsForNumber(int themeId){
        // Maps ids 1 to 6 to the matching number tables; any other id, including 0 or negative
        // values, falls through to default.
        int[][] colorsArr;
        switch (themeId){
            case 1:
                colorsArr = getNumberThemeColors1();
                break;
            case 2:
                colorsArr = getNumberThemeColors2();
                break;
            case 3:
                colorsArr = getNumberThemeColors3();
                break;
            case 4:
                colorsArr = getNumberThemeColors4();
                break;
            case 5:
                colorsArr = getNumberThemeColors5();
                break;
            case 6:
                colorsArr = getNumberThemeColors6();
                break;
            // Unknown ids get a fresh 4×3 array of zeros rather than null, so callers can index it
            // without a null check.
            default:
                colorsArr = new int[4][3];
                break;
        }

        return colorsArr;
    }

    public static int[][] getRandomThemeColorsForNumber() {
        // nextInt(6) yields 0 to 5, so adding 1 gives an id from 1 to 6, exactly the ids the
        // switch handles; for example a draw of 0 picks theme 1.
        int randId = new Random().nextInt(6) + 1;
        return getThemeColorsForNumber(randId);
    }

    /**
     * Picks one entry of themeeIds uniformly, so an id repeated in the array is proportionally
     * more likely, and ids outside 1 to 6 produce the zero table. An empty array makes nextInt
     * throw IllegalArgumentException, and a null array throws NullPointerException on the length
     * read.
     */
    public static int[][] getRandomThemeColorsForNumber(int[] themeeIds) {
        Random random = new Random();
        int randomId = random.nextInt(themeeIds.length);
        int themeId = themeeIds[randomId];
        return getThemeColorsForNumber(themeId);
    }

    //图案

    private static int[][] getThemeColorsForPattern(int themeId){
        // Same dispatch as the number lookup except for id 1, which uses the pattern table; ids 2
        // to 6 reuse the number tables.
        int[][] colorsArr;
        switch (themeId){
            case 1:
                colorsArr = getPatternThemeColors1();
                break;
            case 2:
                colorsArr = getNumberThemeColors2();
                break;
            case 3:
                colorsArr = getNumberThemeColors3();
                break;
            case 4:
                colorsArr = getNumberThemeColors4();
                break;
            case 5:
                colorsArr = getNumberThemeColors5();
                break;
            case 6:
                colorsArr = getNumberThemeColors6();
                break;
            default:
                colorsArr = new int[4][3];
                break;
        }

        return colorsArr;
    }

    /**
     * Draws an id from 1 to 6 as in the number variant, then resolves it through the pattern
     * lookup.
     */
    public static int[][] getRandomThemeColorsForPattern() {
        int randId = new Random().nextInt(6) + 1;
        return getThemeColorsForPattern(randId);
    }

    /**
     * Same selection rules and empty-array behaviour as the number overload, resolved through the
     * pattern lookup.
     */
    public static int[][] getRandomThemeColorsForPattern(int[] themeeIds) {
        Random random = new Random();
        int randomId = random.nextInt(themeeIds.length);
        int themeId = themeeIds[randomId];
        return getThemeColorsForPattern(themeId);
    }
}
