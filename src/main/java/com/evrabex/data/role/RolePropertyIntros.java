/*
 * Holds eight role property entries, each with a title and intro from string arrays and bonus
 * values sent by the server, and builds a display string for each. The singleton fills the entries
 * in its constructor. A caller gates a request through reqPro, and parse overwrites the entries
 * named by key and marks the data as received. clean lets the next reqPro succeed again.
 */
package com.evrabex.data.role;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;

import vn.fenvomex.online.game.teenvtc.R;

public class RolePropertyIntros {
    private static RolePropertyIntros instance;
    private boolean isReq;
    private boolean isReqing;
    /**
     * Fixed at eight entries. parse indexes this array directly by the key byte, so keys must lie
     * in 0 to 7.
     */
    public ProIntro[] intros = new ProIntro[8];
    private String[] pros;
    private String[] proIntros;

    public static RolePropertyIntros getInstance() {
        if (instance == null) {
            instance = new RolePropertyIntros();
        }
        return instance;
    }

    public RolePropertyIntros() {
        int i;
        for (i = 0; i < intros.length; i++) {
            intros[i] = new ProIntro();
            intros[i].showString();
        }
        pros = Strings.getStringArray(R.array.user_pro);
        proIntros = Strings.getStringArray(R.array.user_pro_intro);
        // The string arrays may be shorter than eight, and entries past their end keep a null
        // title or intro.
        for (i = 0; i < intros.length; i++) {
            if (i < pros.length) {
                intros[i].title = "<COL=0xff0000|[" + pros[i] + "]>";
            }
            if (i < proIntros.length) {
                intros[i].intro = "<COL=0xffffff|[" + proIntros[i] + "]>";
            }
        }
        // Rebuilt here because the first pass ran before title and intro were set.
        for (i = 0; i < intros.length; i++) {
            intros[i].showString();
        }
    }

    /**
     * Returns true only when no data has arrived and no request is pending, and marks one as
     * pending; it sends nothing itself. After parse it keeps returning false until clean is
     * called.
     */
    public boolean reqPro() {
        if (isReq || isReqing) {
            return false;
        }
        isReqing = true;
        return true;
    }

    public void parse(Packet p) {
        // Each entry is a key byte followed by the four ints read in update.
        int len = p.getOption();
        Debug.i("RolePropertyIntros count=" + len);
        for (int i = 0; i < len; i++) {
            byte key = p.decodeByte();
            Debug.i("RolePropertyIntros key=" + key);
            intros[key].update(p);
        }
        isReq = true;
        isReqing = false;
    }

    public class ProIntro {
        public String showString;
        public String title;
        public String intro;
        public int solutionAdd;
        public int solutionTime;
        public int skillAdd;
        public int skillTime;

        public void update(Packet packet) {
            solutionAdd = packet.decodeInt();
            solutionTime = packet.decodeInt();
            skillAdd = packet.decodeInt();
            skillTime = packet.decodeInt();
            Debug.i("RolePropertyIntros solutionAdd=" + solutionAdd, ", solutionTime = ", solutionTime);
            showString();
        }

        /**
         * Joins the title, the solution and skill bonuses and the intro into showString, separated
         * by /m markers. A remaining time is added only when its bonus is positive. It shows hours
         * when getHoursBySecond gives more than zero, otherwise minutes from getMinutesBySecond.
         */
        public void showString() {
            StringBuffer sb = new StringBuffer();
            sb.append(title);
            sb.append("/m" + Strings.getString(R.string.solution) + "  +" + solutionAdd);
            int temp;
            if (solutionAdd > 0) {
                temp = SimpleUtil.getHoursBySecond(solutionTime);
                if (temp > 0) {
                    sb.append("  <COL=0xff0000|" + Strings.getString(R.string.time_remaining) + ":" + temp + Strings.getString(R.string.hours) + ">");
                } else {
                    temp = SimpleUtil.getMinutesBySecond(solutionTime);
                    sb.append("  <COL=0xff0000|" + Strings.getString(R.string.time_remaining) + ":" + temp + Strings.getString(R.string.minutes) + ">");
                }
            }
            sb.append("/m" + Strings.getString(R.string.skill) + "  +" + skillAdd);
            if (skillAdd > 0) {
                temp = SimpleUtil.getHoursBySecond(skillTime);
                if (temp > 0) {
                    sb.append("  <COL=0xff0000|" + Strings.getString(R.string.time_remaining) + ":" + temp + Strings.getString(R.string.hours) + ">");
                } else {
                    temp = SimpleUtil.getMinutesBySecond(skillTime);
                    sb.append("  <COL=0xff0000|" + Strings.getString(R.string.time_remaining) + ":" + temp + Strings.getString(R.string.minutes) + ">");
                }
            }
            sb.append("/m" + intro);
            showString = sb.toString();
        }
    }

    public void clean() {
        isReq = false;
        isReqing = false;
    }
}
