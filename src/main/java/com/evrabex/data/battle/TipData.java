/*
 * Loads tip strings through init, which must run before any tips are drawn, and returns two random
 * tips.
 */
package com.evrabex.data.battle;

import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;

import vn.fenvomex.online.game.teenvtc.R;

public class TipData {

    private static String[] tips;

    public static void init() {
        tips = Strings.getStringArray(R.array.data_tips);
    }

    /**
     * ran and temp both start at -1, which forces the first draw. Afterwards the loop redraws
     * while the index equals the previous one, so the two indices always differ.
     */
    public static String[] get2RandomString() {
        String[] str = new String[2];
        int ran = -1;
        int temp = -1;
        for (int i = 0; i < str.length; i++) {
            // pick again until it differs from the previous tip
            for (; temp == ran;) {
                ran = SimpleUtil.getRnd(0, 12);
            }
            temp = ran;
            str[i] = tips[ran];
        }
        return str;
    }
}
