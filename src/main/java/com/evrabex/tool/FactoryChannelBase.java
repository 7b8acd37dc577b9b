package com.evrabex.tool;

import com.dorvafen.channelutil.pay.PayMainView;
import com.evrabex.common.Consts;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.chat.allbugle.BugleTips;
import com.evrabex.window.Activity;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Image;

/**
 * Default channel-less behaviour. Most methods are empty or return null.
 */
public class FactoryChannelBase {

    public static int DOLLAR_INDEX = 0;
    protected static boolean oldVisible = true;
    /**
     * Static initializers run in order, so this copies oldVisible's true.
     */
    protected static boolean newVisible = oldVisible;
    /**
     * These fields are private and never assigned in this class, so the getters return null and
     * the destroy methods do nothing.
     */
    private static Image uniBG;
    private static Image uniLogo;

    public static Channel getChannelInstance() {
        return null;
    }

    /**
     * Uses the channel's own payment only when a channel exists and has_pay is set; otherwise it
     * opens PayMainView. The bugle tip view is hidden either way.
     */
    public static void showPay(final Activity parent) {
        if (J2ABMIDletActivity.channel != null && J2ABMIDletActivity.channel.isHas_pay()) {
            PlatformUser user = new PlatformUser();
            // IDs are sent as strings through "" concatenation.
            user.serverl_id = "" + Consts.current_server_id;
            user.user_id = "" + HeroData.getInstance().id;
            user.channel = "" + Consts.getCooperate();
            J2ABMIDletActivity.channel.pay(user, parent);
        } else {
            parent.show(new PayMainView());
        }
        BugleTips.getInstance().setView(false);
    }

    public static Image createUcLogo() {
        return null;
    }

    public static void getShufang(android.app.Activity act) {

    }

    public static Image getUINBg() {
        return uniBG;
    }

    /**
     * Nulled after recycling, so a second call does nothing.
     */
    public static void destoryUniBg() {
        if (uniBG != null) {
            uniBG.recycle();
            uniBG = null;
        }
    }

    public static Image getUINlogo() {
        return uniLogo;
    }

    public static void destoryUniLogo() {

        if (uniLogo != null) {
            uniLogo.recycle();
            uniLogo = null;
        }
    }

    public static void alipayDL(android.app.Activity context, String trade) {

    }

    public static void setMenuBarVisible(boolean arg1) {

    }

    public static void denaMenuDoing() {
    }

}
