/*
 * Supplies colour tables for lock-screen themes as 4x3 grids of ARGB ints, one builder method per
 * theme, numbered 1 to 6. The two private switch methods map a theme id to a fresh grid from those
 * builders, and the four public random pickers draw an id and pass it through. The pattern mapping
 * differs from the number mapping only for id 1. No state is shared: each call builds and returns
 * a new array.
 */
package com.brinedor.locker.Util;

import android.graphics.Color;

import java.util.Random;

public class LockPatternThemeUtils {
	/**
	 * Theme ids 1 to 6 are the case labels of both switch methods, so a new theme needs its own
	 * constant, a builder and a case in each switch.
	 */
	private static final int _6THEME = 6;

	private static final int _5THEME = 5;

	private static final int _4THEME = 4;

	private static final int _3THEME = 3;

	private static final int _2THEME = 2;

	private static final int _1THEME = 1;

	// ids of the default themes
	public static int[] getDefaultThemeId() {

		// A new single-element array is returned on each call, holding only theme 1. Callers can
		// pass it to either overload that takes an array of ids.
		return new int[] { _1THEME };
	}

	/**
	 * Only ten of the twelve cells are set: rows 0 to 2 fully and row 3 only at index 1. Cells
	 * [3][0] and [3][2] keep Java's default 0, which as a colour int is fully transparent. Every
	 * set colour has alpha 0xff, so it is opaque.
	 */
	public static int[][] getPatternThemeColors1() {
		int[][] colors = new int[4][3];
		colors[0][0] = Color.argb(0xff, 0x00, 0xf3, 0xc2);
		colors[0][1] = Color.argb(0xff, 0x00, 0xfc, 0xff);
		colors[0][2] = Color.argb(0xff, 0x03, 0xda, 0xfa);
		colors[1][0] = Color.argb(0xff, 0x1c, 0xfa, 0xcd);
		colors[1][1] = Color.argb(0xff, 0x1f, 0xdb, 0xfd);
		colors[1][2] = Color.argb(0xff, 0x00, 0xee, 0xd5);
		colors[2][0] = Color.argb(0xff, 0x10, 0xea, 0xfe);
		colors[2][1] = Color.argb(0xff, 0x2d, 0xdf, 0xea);
		colors[2][2] = Color.argb(0xff, 0x13, 0xc5, 0xff);
		colors[3][1] = Color.argb(0xff, 0x0f, 0xe1, 0xd5);
		return colors;

	}

	public static int[][] getNumberThemeColors1() {

		int[][] colors = new int[4][3];
		colors[0][0] = Color.argb(0xff, 0x15, 0x85, 0x53);
		colors[0][1] = Color.argb(0xff, 0x00, 0x65, 0x59);
		colors[0][2] = Color.argb(0xff, 0xee, 0xad, 0x09);
		colors[1][0] = Color.argb(0xff, 0xb3, 0x30, 0x5c);
		colors[1][1] = Color.argb(0xff, 0xb6, 0x2b, 0x2a);
		colors[1][2] = Color.argb(0xff, 0xca, 0x57, 0x22);
		colors[2][0] = Color.argb(0xff, 0x4d, 0x21, 0x89);
		colors[2][1] = Color.argb(0xff, 0x57, 0x39, 0x8f);
		colors[2][2] = Color.argb(0xff, 0xa9, 0x44, 0x89);
		colors[3][1] = Color.argb(0xff, 0x08, 0x64, 0x58);
		return colors;

	}

