/*
 * Keeps recently contacted roles newest-first. Names that differ only by a gap of 32 between
 * characters count as the same role, so adding a known name moves it to the front instead of
 * duplicating it. A shared instance is built lazily, and clear() empties it and drops the instance
 * so that the next getInstance starts fresh.
 */
package com.evrabex.game.user.chat;

import com.evrabex.data.chat.RecentRole;

import java.util.ArrayList;

public class RecRoleLists {

    public static RecRoleLists instance;
    private final byte MAX_SIZE = 10;
    private ArrayList<RecentRole> roleLists = new ArrayList<RecentRole>();

    public RecRoleLists() {
    }

    public static RecRoleLists getInstance() {
        if (instance == null) {
            instance = new RecRoleLists();
        }
        return instance;
    }

    public void addRole(RecentRole role) {
        int sameIndex = -1;
        for (int i = 0; i < roleLists.size(); i++) {
            if (checkEqual(roleLists.get(i).name, role.name)) {
                sameIndex = i;
                break;
            }
        }
        if (sameIndex == -1) {
            // Trimming happens only when the size is already above MAX_SIZE, so the list levels
            // off at 11. With 10 stored, nothing is removed and the add makes 11. With 11 stored,
            // the oldest entry goes and the count stays 11.
            if (roleLists.size() > MAX_SIZE) {
                roleLists.remove(roleLists.size() - 1);
            }
        } else {
            roleLists.remove(sameIndex);
        }
        roleLists.add(0, role);
    }

    public RecentRole getRoleByIndex(int index) {
        return roleLists.get(index);
    }

    public int getSize() {
        return roleLists.size();
    }

    public void clear() {
        roleLists.clear();
        instance = null;
    }

    public boolean checkEqual(String s1, String s2) {
        boolean result = true;
        int len = 0;
        if (!s1.equals(s2)) {
            if (s1.length() == s2.length()) {
                len = s1.length();
                for (int i = 0; i < len; i++) {
                    // Two characters match if they are equal or one is exactly 32 above the other,
                    // the ASCII gap between upper and lower case letters, such as 'A' (65) and 'a'
                    // (97). Strings of different lengths never match.
                    if (s1.charAt(i) != s2.charAt(i) && s1.charAt(i) + 32 != s2.charAt(i) && s1.charAt(i) != s2.charAt(i)+32) {
                        result = false;
                        break;
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }
}
