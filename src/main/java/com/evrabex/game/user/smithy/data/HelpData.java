/*
 * Turns seven string-array resources into static help title and content pairs for the smithy
 * screens. A single init call fills every field: for each array, element 0 becomes the title and
 * the remaining elements are joined into the content, with "/m" appended after each one. Callers
 * must run init before they read any of the fields.
 */
package com.evrabex.game.user.smithy.data;

import com.evrabex.resource.Strings;

import vn.fenvomex.online.game.teenvtc.R;

public class HelpData {
    /**
     * Each pair of fields stays null until init has run once.
     */
    public static String strengthHelpTitle;
    public static String strengthHelpContent;
    public static String inlayHelpTitle;
    public static String inlayHelpContent;
    public static String changeHelpTitle;
    public static String changeHelpContent;
    public static String melHelpTitle;
    public static String melHelpContent;
    public static String appHelpTitle;
    public static String appHelpContent;
    public static String shieldHelpTitle;
    public static String shieldHelpContent;
    public static String loginHelpTitle;
    public static String loginHelpContent;

    /**
     * An array with no elements makes the read of index 0 throw. An array with only a title
     * element leaves the matching content as an empty string.
     */
    public static void init() {
        String[] strengths = Strings
                .getStringArray(R.array.smithy_strength_help);
        StringBuffer buffer = new StringBuffer();
        // Index 0 of each array is the title and is never copied into the content.
        buffer.append(strengths[0]);
        strengthHelpTitle = buffer.toString();

        buffer = new StringBuffer();
        // The loop appends "/m" after every line, including the last one. For example,
        // {"T","a","b"} gives the title "T" and the content "a/mb/m".
        for (int i = 1; i < strengths.length; i++) {
            buffer.append(strengths[i]).append("/m");
        }
        strengthHelpContent = buffer.toString();

        // The buffer is replaced before each new array is read, so no title or content carries
        // text over from the block before it.
        buffer = new StringBuffer();
        strengths = Strings.getStringArray(R.array.smithy_inlay_help);
        buffer.append(strengths[0]);
        inlayHelpTitle = buffer.toString();
        buffer = new StringBuffer();
        for (int i = 1; i < strengths.length; i++) {
            buffer.append(strengths[i]).append("/m");
        }
        inlayHelpContent = buffer.toString();

        buffer = new StringBuffer();
        strengths = Strings.getStringArray(R.array.smithy_change_help);
        buffer.append(strengths[0]);
        changeHelpTitle = buffer.toString();
        buffer = new StringBuffer();
        for (int i = 1; i < strengths.length; i++) {
            buffer.append(strengths[i]).append("/m");
        }
        changeHelpContent = buffer.toString();

        buffer = new StringBuffer();
        strengths = Strings.getStringArray(R.array.smithy_melting_help);
        buffer.append(strengths[0]);
        melHelpTitle = buffer.toString();
        buffer = new StringBuffer();
        for (int i = 1; i < strengths.length; i++) {
            buffer.append(strengths[i]).append("/m");
        }
        melHelpContent = buffer.toString();

        buffer = new StringBuffer();
        strengths = Strings.getStringArray(R.array.smithy_append_help);
        buffer.append(strengths[0]);
        appHelpTitle = buffer.toString();
        buffer = new StringBuffer();
        for (int i = 1; i < strengths.length; i++) {
            buffer.append(strengths[i]).append("/m");
        }
        appHelpContent = buffer.toString();

        buffer = new StringBuffer();
        strengths = Strings.getStringArray(R.array.smithy_shield_help);
        buffer.append(strengths[0]);
        shieldHelpTitle = buffer.toString();
        buffer = new StringBuffer();
        for (int i = 1; i < strengths.length; i++) {
            buffer.append(strengths[i]).append("/m");
        }
        shieldHelpContent = buffer.toString();

        buffer = new StringBuffer();
        strengths = Strings.getStringArray(R.array.smithy_loginAward_help);
        buffer.append(strengths[0]);
        loginHelpTitle = buffer.toString();
        buffer = new StringBuffer();
        for (int i = 1; i < strengths.length; i++) {
            buffer.append(strengths[i]).append("/m");
        }
        loginHelpContent = buffer.toString();
    }

}