	/**
	 * These ten values are identical to those of getNumberThemeColors1.
	 */
	public static int[][] getNumberThemeColors2() {

		int[][] colors = new int[4][3];
		colors[0][0] = Color.argb(0xff, 0x15, 0x85, 0x53);
		colors[0][1] = Color.argb(0xff, 0x00, 0x65, 0x59);
		colors[0][2] = Color.argb(0xff, 0xee, 0xad, 0x09);
		colors[1][0] = Color.argb(0xff, 0xb3, 0x30, 0x5c);
		colors[1][1] = Color.argb(0xff, 0xb6, 0x2b, 0x2a);
		colors[1][2] = Color.argb(0xff, 0xca, 0x57, 0x22);
		colors[2][0] = Color.argb(0xff, 0x4d, 0x21, 0x89);
		colors[2][1] = Color.argb(0xff, 0x57, 0x39, 0x8f);
		colors[2][2] = Color.argb(0xff, 0xa9, 0x44, 0x89);
		colors[3][1] = Color.argb(0xff, 0x08, 0x64, 0x58);
		return colors;

	}

	public static int[][] getNumberThemeColors3() {

		int[][] colors = new int[4][3];
		colors[0][0] = Color.argb(0xff, 0xe7, 0xbe, 0x66);
		colors[0][1] = Color.argb(0xff, 0x57, 0x8c, 0x8c);
		colors[0][2] = Color.argb(0xff, 0x90, 0xb0, 0x3d);
		colors[1][0] = Color.argb(0xff, 0xaa, 0x69, 0x57);
		colors[1][1] = Color.argb(0xff, 0x69, 0xb3, 0xa1);
		colors[1][2] = Color.argb(0xff, 0xda, 0xda, 0xe6);
		colors[2][0] = Color.argb(0xff, 0x85, 0xc5, 0xd7);
		colors[2][1] = Color.argb(0xff, 0x82, 0x9a, 0x9a);
		colors[2][2] = Color.argb(0xff, 0xff, 0x88, 0x72);
		colors[3][1] = Color.argb(0xff, 0x74, 0x84, 0x48);
		return colors;

	}

	public static int[][] getNumberThemeColors4() {

		int[][] colors = new int[4][3];
		colors[0][0] = Color.argb(0xff, 0xcd, 0xdb, 0x8a);
		colors[0][1] = Color.argb(0xff, 0xe4, 0x9f, 0x1a);
		colors[0][2] = Color.argb(0xff, 0xdf, 0x73, 0x0a);
		colors[1][0] = Color.argb(0xff, 0x0d, 0x6c, 0xa8);
		colors[1][1] = Color.argb(0xff, 0x36, 0xb0, 0xc2);
		colors[1][2] = Color.argb(0xff, 0x49, 0x84, 0x50);
		colors[2][0] = Color.argb(0xff, 0x14, 0x9d, 0xe4);
		colors[2][1] = Color.argb(0xff, 0x3c, 0x9d, 0x7c);
		colors[2][2] = Color.argb(0xff, 0xb1, 0x99, 0x38);
		colors[3][1] = Color.argb(0xff, 0x1c, 0x73, 0x76);
		return colors;

	}

	/**
	 * These ten values are identical to those of getPatternThemeColors1.
	 */
	public static int[][] getNumberThemeColors5() {

		int[][] colors = new int[4][3];
		colors[0][0] = Color.argb(0xff, 0x00, 0xf3, 0xc2);
		colors[0][1] = Color.argb(0xff, 0x00, 0xfc, 0xff);
		colors[0][2] = Color.argb(0xff, 0x03, 0xda, 0xfa);
		colors[1][0] = Color.argb(0xff, 0x1c, 0xfa, 0xcd);
		colors[1][1] = Color.argb(0xff, 0x1f, 0xdb, 0xfd);
		colors[1][2] = Color.argb(0xff, 0x00, 0xee, 0xd5);
		colors[2][0] = Color.argb(0xff, 0x10, 0xea, 0xfe);
		colors[2][1] = Color.argb(0xff, 0x2d, 0xdf, 0xea);
		colors[2][2] = Color.argb(0xff, 0x13, 0xc5, 0xff);
		colors[3][1] = Color.argb(0xff, 0x0f, 0xe1, 0xd5);
		return colors;

	}

