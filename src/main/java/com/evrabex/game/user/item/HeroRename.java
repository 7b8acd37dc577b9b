/*
 * Shows a modal rename panel over an 800x480 screen with a name field, a close button and a
 * confirm button, and drives the rename flow from it. Touches go to the button layout, which calls
 * eventCallback back with the index of the button. A release outside the panel closes it through
 * the owning RoleBags. Confirm opens a question box. Accepting it either sends the new name
 * through RoleHandler or, when the bag holds too few of RoleHandler.renameItem, hands over to
 * HeroRenameCard to buy them. The panel rectangle fields are shared by layout, drawing and hit
 * testing, so they must stay in step.
 */
package com.evrabex.game.user.item;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class HeroRename implements IEventCallback, IAbsoluteLayoutItem {

    /**
     * Question box opened by creatQuaryBox and cleared once its answer arrives, so eventCallback
     * can tell its events apart by identity.
     */
    private MessageBox mb;
    private Activity currentActivity;
    /**
     * Same object as currentActivity, cast so the panel can ask its owner to close it.
     */
    private RoleBags roleBags;
    /**
     * Purchase helper created when the bag is short of rename items; held only so destroy can drop
     * it.
     */
    private HeroRenameCard renameCard;
    private RoleHandler roleHandler;
    protected Image imgBtnBg1;
    private Image imgBtnClose;
    private Boxes boxes;
    private int rectW;
    private int rectH;
    private int rectX;
    private int rectY;
    private ButtonLayout btnLayout;
    private EditTextShow editText;
    /**
     * Payment question box; answering it with event 0 leads to the payment screen.
     */
    private MessageBox chargeBox;

    public HeroRename(Activity act) {
        currentActivity = act;
        // The owning activity must be a RoleBags; any other Activity fails here with
        // ClassCastException.
        roleBags = (RoleBags) currentActivity;
        roleHandler = ConnPool.getRoleHandler();
        if (imgBtnBg1 == null) {
            imgBtnBg1 = ImagesUtil.createImage(R.drawable.btn_2t_b);
            imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
        }
        boxes = new Boxes();
        boxes.loadBoxPop2();
        // Panel of 300x200; with the centring below it spans x 250..550 and y 140..340.
        rectW = 300;
        rectH = 200;
        // centered on an 800x480 screen
        rectX = 800 / 2 - rectW / 2;
        rectY = 480 / 2 - rectH / 2;
        // The layout covers the whole screen and reports to this object. Items are indexed in the
        // order they are added, 0 for close and 1 for confirm, matching drawLayoutItem and
        // eventCallback.
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, 800, 480);
        // Close button: a 50x50 square in the panel's top-right corner, x 500..550, y 140..190.
        btnLayout.addItem(rectW - 50 + rectX, rectY, 50, 50);
        // Confirm button: 60x30, centred horizontally at x 370..430 and placed 40 px above the
        // panel's bottom edge, at y 300.
        btnLayout.addItem(rectX - 30 + rectW / 2, rectY + rectH - 40, 60, 30);// 确定
        // Name field is 28 px tall, starts at the panel's vertical middle (y 240) and keeps a 20
        // px margin on each side.
        editText = new EditTextShow("", new Rectangle(rectX + 20, rectY +
                rectH / 2, rectW - 40, 28), 8);// 文本
        editText.setSingleLine();
        editText.setHintStr(Strings.getString(R.string.hero_rename_title),
                -11038782);
    }

    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    public void pointerReleased(int x, int y) {
        // The layout sees the release first so a button can fire. Then any release outside the
        // panel closes the dialog, while releases inside it, including on the buttons, keep it
        // open.
        btnLayout.pointerReleased(x, y);
        if (!isPressIn(x, y)) {
            roleBags.closeHeroRename();
        }
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
                               int h, boolean isFocus) {
        switch (index) {
            case 0:
                HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y,
                        isFocus ? 45 : 10, 11, 35, 32, 24);
                break;
            case 1:
                // Only half of the image's height is drawn, centred on the button: the top half
                // normally and the lower half when focused.
                HighGraphics.drawImage(g, imgBtnBg1, x + w / 2, y + h / 2, 0,
                        isFocus ? imgBtnBg1.getHeight() / 2 : 0, imgBtnBg1
                        .getWidth(), imgBtnBg1.getHeight() / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                // The label is centred on the button and raised 10 px above its middle.
                UIUtil.drawTraceString(g, Strings
                                .getString(R.string.window_itembox7), 0, x + w / 2,
                        h / 2 + y - 10, 0xffffff, 0x203b0e, 1);
                break;
            default:
                break;
        }
    }

    public void doing() {
    }

    protected void drawBackground(Graphics g) {
        UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 127);
        // The panel box is drawn over the full-screen frame at the panel rectangle.
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
    }

    public void draw(Graphics g) {
        drawBackground(g);
        HighGraphics.drawString(g, Strings.getString(R.string.hero_rename_title),
                rectX + 12, rectY + 45, Graphics.LEFT | Graphics.VCENTER,
                0xffffff);
        HighGraphics.drawString(g, Strings.getString(R.string.hero_rename_tips),
                rectX + rectW / 2, rectY + 72, Graphics.HCENTER | Graphics.VCENTER,
                0xff0000);
        // The smaller font is set only for the card hint, and SMALL_FONT is restored before the
        // buttons and the name field.
        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, Strings.getString(R.string.hero_renameNeedCard),
                rectX + rectW / 2, rectY + 134, Graphics.HCENTER | Graphics.VCENTER,
                0xffffff);
        g.setFont(SimpleUtil.SMALL_FONT);
        // Buttons and the name field are drawn last so they sit on top of the panel text.
        btnLayout.draw(g);
        editText.draw(g);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Callbacks are routed by sender identity: the button layout, the rename question box or
        // the payment box.
        if (sender == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:// 关闭
                        roleBags.closeHeroRename();
                        break;
                    case 1:// 确定
                        // Confirm does nothing until RoleHandler.renameItemEnable is true.
                        if (roleHandler.renameItemEnable) {
                            // An empty name only queues a message; no question box opens.
                            if (editText.getInputStr().equals("")) {
                                MessageManager.getInstance().addMessageItem(
                                        new MessageItem(Strings
                                                .getString(R.string.hero_nameNull)));
                            } else {
                                // The question text carries how many rename items the rename
                                // needs.
                                creatQuaryBox(Strings.format(
                                        R.string.hero_Quary_rename,
                                        roleHandler.renameItem.getCount() + ""));
                            }
                        }
                        break;
                }
            }
        } else if (sender == mb) {
            // The box is destroyed and cleared before the answer is handled, whatever the answer.
            mb.destroy();
            mb = null;
            if (result.event == 0) {
                // Finds the bag stack whose item type and subtype match RoleHandler.renameItem;
                // counts are compared afterwards.
                ItemValue iv = BagItems.getInstance().getItemByFilter(
                        new ICheckItemValue() {
                            public boolean checkItemValue(ItemValue iv) {
                                return iv.getItemBase().getPtype() == roleHandler.renameItem
                                        .getItemBase().getPtype()
                                        && iv.getItemBase().getSubtype() == roleHandler.renameItem
                                        .getItemBase().getSubtype();
                            }
                        });
                // No matching stack, or fewer than needed, starts the purchase flow;
                // HeroRenameCard gets the full needed count and works out the shortfall itself.
                // For example, needing 2 while holding 2 sends the name to the server instead.
                if (iv == null
                        || iv.getCount() < roleHandler.renameItem.getCount()) {
                    renameCard = new HeroRenameCard(currentActivity,
                            roleHandler.renameItem.getCount(), this);
                } else {
                    roleHandler.reqRoleRename(editText.getInputStr());
                }
            }
        }else if (sender==chargeBox) {
            chargeBox.destroy();
            chargeBox = null;
            // Accepting opens the payment screen on the activity returned by cleanChild, which may
            // close this one first.
            if (result.event == 0) {
                // 这里请求充值
                FactoryChannel.showPay(cleanChild());
            }
        }
        
    }
    
    /**
     * Returns the activity the payment screen should open on. When a parent exists it is returned
     * and the current activity is destroyed first; otherwise the current activity itself is
     * returned and left open.
     */
    private Activity cleanChild() {
    	Activity pa = currentActivity;
		if (currentActivity.getParent() != null) {
			pa = currentActivity.getParent();
			currentActivity.destroy();
		}
		return pa;
	}

    /**
     * The box is shown inside a TipActivity with this object as callback, so its answer comes back
     * to eventCallback with sender == mb.
     */
    private void creatQuaryBox(String message) {
        mb = new MessageBox();
        mb.init(message, (byte) 1, 63231);
        currentActivity.show(new TipActivity(mb, this));
    }

    public boolean isPressIn(int x, int y) {
        // Hit test against the panel rectangle only, not the full-screen layout area.
        return Rectangle.isIn(x, y, rectX, rectY, rectW, rectH);
    }

    /**
     * Same match as the filter used on confirm: type and subtype of RoleHandler.renameItem,
     * ignoring count.
     */
    public boolean checkItemValue(ItemValue iv) {
        return iv.getItemBase().getPtype() == roleHandler.renameItem
                .getItemBase().getPtype()
                && iv.getItemBase().getSubtype() == roleHandler.renameItem
                .getItemBase().getSubtype();
    }

    public void destroy() {
        // Both button images are created together in the constructor, so one null check covers
        // both.
        if (imgBtnBg1 != null) {
            imgBtnBg1.recycle();
            imgBtnBg1 = null;
            imgBtnClose.recycle();
            imgBtnClose = null;
        }
        // Only the reference is dropped; the purchase helper is not destroyed here.
        renameCard = null;
        boxes.destroyBoxPop();
        if (editText != null) {
            editText.destroy();
            editText = null;
        }
        Debug.w("HeroRename destroy");
    }

    /**
     * Passes resume on to the name field while it still exists.
     */
    public void resume() {
        if (editText != null) {
            editText.resume();
        }
    }
}