	public static int[][] getNumberThemeColors6() {

		int[][] colors = new int[4][3];
		colors[0][0] = Color.argb(0xff, 0xfc, 0x07, 0x5d);
		colors[0][1] = Color.argb(0xff, 0xfa, 0x33, 0x24);
		colors[0][2] = Color.argb(0xff, 0xff, 0x84, 0x00);
		colors[1][0] = Color.argb(0xff, 0xd1, 0x38, 0xf2);
		colors[1][1] = Color.argb(0xff, 0xd6, 0xc4, 0x00);
		colors[1][2] = Color.argb(0xff, 0x3c, 0xc3, 0x00);
		colors[2][0] = Color.argb(0xff, 0x08, 0x7e, 0xf5);
		colors[2][1] = Color.argb(0xff, 0x00, 0xb4, 0xe8);
		colors[2][2] = Color.argb(0xff, 0x00, 0xbc, 0x8d);
		colors[3][1] = Color.argb(0xff, 0x81, 0x32, 0xff);
		return colors;

	}

	/**
	 * Any id outside 1 to 6 falls to the default branch, which returns a 4x3 grid of zeros. That
	 * makes every cell transparent, and no exception is thrown.
	 */
	private static int[][] getThemeColorsForNumber(int id) {
		int[][] themeColors;
		switch (id) {
		case _1THEME:
			themeColors = getNumberThemeColors1();
			break;
		case _2THEME:
			themeColors = getNumberThemeColors2();
			break;
		case _3THEME:
			themeColors = getNumberThemeColors3();
			break;
		case _4THEME:
			themeColors = getNumberThemeColors4();
			break;
		case _5THEME:
			themeColors = getNumberThemeColors5();
			break;
		case _6THEME:
			themeColors = getNumberThemeColors6();
			break;
		default:
			themeColors = new int[4][3];
			break;

		}
		return themeColors;
	}

	// generate a random theme in number theme styles
	public static int[][] getRandomThemeColorsForNumber() {
		// nextInt(6) yields 0 to 5, and adding 1 gives 1 to 6, so every drawn id hits a real case.
		// For example, a draw of 0 selects theme 1. A new Random is created on each call.
		int randomId = new Random().nextInt(6) + 1;
		return getThemeColorsForNumber(randomId);
	}

	// generate a random theme in specified themes
	public static int[][] getRandomThemeColorsForNumber(int[] specifiedArrays) {
		// Picks one element with equal chance per slot, so duplicates add weight: {1, 1, 3} gives
		// theme 1 two times in three. An empty array makes nextInt(0) throw
		// IllegalArgumentException. Ids outside 1 to 6 give the all-zero grid.
		int randomId = specifiedArrays[new Random().nextInt(specifiedArrays.length)];
		return getThemeColorsForNumber(randomId);
	}

	/**
	 * Only id 1 uses the pattern table here. Ids 2 to 6 reuse the number-theme builders, so those
	 * five themes look the same in both styles.
	 */
	private static int[][] getThemeColorsForPattern(int id) {
		int[][] themeColors;
		switch (id) {
		case _1THEME:
			themeColors = getPatternThemeColors1();
			break;
		case _2THEME:
			themeColors = getNumberThemeColors2();
			break;
		case _3THEME:
			themeColors = getNumberThemeColors3();
			break;
		case _4THEME:
			themeColors = getNumberThemeColors4();
			break;
		case _5THEME:
			themeColors = getNumberThemeColors5();
			break;
		case _6THEME:
			themeColors = getNumberThemeColors6();
			break;
		default:
			themeColors = new int[4][3];
			break;

		}
		return themeColors;
	}

	// generate a random theme in pattern theme styles
	public static int[][] getRandomThemeColorsForPattern() {
		// Same 1-to-6 draw as the number variant, routed through the pattern mapping.
		int randomId = new Random().nextInt(6) + 1;
		return getThemeColorsForPattern(randomId);
	}

	// generate a random theme in specified themes
	public static int[][] getRandomThemeColorsForPattern(int[] specifiedArrays) {
		// The same empty-array and out-of-range rules apply as in the number overload.
		int randomId = specifiedArrays[new Random().nextInt(specifiedArrays.length)];
		return getThemeColorsForPattern(randomId);
	}
}
