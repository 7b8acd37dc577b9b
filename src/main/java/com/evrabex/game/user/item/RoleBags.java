/*
 * Runs the character-and-bag screen: a grid of bag items, the equipped-item slots, the character
 * figure with stats laid out by a UI editor, and a row of buttons leading to shops, the smithy,
 * selling, bag unlock, bag clean-up, VIP, avatar and renaming. Touches go first to an open rename
 * box, then to an item operation in progress, and otherwise to the bag grid, equip slots, buttons
 * and sale box. These children report back through eventCallback, which opens info boxes, starts
 * item operations or sends requests through the ConnPool handlers. Each frame, doing() polls the
 * reply flags those handlers raise and resets each one so it is handled once, then advances the
 * children and the flying-item animations. The new-player guide is steered through the same
 * callback, using rectangles taken from the bag grid.
 */
package com.evrabex.game.user.item;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.RolePropertyIntros;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.GameController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.athletics.AthleticsShop;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.item.avatar.AvatarView;
import com.evrabex.game.user.item.function.ItemsEquip;
import com.evrabex.game.user.item.function.ItemsEquipManage;
import com.evrabex.game.user.item.operate.ItemOperate;
import com.evrabex.game.user.item.operate.UnloadItemOperate;
import com.evrabex.game.user.item.operate.UseItemOperate;
import com.evrabex.game.user.item.popbox.BagItemBox;
import com.evrabex.game.user.item.popbox.DoubleHonor;
import com.evrabex.game.user.item.popbox.ItemFlag;
import com.evrabex.game.user.item.popbox.SaleItemBox;
import com.evrabex.game.user.pet.PetEquipRepair;
import com.evrabex.game.user.popbox.PayBox;
import com.evrabex.game.user.show.BagShow;
import com.evrabex.game.user.show.EquipShow;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.ItemImageLoadingAnim;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.show.BagFunction;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * The screen is its own event callback for every child it builds, and it draws the button faces,
 * image widgets and editor regions that those children delegate back to it.
 */
public class RoleBags extends Activity implements IEventCallback, IAbsoluteLayoutItem, IDrawImageWidget, IDrawUIEditor {

    /**
     * Stored in the inherited flag while the sale box is open; back() and bag taps test it, and
     * closeSaleBox() moves flag to 106 to leave sale mode.
     */
    public static final byte FLAG_SALE = 1;
    /**
     * Both callback signals are set in eventCallback whenever bagShow or equipShow reports
     * anything, and doing() consumes them together once both are set in the same interval.
     */
    private boolean equipCallback;// equip 回调信号
    private boolean bagCallback; // bag 回调信号

    /**
     * Every image field is loaded when the screen is built and is recycled and nulled in clean(),
     * so nothing may draw with them after clean() has run.
     */
    private Image imgBtnImgBack = ImagesUtil.createImage(R.drawable.as_back_btn);
    private Image imgBtn4tb = ImagesUtil.createImage(R.drawable.btn_4t_b);
    private Image imgBtn4t2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
    private Image imgBtn2tRosy = ImagesUtil.createImage(R.drawable.btn_2t_rosy);
    private Image imgRoleIcos = ImagesUtil.createImage(R.drawable.role_icos);
    private Image imgRoleTitle = ImagesUtil.createImage(R.drawable.role_bag_title);
    private Image imgRoleTitleWo = ImagesUtil.createImage(R.drawable.role_bag_title_wo);
    private Image imgRoleBorder1 = ImagesUtil.createImage(R.drawable.role_border_01);
    private Image imgBagBtnTexts = ImagesUtil.createImage(R.drawable.bag_texts_01);// 按钮上面的字
    private Image imgBagBtnTexts2 = ImagesUtil.createImage(R.drawable.bag_texts_02);// 按钮上面的字
    private Image imgRoleLeftBg = ImagesUtil.createImage(R.drawable.role_left_bg);
    private Image imgRoleLifeBg = ImagesUtil.createImage(R.drawable.role_life_bg);// 生命的框
    private Image imgRoleLifeText = ImagesUtil.createImage(R.drawable.role_life_text);
    private Image imgBtnBgRole = ImagesUtil.createImage(R.drawable.btn_bg_role);// 按钮底图
    private Image imgBtn2t2 = ImagesUtil.createImage(R.drawable.btn_bg_2t_2);
    /**
     * Handed to the UI editor together with the border, icon, left-background, title and life
     * images in the constructor.
     */
    private Image imgBanTouMing = ImagesUtil.createImage(R.drawable.bantouming);
    private Image imgRoleAvatarBg = ImagesUtil.createImage(R.drawable.role_avatar_bg);
    private Image server_bind_font = ImagesUtil.createImage(R.drawable.server_bind_font);
    private Image ui_cw_fs = ImagesUtil.createImage(R.drawable.ui_cw_fs);
    private Image btn_s_2t_b = ImagesUtil.createImage(R.drawable.btn_s_2t_b);

    private EquipShow equipShow;
    private BagShow bagShow;
    private ButtonLayout btnLayout;
    /**
     * While non-null, this operation receives all pointer input ahead of the bag, equip slots and
     * buttons; it is cleared when it sends event 0 or 1.
     */
    private ItemOperate itemOperate; // 点击操作
    private MultiText proMt; // 角色属性说明
    private ActivityBg acBg = new ActivityBg();
    private ItemInfoBox infoBox;
    private RoleShowSelf roleShowSelf;

    /**
     * Built at most once per price reply, since doing() only creates it while it is null; closing
     * it with event 1 nulls it again.
     */
    private PayBox payBox; // 服饰续费的支付框
    /**
     * Set in itemBoxOperate case 55 from a copy of the chosen item, and given its prices when the
     * renewal-price reply arrives in doing().
     */
    private StoreItemVo renwalsItem; // 续费的服饰
    private Boxes boxes;

    /**
     * While true, paint() draws the property panel at 13,290 sized 398x100; a release outside that
     * rectangle or any other button press turns it off.
     */
    private boolean isShow; // 点击属性按钮之后 会显示 proMt
    /**
     * isEquip and isBag record which view opened the current info box; showInfoBox sets exactly
     * one of them, and the empty-tap paths clear them so doing() can close the box.
     */
    private boolean isEquip;// 点击装备 出现 信息框 或者操作框
    private boolean isBag; // 点击包里 出现 信息框 或者操作框

    private ItemHandler itemHandler;
    private PetHandler petHandler;
    /**
     * Non-null while an equipment repair dialog is open; it is dropped when it reports the chosen
     * amount or when a bag long-press replaces the info box.
     */
    private PetEquipRepair repairMen; //修理耐久度
    private MessageBox mb;
    private SaleItemBox saleBox; // 出售框

    private MessageBox repairMb; // 修理确认框
    private UIEditor ue;

    private HeroRename heroRename; // 改名框
    /**
     * Holds the items flying from a bag cell to an equip slot; it is advanced in doing(), drawn in
     * paint() and finished in clean().
     */
    private ItemsEquipManage itemsEquipManage; // item 飞走 管理类
    private ItemImageLoadingAnim loadingAnim;

    /**
     * Construction order matters: the boxes, button layout and UI editor must exist before init(),
     * which reads editor widget rectangles, and bagShow must exist before init() calls
     * bagShow.init() and before the guide rectangles are read from its grid.
     */
    public RoleBags() {
        itemHandler = ConnPool.getItemHandler();
        // Lowers the item handler's bag-items flag on entering the screen.
        itemHandler.bagItemsEnable = false;
        petHandler = ConnPool.getPetHandler();

        // Each box set loaded here has a matching destroy call in clean().
        boxes = new Boxes();
        boxes.loadBoxImg07();
        boxes.loadBoxBag();
        boxes.loadBoxQ5();
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();

        btnLayout = new ButtonLayout(null, this);
        // The layout covers the full 800x480 screen, so button positions given in init() are
        // screen coordinates.
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        ue = new UIEditor("/ui/role_pro", this);

        ue.setDrawImageWidget(this);
        // The seven images are handed to the editor in this fixed order for the role_pro layout to
        // draw.
        ue.initImages(new Image[]{imgRoleBorder1, imgRoleIcos, imgRoleLeftBg, imgRoleTitle, imgRoleLifeBg,
                imgRoleLifeText, imgBanTouMing});

        // The bag grid is placed at 423,128 and shows the BagItems singleton.
        bagShow = new BagShow(BagItems.getInstance(), 423, 128, this);
        bagShow.setBagFun(new BagFunction());
        init();
        FristGuide.getInstance().setOk(1);
        itemsEquipManage = new ItemsEquipManage();
        loadingAnim = new ItemImageLoadingAnim();
        loadingAnim.init();
        // A character figure already held by HeroData is reused; otherwise a new one is made and
        // stored there, so later screens can pick up the same instance.
        if (HeroData.getInstance().getRoleShow() != null) {
            Debug.i("Rolebags roleShowSelf null");
            roleShowSelf = HeroData.getInstance().getRoleShow();
        } else {
            roleShowSelf = new RoleShowSelf();
            Debug.i("Rolebags roleShowSelf =" + roleShowSelf);
            HeroData.getInstance().setRoleShow(roleShowSelf);
        }

        // Index of the first bag item whose base has ptype 3 and subtype 3, and below the one with
        // subtype 1; guide tasks 2 and 4 point at these cells, and either index is -1 when no such
        // item is in the bag.
        int index = getFristEquipIndex(3);
        int weaponIndex = getFristEquipIndex(1);

        // With this screen as the guide's callback, guide taps arrive in eventCallback with
        // NewhandGuide.getInstance() as sender.
        NewhandGuide.getInstance().setEventCallback(this);
        // Both guide rectangles are taken from the bag grid's cell geometry.
        NewhandGuide.getInstance().setRect(2, 1,
                bagShow.getGridRect(index));
        NewhandGuide.getInstance().setRect(4, 1, bagShow.getGridRect(weaponIndex));

        ConnPool.getRoleHandler().reqNameCard();
    }

    /**
     * Buttons are numbered by the order they are added: 0 back, 1 weapon shop, 2 smithy, 3 sale, 4
     * unlock, 5 clean, 6 VIP, 7 to 12 property widgets, 13 avatar, 14 double honor, 15 channel
     * user, 16 rename. drawLayoutItem, eventCallback and setItemVisible(4, ...) all rely on these
     * numbers, so inserting or reordering a button shifts every later case.
     */
    @Override
    public void init() {

        // The back button hugs the right edge: with the 800-pixel layout its x is 800 - 120 = 680.
        btnLayout.addItem(btnLayout.getDrawRect().w - 120, 0, 120, 100);
        btnLayout.addItem(451, 19, 120, 46); // weaponShop
        // The smithy button carries the result of checkOpen(13); the same check greys its face in
        // drawLayoutItem and blocks entry in eventCallback.
        btnLayout.addItem(595, 14, 120, 46, SLimitLevel.getInstance().checkOpen((byte) 13)); // smithy

        // The sale button carries the result of checkOpen(26).
        btnLayout.addItem(691, 415, 78, 39, SLimitLevel.getInstance().checkOpen((byte) 26)); // sale

        // The unlock button is given true only while fewer than 80 bag cells are unlocked; doing()
        // hides it once a bag expansion reply brings unlockSize to 80.
        btnLayout.addItem(429, 413, 120, 41, BagItems.unlockSize < 80); // unlock

        btnLayout.addItem(559, 413, 120, 41); // clear

        btnLayout.addItem(110, 150, 140, 50); // vip
        // 属性说明
        btnLayout.addItem(ue.getImageWidget(2).getRectangle());
        btnLayout.addItem(ue.getImageWidget(4).getRectangle());
        btnLayout.addItem(ue.getImageWidget(5).getRectangle());
        btnLayout.addItem(ue.getImageWidget(6).getRectangle());
        btnLayout.addItem(ue.getImageWidget(8).getRectangle());
        btnLayout.addItem(ue.getImageWidget(9).getRectangle());
        btnLayout.addItem(90, 6, 60, 60); // avatar
        btnLayout.addItem(100, 176, 40, 90); // double honor
        // The channel-user button is given true only when a channel exists and its id is 499; the
        // tap handler repeats this test before calling showUser().
        btnLayout.addItem(300, 19, 120, 46, J2ABMIDletActivity.channel != null
                && J2ABMIDletActivity.channel.getChannel_id() == 499);
        // Button 16 opens the rename box.
        btnLayout.addItem(180, 20, 80, 40);
        bagShow.init();
        // equipShow is created here rather than in the constructor, so it must not be touched
        // before init() has run.
        initItemMove();

        // When the bag is full and the one-time prompt has not been shown, the expansion offer
        // opens once; BagItems.isFrist stays true afterwards, and closing the box clears
        // BagItems.isFull.
        if (BagItems.isFull && !BagItems.isFrist) {
            BagItems.isFrist = true;
            expansionBag(Strings.getString(R.string.bag_expansion));
        }

        // Type 0 queues the hero's small avatar for loading if it is not yet present.
        reqAvatar((byte) 0);

    }

    /**
     * Sends the role-property request each time a property button (7 to 12) is pressed.
     */
    private void reqProoertyIntros() {// 请求属性
        ConnPool.getRoleHandler().reqRoleProperty();
    }

    // //////////////////////////////////////////////// 请求扩展包裹
    private void expansionBag(String title) {
        mb = new MessageBox();
        mb.init(title, 63231, (byte) 3, (byte) -2);
        show(new TipActivity(mb, this));
    }

    /**
     * Builds the equipped-slot view at 30,99 over the EquipedItems singleton and routes its events
     * to this screen.
     */
    private void initItemMove() {// 添加 装备栏
        equipShow = new EquipShow(30, 99, EquipedItems.getInstance());
        equipShow.setEventCallback(this);
    }

    /**
     * Only type 0 does anything: if the hero's small avatar has no image yet it is handed to
     * AvatarArray; until then the avatar button shows the loading animation and upload hint.
     */
    public void reqAvatar(byte type) {
        if (type == 0) {
            if (!HeroData.getInstance().smallAvatar.hasAvatar()) {
                AvatarArray.getInstance().put(HeroData.getInstance().smallAvatar);
            }
        }
    }

    /**
     * Per-frame update: server replies are handled first, then the children advance, and last the
     * deferred info-box clearing runs on the callback signals gathered since the previous check.
     */
    @Override
    public void doing() {
        // The avatar loading animation advances every frame whether or not it is being drawn.
        loadingAnim.player.nextFrame(false);
        // A buy reply that arrives while a repair dialog is open is taken by the repair: option 0
        // opens the repair's input box.
        if (ConnPool.getItemHandler().buyItemEnable && repairMen != null) {
            ConnPool.getItemHandler().buyItemEnable = false;
            WaitingShow.cancel();
            if (ConnPool.getItemHandler().buyItemOption == 0) {
                if (repairMen != null) {
                    repairMen.showInputBox();
                } else {
                    itemBoxOperate(62, infoBox.getItemValue(), infoBox == null ? this : infoBox
                            .getActivity());
                }
            }
        } else if (ConnPool.getItemHandler().buyItemEnable) {
            ConnPool.getItemHandler().buyItemEnable = false;
            WaitingShow.cancel();
        }
        // Because && binds tighter than ||, the repair reply is consumed when a repair dialog with
        // Equipflag 0 is open, or whenever an info box is open; the shown item's current
        // durability is then set to the reply's equipLasting.
        if (petHandler.petEquipRepairEnable && (repairMen != null && repairMen.Equipflag == 0 || infoBox != null)) {
            petHandler.petEquipRepairEnable = false;
            if (infoBox != null) {
                infoBox.getItemValue().getItemBase().setCurrentLastingness(petHandler.equipLasting);
            }
        }
        // Option 1 of the sale reply means failure and shows the handler's error text as a
        // message.
        if (itemHandler.saleItemEnable) {
            itemHandler.saleItemEnable = false;
            WaitingShow.cancel();
            if (itemHandler.saleItemOption == 1) {
                MessageManager.getInstance().addMessageItem(new MessageItem(itemHandler.saleItemError));
            }
        }
        // After expansion the unlock button is hidden once 80 cells are unlocked, the grid scrolls
        // to its last line and the unlock animation plays for the number of cells just added.
        if (itemHandler.expansionBagsEnable) {// 扩展包裹后数据回来
            itemHandler.expansionBagsEnable = false;
            WaitingShow.cancel();
            if (BagItems.unlockSize >= 80) {
                btnLayout.setItemVisible(4, false);
            }
            bagShow.setScroll2Index(bagShow.getLineEnd());
            bagShow.playUnlockAni(itemHandler.expansionSize);
        }
        // Only a successful price reply (option 0) builds the pay box, and it is shown inside the
        // info box's activity, so nothing is displayed if the info box has already closed.
        if (itemHandler.itemRenewalsPriceEnable) {// 获得服饰续费的价格
            WaitingShow.cancel();
            itemHandler.itemRenewalsPriceEnable = false;
            if (itemHandler.itemRenewalsPriceOption == 0) {
                if (payBox == null) {
                    renwalsItem.prices = itemHandler.prices;
                    payBox = new PayBox(renwalsItem);
                    if (infoBox != null) {
                        infoBox.getActivity().show(new TipActivity(payBox, this));
                    }
                }
            }
        }

        // A successful equip reply (option 0) starts the fly-to-slot animation; the guide's equip
        // tasks 2 and 4 move past step 2 on any equip reply and are marked finished.
        if (itemHandler.equipItemEnable) {// 新装备 飞上来
            if (itemHandler.equipItemsOption == 0) {
                addItemsEquip();
            }
            itemHandler.equipItemEnable = false;
            int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
            int step = NewhandGuide.getInstance().getGuideStep();
            if (index == 2 || index == 4) {
                if (step == 2) {
                    NewhandGuide.getInstance().nextStep();
                    NewhandGuide.getInstance().showGuide();
                    NewhandGuide.getInstance().setCurGuideTaskFinish(true);

                }
            }
        }
        // A completed rename closes the rename box.
        if (ConnPool.getRoleHandler().renameEnable) {
            ConnPool.getRoleHandler().renameEnable = false;
            closeHeroRename();
        }

        roleShowSelf.doing();
        bagShow.doing();
        equipShow.doing();
        if (saleBox != null) {
            saleBox.doing();
        }
        if (itemsEquipManage != null) {
            itemsEquipManage.doing();
        }

        // When both views have reported and neither currently owns an open info box, the box is
        // closed; for example a tap on empty space makes both views report -1, which sets isBag
        // and isEquip false and so the box is destroyed.
        if (bagCallback && equipCallback) {// 装备点击 和背包点击都是true 把item都清空
            if (!isBag && !isEquip) {
                cleanItemBox();
            }
            bagCallback = false;
            equipCallback = false;
        }
        if (heroRename != null) {
            heroRename.doing();
        }
    }

    /**
     * Animates the item just equipped from its bag cell to its slot: useItemKey names the bag item
     * and equipItemKey names the slot.
     */
    private void addItemsEquip() {
        ItemsEquip itemsEquip = new ItemsEquip();
        ItemValue iv = BagItems.getInstance().getByKey(itemHandler.useItemKey);
        bagShow.resume();
        itemsEquip.setIv(iv, itemHandler.equipItemKey);

        // The bag index must be looked up here, before replaceItemByKey below empties that cell.
        int index = bagShow.getItemsArray().getIndexBykey(itemHandler.useItemKey);

        Rectangle rect = bagShow.getGridRect(index);
        // The start point is the cell centre; for a cell at 423,128 sized 60x60 it is (453,158).
        itemsEquip.addStratPoint(new Point(rect.x + rect.w / 2, rect.y + rect.h / 2));

        index = itemHandler.equipItemKey;
        rect = equipShow.getRect(index);
        // The end point is the centre of the target equip slot's rectangle.
        itemsEquip.addEndPoint(new Point(rect.x + rect.w / 2, rect.y + rect.h / 2));
        itemsEquip.startFly();
        itemsEquipManage.add(itemsEquip);
        // 丛BagItem 中 去掉
        bagShow.replaceItemByKey(itemHandler.useItemKey, null);
    }

    /**
     * Layers are drawn back to front, so later entries cover earlier ones: background, editor
     * layout, bag, equip slots, buttons, item operation, sale box, property panel, flying items
     * and finally the rename box.
     */
    @Override
    public void paint(Graphics g) {
        acBg.draw(g);
        ue.draw(g, 0, 3);
        bagShow.draw(g);
        equipShow.draw(g);
        btnLayout.draw(g);

        if (itemOperate != null) {
            itemOperate.draw(g);
        }

        if (saleBox != null) {
            saleBox.draw(g);
        }
        if (isShow) {
            // The same 13,290,398,100 rectangle is tested in pointerReleased to decide whether the
            // panel stays open.
            drawProIntro(g, 13, 290, 398, 100);
        }
        if (itemsEquipManage != null) {
            itemsEquipManage.draw(g);
        }
        if (heroRename != null) {
            heroRename.draw(g);
        }
    }

    /**
     * Draws two framed boxes, the inner one inset by 8 pixels on every side (398x100 at 13,290
     * gives 382x84 at 21,298), then the parsed property text in white, 13 pixels in from the outer
     * corner.
     */
    private void drawProIntro(Graphics g, int x, int y, int w, int h) {
        boxes.draw(g, (byte) 54, x, y, w, h);
        boxes.draw(g, (byte) 56, x + 8, y + 8, w - 16, h - 16);
        // The small font is switched in for the text and SMALL_FONT is restored afterwards for the
        // rest of the frame.
        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.clipGame(g);
        proMt.draw(g, x + 13, y + 13, 16, 0x00FFFFFF);
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    /**
     * Presses go to the rename box if open, else to an active item operation, else to the bag
     * grid; while the sale box is open it takes the press instead of the buttons and equip slots.
     */
    @Override
    public void pointerPressed(int x, int y) {
        if (heroRename != null) {
            heroRename.pointerPressed(x, y);
        } else if (itemOperate != null) {
            itemOperate.pointerPressed(x, y);
        } else {
            bagShow.pointerPressed(x, y);

            if (saleBox != null) {
                saleBox.pointerPressed(x, y);
            } else {
                btnLayout.pointerPressed(x, y);
                equipShow.pointerPressed(x, y);
            }
        }
    }

    /**
     * Releases follow the same priority; in the default case a release outside the property panel
     * hides it, and the release is still passed to the equip slots, bag grid and buttons even
     * while the sale box is open.
     */
    @Override
    public void pointerReleased(int x, int y) {
        if (heroRename != null) {
            heroRename.pointerReleased(x, y);
        } else if (itemOperate != null) {
            itemOperate.pointerReleased(x, y);
        } else {
            // The rectangle matches the one drawProIntro is given in paint().
            if (!Rectangle.isIn(x, y, 13, 290, 398, 100)) {
                isShow = false;
            }
            equipShow.pointerReleased(x, y);
            bagShow.pointerReleased(x, y);
            btnLayout.pointerReleased(x, y);
            if (saleBox != null) {
                saleBox.pointerReleased(x, y);
            }
        }
    }

    /**
     * Drags follow the same priority as presses and releases.
     */
    @Override
    public void pointerDragged(int x, int y) {
        if (heroRename != null) {
            heroRename.pointerDragged(x, y);
        } else if (itemOperate != null) {
            itemOperate.pointerDragged(x, y);
        } else {
            bagShow.pointerDragged(x, y);
            equipShow.pointerDragged(x, y);
            btnLayout.pointerDragged(x, y);
            if (saleBox != null) {
                saleBox.pointerDragged(x, y);
            }
        }
    }


    // /////////////
    private void itemBoxOperate(int flag, ItemValue iv, Activity activity) {
        switch (flag) {
            case 51:// 穿戴
                itemOperate = new UseItemOperate(iv, this, activity);
                itemOperate.operate(flag);
                break;

            case 52:// 使用
                itemOperate = new UseItemOperate(iv, this, activity);
                itemOperate.operate(flag);
                break;

            case 53:// 卸载
                itemOperate = new UnloadItemOperate(iv, this);
                itemOperate.operate(flag);
                cleanItemBox();
                break;
            // The renewal works on a copy of the item; the price request is keyed by the item base
            // id, and the reply is handled in doing(), which then shows the pay box.
            case 55:
                ItemValue copy = iv.getCopy();
                renwalsItem = new StoreItemVo(copy);
                itemHandler.reqItemRenwalsPrice(copy.getItemBase().getId());
                WaitingShow.show();
                break;
            case 60:
                ConnPool.getRoleHandler().reqFashionDraw(false);
                cleanItemBox();
                break;
            case 61:
                ConnPool.getRoleHandler().reqFashionDraw(true);
                cleanItemBox();
                break;
            // A repair opens only while an info box exists and durability is below maximum; for
            // example 40 of 100 opens the repair dialog, while 100 of 100 shows the
            // no-repair-needed message.
            case 62:// 修理
                if (infoBox != null) {
                    if (iv.getItemBase().getCurrentLastingness() < iv.getItemBase().getMaxLastingness()) {
                        repairMen = new PetEquipRepair(iv, activity, this, (byte) 0);
                    } else {
                        MessageManager.getInstance().addMessageItem(
                                new MessageItem(Strings.getString(R.string.pet_not_needRepair)));
                    }
                }
                break;
            case 63:
                itemOperate = new UseItemOperate(iv, this, activity);
                itemOperate.operate(flag);
                break;
            default:
                break;
        }

    }

    // /////////////

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        switch (index) {
            case 0:// 返回
                // The back image holds two frames side by side, normal on the left and pressed on
                // the right, and is anchored by its right edge at x + w.
                HighGraphics.drawImage(g, imgBtnImgBack, x + w, y, isPressed ? imgBtnImgBack.getWidth() / 2 : 0, 0,
                        imgBtnImgBack.getWidth() / 2, imgBtnImgBack.getHeight(), Graphics.RIGHT);
                break;
            case 1:// 武器商店
                // The shared button background stacks frames vertically, with the pressed frame
                // starting h pixels down.
                HighGraphics.drawImage(g, imgBtnBgRole, x + w / 2, y + h / 2, 0, isPressed ? h : 0, w, h,
                        Graphics.VCENTER | Graphics.HCENTER);
                // English uses a 91x21 text slice starting at y 21; other regions use the
                // full-width 20-pixel-high slice at y 20.
                HighGraphics.drawImage(g, imgBagBtnTexts, w / 2 + x - 15, y + h / 2, 0, (Region.isEn() ? 21 : 20),
                        (Region.isEn() ? 91 : imgBagBtnTexts.getWidth()), (Region.isEn() ? 21 : 20),
                        Graphics.VCENTER | Graphics.HCENTER);
                break;
            case 2:// 铁匠铺
                // The smithy caption sits 10 pixels left of centre for English and 20 for other
                // regions, and both layers are greyed while checkOpen(13) is false.
                int offx = Region.isEn() ? -10 : -20;
                HighGraphics.drawImage(g, imgBtnBgRole, x + w / 2, y + h / 2, 0, isPressed ? h : 0, w, h,
                        Graphics.VCENTER | Graphics.HCENTER,
                        SLimitLevel.getInstance().checkOpen((byte) 13) ? null : UIUtil.getGrayPaint());
                HighGraphics.drawImage(g, imgBagBtnTexts, w / 2 + x + offx, y + h / 2, 0, (Region.isEn() ? 2 : 0),
                        (Region.isEn() ? 92 : imgBagBtnTexts.getWidth()), (Region.isEn() ? 18 : 20),
                        Graphics.VCENTER | Graphics.HCENTER,
                        SLimitLevel.getInstance().checkOpen((byte) 13) ? null : UIUtil.getGrayPaint());

                break;
            case 15:
                HighGraphics.drawImage(g, imgBtnBgRole, x + w / 2, y + h / 2, 0, isPressed ? h : 0, w, h,
                        Graphics.VCENTER | Graphics.HCENTER);
                // The caption comes from the right half of its image, from the top half when
                // released and the bottom half when pressed.
                HighGraphics.drawImage(g, server_bind_font, x + 5, y + 10, server_bind_font.getWidth() / 2,
                        isPressed ? server_bind_font.getHeight() / 2 : 0, server_bind_font.getWidth() / 2,
                        server_bind_font.getHeight() / 2);
                break;
            case 16:
                // Anchor 3 is HCENTER | VCENTER; the rename caption is a 40x19 slice at y 57,
                // shifted 40 pixels right when pressed.
                HighGraphics.drawImage(g, btn_s_2t_b, x + w / 2, y + h / 2, 0, isPressed ? btn_s_2t_b.getHeight() / 2
                        : 0, btn_s_2t_b.getWidth(), btn_s_2t_b.getHeight() / 2, 3);
                HighGraphics.drawImage(g, ui_cw_fs, x + w / 2, y + h / 2, isPressed ? 40 : 0, 57, 40, 19, 3);
                break;
            // Sale button: the caption slice depends on region; in the final branch Region.isEn()
            // is false, so it uses x 196, y 0 or 24, size 48x24.
            case 3:
                HighGraphics.drawImage(g, imgBtn2t2, w / 2 + x, h / 2 + y, Graphics.VCENTER | Graphics.HCENTER);
                HighGraphics.drawImage(g, imgBtn2tRosy, x + w / 2, y + h / 2, 0, isPressed ? imgBtn2tRosy.getHeight()
                        / 2 : 0, imgBtn2tRosy.getWidth(), imgBtn2tRosy.getHeight() / 2, Graphics.VCENTER
                        | Graphics.HCENTER);

                if (Region.isEn()) {
                    HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, 233, isPressed ? 28 : 0, 51, 28,
                            Graphics.VCENTER | Graphics.HCENTER);
                } else if (Region.isVN()) {
                    HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, 193, isPressed ? 24 : 0, 51, 24,
                            Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, (Region.isEn() ? 220 : 196),
                            Region.isEn() ? isPressed ? 27 : 0 : isPressed ? 24 : 0, (Region.isEn() ? 41 : 48),
                            (Region.isEn() ? 23 : 24), Graphics.VCENTER | Graphics.HCENTER);
                }

                break;
            // Unlock button: background plus a two-frame overlay, with a region-dependent caption
            // slice taken from the left part of the shared text image.
            case 4:
                HighGraphics.drawImage(g, imgBtn4t2, w / 2 + x, h / 2 + y, Graphics.VCENTER | Graphics.HCENTER);
                HighGraphics.drawImage(g, imgBtn4tb, x + w / 2, y + h / 2, 0, isPressed ? imgBtn4tb.getHeight() / 2
                        : 0, imgBtn4tb.getWidth(), imgBtn4tb.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);

                if (Region.isEn()) {
                    HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, 5, isPressed ? 28 : 0, 107, 28,
                            Graphics.VCENTER | Graphics.HCENTER);
                } else if (Region.isVN()) {
                    HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, 0, isPressed ? 23 : 0, 82, 24,
                            Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    // Reached only when neither English nor VN applies, so the slice is y 0 or 24
                    // and 98x24.
                    HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, 0, Region.isEn() ? isPressed ? 27
                            : 0 : isPressed ? 24 : 0, Region.isEn() ? 105 : 98, Region.isEn() ? 27 : 24,
                            Graphics.VCENTER | Graphics.HCENTER);
                }

                break;
            // Clean button: same layering as unlock, with its caption slice starting at x 93 for
            // VN and 98 for the default region.
            case 5:
                HighGraphics.drawImage(g, imgBtn4t2, w / 2 + x, h / 2 + y, Graphics.VCENTER | Graphics.HCENTER);
                HighGraphics.drawImage(g, imgBtn4tb, x + w / 2, y + h / 2, 0, isPressed ? imgBtn4tb.getHeight() / 2
                        : 0, imgBtn4tb.getWidth(), imgBtn4tb.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                if (Region.isEn()) {
                    HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, 117, isPressed ? 28 : 0, 115, 28,
                            Graphics.VCENTER | Graphics.HCENTER);
                } else if (Region.isVN()) {
                    HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, 93, isPressed ? 24 : 0, 86, 24,
                            Graphics.VCENTER | Graphics.HCENTER);
                } else {

                    HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, (Region.isEn() ? 107 : 98),
                            Region.isEn() ? isPressed ? 28 : 0 : isPressed ? 24 : 0, (Region.isEn() ? 112 : 98),
                            Region.isEn() ? isPressed ? 26 : 28 : 24, Graphics.VCENTER | Graphics.HCENTER);
                }
                break;
            // Avatar button: for English and VN everything is shifted 10 pixels right; without a
            // loaded avatar the loading animation plays until its last frame and two hint lines
            // are drawn 17 pixels above and 2 below the centre.
            case 13:// avatar
                if (Region.isEn() || Region.isVN()) {
                    HighGraphics.drawImage(g, imgRoleAvatarBg, x + 10 + w / 2, h / 2 + y, Graphics.VCENTER
                            | Graphics.HCENTER);
                } else {
                    HighGraphics.drawImage(g, imgRoleAvatarBg, w / 2 + x, h / 2 + y, Graphics.VCENTER
                            | Graphics.HCENTER);
                }

                if (HeroData.getInstance().smallAvatar.hasAvatar()) {
                    if (Region.isEn() || Region.isVN()) {
                        HeroData.getInstance().smallAvatar.draw(g, x + 10 + w / 2, h / 2 + y, Graphics.VCENTER
                                | Graphics.HCENTER);
                    } else {
                        HeroData.getInstance().smallAvatar.draw(g, w / 2 + x, h / 2 + y, Graphics.VCENTER
                                | Graphics.HCENTER);
                    }
                } else {
                    if (Region.isEn() || Region.isVN()) {
                        if (!loadingAnim.player.isLastFrame()) {
                            loadingAnim.draw(g, x + 10 + w / 2, h / 2 + y, null);
                        }
                        g.setFont(SimpleUtil.SSMALL_FONT);
                        UIUtil.drawTraceString(g, Strings.getString(R.string.avatar_upload), 0, w / 2 + (x + 10), h / 2
                                + y - 17, 13691642, 15971, 1);
                        UIUtil.drawTraceString(g, Strings.getString(R.string.avatar_name), 0, w / 2 + (x + 10), h / 2
                                + y + 2, 13691642, 15971, 1);
                    } else {
                        if (!loadingAnim.player.isLastFrame()) {
                            loadingAnim.draw(g, x + w / 2, h / 2 + y, null);
                        }
                        g.setFont(SimpleUtil.SSMALL_FONT);
                        UIUtil.drawTraceString(g, Strings.getString(R.string.avatar_upload), 0, x + w / 2, h / 2 + y
                                - 17, 13691642, 15971, 1);
                        UIUtil.drawTraceString(g, Strings.getString(R.string.avatar_name), 0, x + w / 2, h / 2 + y + 2,
                                13691642, 15971, 1);
                    }
                }
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            default:
                break;
        }

    }

    /**
     * In sale mode, back closes only the sale box; otherwise it tears down the whole screen.
     */
    @Override
    public void back() {
        if (flag == FLAG_SALE) {
            closeSaleBox();
        } else {
            destroy();
        }

    }

    /**
     * Requires an open sale box; it is cleaned and dropped, and flag is moved off FLAG_SALE so bag
     * taps open info boxes again.
     */
    private void closeSaleBox() {
        saleBox.clean();
        saleBox = null;
        flag = 106;
    }

    /**
     * Reuses an existing box by loading the new item and x position into it, so the box kind (bag
     * or equip) is fixed when it is first created; the callers close a box of the other kind
     * before calling this.
     */
    private void showInfoBox(int x, ItemValue iv, boolean isBag) {
        if (infoBox == null) {
            if (isBag) {
                infoBox = new BagItemBox(iv);
            } else {
                infoBox = new ItemInfoBox(iv);
            }
            infoBox.setOnlySelfPress(false);
            infoBox.setLocation(x);
        } else {
            infoBox.resumeValue(x, iv);
        }
        isEquip = !isBag ? true : false;
        this.isBag = isBag;
    }

    /**
     * Destroys and forgets the info box; safe to call when none is open.
     */
    private void cleanItemBox() {
        if (infoBox != null) {
            infoBox.destroy();
            infoBox = null;
        }
    }

    /**
     * Event 0 is a tap, 3 a long press, and event 1 is handled by releasing whichever component
     * sent it; result.value carries a button index, a grid index (-1 for none) or an action flag
     * depending on the sender.
     */
    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Recorded before any handling so doing() can see that a view reported during this
        // interval.
        if (sender == bagShow) {
            bagCallback = true;
        } else if (sender == equipShow) {
            equipCallback = true;
        }
        if (result.event == 0) {
            if (sender == btnLayout) {
                // Values 7 to 12 open the property panel and request the properties; any other
                // button closes it.
                if (result.value > 6 && result.value < 13) {
                    isShow = true;
                    reqProoertyIntros();
                } else {
                    isShow = false;
                }
                switch (result.value) {
                    case 0:
                        this.destroy();
                        break;
                    case 1:// 武器商店
                        // Images and child views are released with clean() before this screen is
                        // replaced by the shop.
                        clean();
                        replace(new AthleticsShop());
                        break;
                    case 2:// 铁匠铺
                        if (SLimitLevel.getInstance().checkOpen((byte) 13)) {
                            clean();
                            replace(new Smithy((byte) 0));
                        } else {
                            MessageManager.getInstance().addMessageItem(
                                    new MessageItem(String.format(Strings.getString(R.string.bag_smithy_open),
                                            SLimitLevel.getInstance().getLimitLevel((byte) 13))));

                        }
                        break;
                    case 3:// 出售道具
                        // The sale box uses the bag's function object, and setting FLAG_SALE
                        // redirects later bag taps and long presses into the sale list.
                        saleBox = new SaleItemBox(bagShow.getBagFun());
                        saleBox.setActivity(this);
                        saleBox.setIEventCallback(this);
                        flag = FLAG_SALE;
                        break;
                    case 4:// 解锁包裹
                        expansionBag(Strings.getString(R.string.bag_expansion_2));
                        break;
                    case 5:// 清理包裹
                        ConnPool.getItemHandler().reqCleanBags();
                        break;
                    case 6:
                        show(new TipActivity(new VipView(), this));
                        break;
                    case 7:
                        // Button 7 shows intros[0] wrapped to 360 pixels; buttons 8 to 12 map to
                        // intros[1] to intros[5] the same way.
                        proMt = MultiText.parse(RolePropertyIntros.getInstance().intros[0].showString,
                                SimpleUtil.SSMALL_FONT, 360);
                        break;
                    case 8:
                        proMt = MultiText.parse(RolePropertyIntros.getInstance().intros[1].showString,
                                SimpleUtil.SSMALL_FONT, 360);
                        break;
                    case 9:
                        proMt = MultiText.parse(RolePropertyIntros.getInstance().intros[2].showString,
                                SimpleUtil.SSMALL_FONT, 360);
                        break;
                    case 10:
                        proMt = MultiText.parse(RolePropertyIntros.getInstance().intros[3].showString,
                                SimpleUtil.SSMALL_FONT, 360);
                        break;
                    case 11:
                        proMt = MultiText.parse(RolePropertyIntros.getInstance().intros[4].showString,
                                SimpleUtil.SSMALL_FONT, 360);
                        break;
                    case 12:
                        proMt = MultiText.parse(RolePropertyIntros.getInstance().intros[5].showString,
                                SimpleUtil.SSMALL_FONT, 360);
                        break;
                    case 13:
                        if (SLimitLevel.getInstance().checkOpen((byte) 18)) {
                            show(new TipActivity(new AvatarView(), this));
                        } else {
                            MessageManager.getInstance().addMessageItem(
                                    new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance()
                                            .getLimitLevel((byte) 18))));
                        }

                        break;
                    case 14:
                        show(new TipActivity(new DoubleHonor(), this));
                        break;
                    case 15:
                        if (J2ABMIDletActivity.channel != null
                                && J2ABMIDletActivity.channel.getChannel_id() == 499) {
                            J2ABMIDletActivity.channel.showUser();
                        }
                        break;
                    case 16:
                        heroRename = new HeroRename(this);
                        break;
                    default:
                        break;
                }
            } else if (sender == equipShow) {// 点击装备
                // A value of -1 means no slot was hit; a bag-owned info box is closed first so the
                // equip box opens fresh at x 405.
                if (result.value > -1) {
                    if (isBag) {
                        cleanItemBox();
                    }
                    ItemValue iv = equipShow.getItemsArray().getByIndex(result.value);
                    if (iv != null) {
                        int cx = 405;
                        showInfoBox(cx, iv, false);
                        // The second action flag is 0 for ordinary items; for fashion dress it is
                        // 60 while fashion is drawn and 61 while it is not, so the button offers
                        // the opposite setting.
                        byte rFlag = 0;
                        if (iv.isFashionDress()) {
                            if (roleShowSelf.getEquipData().drawFashionDress) {
                                rFlag = 60;
                            } else {
                                rFlag = 61;
                            }
                        }
                        infoBox.init((byte) 53, rFlag);
                        show(new TipActivity(infoBox, this));
                    } else {
                        isEquip = false;
                    }
                } else {
                    isEquip = false;
                }
            } else if (sender == infoBox) {// 信息框按钮
                // Forwards the pressed info-box button's flag, with the box's item and activity,
                // to itemBoxOperate.
                itemBoxOperate(result.value, infoBox.getItemValue(), infoBox.getActivity());
            } else if (sender == repairMen) {// 装备修理
                repairMen = null;
                petHandler.reqPetRepairEquip(0, (byte) 0, infoBox.getItemValue().getKey(), (short) result.value);

            } else if (sender == bagShow) {
                if (result.value > -1) {
                    if (isEquip) {
                        cleanItemBox();
                    }
                    if (flag == FLAG_SALE) {
                        if (saleBox != null) {
                            saleBox.addItem(bagShow.getItemsArray().getByIndex(result.value));
                        }
                    } else {
                        ItemValue iv = bagShow.getItemsArray().getByIndex(result.value);
                        if (iv != null && !iv.isBeingUse()) {
                            int cx = 138;
                            showInfoBox(cx, iv, true);
                            show(new TipActivity(infoBox, this));
                        } else {
                            isBag = false;
                        }
                    }
                } else {
                    isBag = false;
                }
            } else if (sender == itemOperate) {
                itemOperate.clean();
                itemOperate = null;
                if (infoBox != null) {
                    infoBox.destroy();
                    infoBox = null;
                }
            } else if (sender == saleBox) {
                closeSaleBox();
            } else if (sender == mb) {
                itemHandler.reqExpansionBags();
                mb.destroy();
                mb = null;
            } else if (sender == NewhandGuide.getInstance()) {
                int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
                int step = NewhandGuide.getInstance().getGuideStep();
                Debug.i("RoleBags  index=" + index + "  step=" + step);
                if (index == 2) { // 穿装备
                    if (step == 1) {
                        int cIn = getFristEquipIndex(3);
                        ItemValue iv = bagShow.getItemsArray().getByIndex(cIn);
                        if (iv != null && !iv.isBeingUse()) {
                            int cx = 138;
                            showInfoBox(cx, iv, true);
                            NewhandGuide.getInstance().nextStep();
                            NewhandGuide.getInstance().setRect(2, 2, infoBox.getBtnRect(1));
                            show(new TipActivity(infoBox, this));
                        }
                    } else if (step == 2) {
                        infoBox.callbackLeft();
                        NewhandGuide.getInstance().hideGuide();
                    } else if (step == 3) {
                        CitySquare.recordX = 375;
                        GameController.getInstance().jumpToCitySquare();
                        NewhandGuide.getInstance().setEventCallback(
                                GameController.getInstance().getCitySquare().getCitySquareView());
                        NewhandGuide.getInstance().nextStep();
                    }
                } else if (index == 4) {
                    if (step == 1) {
                        int cIn = getFristEquipIndex(1);
                        ItemValue iv = bagShow.getItemsArray().getByIndex(cIn);
                        if (iv != null && !iv.isBeingUse()) {
                            int cx = 138;
                            showInfoBox(cx, iv, true);
                            NewhandGuide.getInstance().nextStep();
                            NewhandGuide.getInstance().setRect(2, 2, infoBox.getBtnRect(1));
                            show(new TipActivity(infoBox, this));
                        }
                    } else if (step == 2) {
                        infoBox.callbackLeft();
                        NewhandGuide.getInstance().hideGuide();
                    } else if (step == 3) {
                        CitySquare.recordX = 375;
                        GameController.getInstance().jumpToCitySquare();
                        NewhandGuide.getInstance().setEventCallback(
                                GameController.getInstance().getCitySquare().getCitySquareView());
                        NewhandGuide.getInstance().nextStep();
                    }
                }
            }

        } else if (result.event == 3) { // 长按事件的处理
            if (sender == bagShow) {// 背包长按事件
                if (flag == FLAG_SALE) {
                    if (saleBox != null) {
                        saleBox.addItem(BagItems.getInstance().getByIndex(result.value));
                    }
                } else {
                    if (infoBox != null) {
                        infoBox.destroy();
                        infoBox = null;
                        if (repairMen != null) {
                            repairMen = null;
                        }
                    }

                    ItemValue iv = bagShow.getItemsArray().getByIndex(result.value);
                    if (iv != null) {
                        ItemFlag itf = new ItemFlag();
                        itf.calcFlag(iv);
                        if (itf.leftFlag == 63) {
                            itemBoxOperate(itf.rightFlag, iv, this);
                        } else {
                            itemBoxOperate(itf.leftFlag, iv, this);
                        }
                    }
                }
            } else if (sender == equipShow) {
                if (infoBox != null) {
                    infoBox.destroy();
                    infoBox = null;
                }
                ItemValue iv = equipShow.getItemsArray().getByIndex(result.value);
                if (iv != null) {
                    itemBoxOperate(53, iv, this);
                }
                isBag = false;
            }

        } else if (result.event == 1) {
            if (sender == itemOperate) {
                itemOperate.clean();
                itemOperate = null;
            } else if (sender == saleBox) {
                closeSaleBox();
            } else if (sender == payBox) {
                payBox = null;
                infoBox.destroy();
                infoBox = null;
                flag = 106;

            } else if (sender == infoBox) {
                // The info box closed itself, so only the reference is dropped.
                infoBox = null;
            } else if (sender == mb) {
                BagItems.isFull = false;
            } else if (sender == bagShow) {
                if (infoBox != null && isBag) {
                    infoBox.destroy();
                    infoBox = null;
                }
            }
        }
    }

    /**
     * Scans the bag from index 0 and returns the first item with ptype 3 and the given subtype, or
     * -1; for example with index 0 empty and index 1 holding ptype 3, subtype 1, a call with 1
     * returns 1.
     */
    public int getFristEquipIndex(int equipType) {
        for (int i = 0; i < BagItems.getInstance().getSize(); i++) {
            ItemValue iv = BagItems.getInstance().getByIndex(i);
            if (iv != null && iv.getItemBase().getPtype() == 3
                    && iv.getItemBase().getSubtype() == equipType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Property texts are cleared and resources released before the base class tears the activity
     * down.
     */
    @Override
    public void destroy() {
        RolePropertyIntros.getInstance().clean();
        clean();
        super.destroy();
    }

    /**
     * Releases every image, child view and box set; it dereferences each image without a null
     * test, so it must run only once per instance, and no drawing may follow it.
     */
    public void clean() {
        itemsEquipManage.finishAll();
        imgBtnImgBack.recycle();
        imgBtnImgBack = null;
        imgBtn4tb.recycle();
        imgBtn4tb = null;
        imgBtn4t2.recycle();
        imgBtn4t2 = null;
        imgBtn2tRosy.recycle();
        imgBtn2tRosy = null;
        imgRoleIcos.recycle();
        imgRoleIcos = null;
        imgRoleLeftBg.recycle();
        imgRoleLeftBg = null;
        imgRoleTitle.recycle();
        imgRoleTitle = null;
        imgRoleTitleWo.recycle();
        imgRoleTitleWo = null;
        imgRoleBorder1.recycle();
        imgRoleBorder1 = null;
        imgBagBtnTexts.recycle();
        imgBagBtnTexts = null;
        imgBagBtnTexts2.recycle();
        imgBagBtnTexts2 = null;
        imgRoleLifeBg.recycle();
        imgRoleLifeBg = null;
        imgRoleLifeText.recycle();
        imgRoleLifeText = null;
        imgBtnBgRole.recycle();
        imgBtnBgRole = null;
        imgBtn2t2.recycle();
        imgBtn2t2 = null;
        imgBanTouMing.recycle();
        imgBanTouMing = null;
        imgRoleAvatarBg.recycle();
        imgRoleAvatarBg = null;
        server_bind_font.recycle();
        server_bind_font = null;
        ui_cw_fs.recycle();
        ui_cw_fs = null;
        btn_s_2t_b.recycle();
        btn_s_2t_b = null;
        if (itemOperate != null) {
            itemOperate.clean();
            itemOperate = null;
        }
        bagShow.clean();
        bagShow = null;
        equipShow.destroy();

        boxes.destroyBoxImg07();
        boxes.destroyBoxBag();
        boxes.destroyBoxQ5();
        boxes.destroyBoxQ4();
        boxes.destroyBoxPop2();

        acBg.destroy();

        if (infoBox != null) {
            infoBox.destroy();
            infoBox = null;
        }
        // The character figure is destroyed and detached from HeroData only when HeroData allows
        // it; otherwise it is kept for the next screen to reuse.
        if (HeroData.getInstance().isCanChangeRoleShow()) {
            roleShowSelf.destroy();
            HeroData.getInstance().setRoleShow(null);
            Debug.i("Rolebags roleShowSelf destroy");
        }

        closeHeroRename();

    }

    /**
     * Draws editor regions by key: 0 and 30 are framed boxes, and 7 is the character figure with
     * its background 10 pixels above the region, the figure 63 pixels below its top and the guild
     * name at 18 pixels.
     */
    @Override
    public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
        switch (key) {
            case 0:
                boxes.draw(g, (byte) 55, x, y, w, h);
                break;
            case 30:
                boxes.draw(g, (byte) 57, x, y, w, h);
                break;
            case 7:
                roleShowSelf.drawBackground(g, w / 2 + x, y - 10);
                roleShowSelf.draw(g, w / 2 + x, y + 63);
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.drawString(g, HeroData.getInstance().guildName, x + w / 2, y + 18, 1, 0xFFFFFF);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            default:
                break;
        }
    }

    /**
     * Draws each widget from its image module, then overlays a live value for keys 16 to 34; keys
     * 33 and 34 are lifted 5 pixels before drawing.
     */
    @Override
    public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
        if (iw.key == 33 || iw.key == 34) {
            sy -= 5;
        }
        ImageModule module = iw.module;
        iw.draw(g, sx, sy, iw.scale, module.clipX, module.clipY, module.clipW, module.clipH, iw.rotate);
        if (iw.key > 15 && iw.key < 35) {
            // Values are centred over the widget; a widget at sx 100 with clipW 40 centres its
            // text at x 120.
            int cx = sx + module.clipW / 2;
            g.setFont(SimpleUtil.SSMALL_FONT);
            switch (iw.key) {
                case 16:
                    HighGraphics.drawString(g, HeroData.getInstance().attack + "", cx, sy - 1, 1, 0);
                    break;
                case 17:
                    HighGraphics.drawString(g, HeroData.getInstance().defense + "", cx, sy - 1, 1, 0);
                    break;
                case 18:
                    HighGraphics.drawString(g, HeroData.getInstance().agility + "", cx, sy - 1, 1, 0);
                    break;
                case 19:
                    HighGraphics.drawString(g, HeroData.getInstance().luck + "", cx, sy - 1, 1, 0);
                    break;

                case 20:
                    HighGraphics.drawString(g, HeroData.getInstance().armor + "", cx, sy - 1, 1, 0);
                    break;
                case 21:
                    HighGraphics.drawString(g, HeroData.getInstance().hurt + "", cx, sy - 1, 1, 0);
                    break;
                // Life is drawn 23 pixels to the right of the widget in green rather than centred
                // on it.
                case 26:
                    HighGraphics.drawString(g, HeroData.getInstance().life + "", module.clipW + sx + 23, sy + 1, 1,
                            0xA6DE57);
                    break;
                case 27:
                    HighGraphics.drawString(g, HeroData.getInstance().title, sx + module.clipW / 2, sy + 2, 1, 0x00FFFFFF);
                    break;
                case 28:
                    HighGraphics.drawString(g, HeroData.getInstance().fighting + "", sx + module.clipW / 2, sy + 2, 1,
                            0x00FFFFFF);
                    break;
                case 29:
                    HighGraphics.drawString(g, HeroData.getInstance().winRate + "%", sx + module.clipW / 2, sy + 2, 1,
                            0x00FFFFFF);
                    break;
                // Keys 31 to 34 draw gold, gifts, ticket and honor with wealth types 1, 2, 0 and
                // 3, icon 5 pixels left of the widget and value 35 pixels right of it.
                case 31:
                    ImagesUtil.drawWealth(g, sx - 5, sy + module.clipH / 2, sx + 35, sy + module.clipH / 2, 1,
                            HeroData.getInstance().gold);
                    break;
                case 32:
                    ImagesUtil.drawWealth(g, sx - 5, sy + module.clipH / 2, sx + 35, sy + module.clipH / 2, 2,
                            HeroData.getInstance().gifts);
                    break;
                case 33:
                    ImagesUtil.drawWealth(g, sx - 5, sy + module.clipH / 2, sx + 35, sy + module.clipH / 2, 0,
                            HeroData.getInstance().ticket);
                    break;
                case 34:
                    ImagesUtil.drawWealth(g, sx - 5, sy + module.clipH / 2, sx + 35, sy + module.clipH / 2, 3,
                            HeroData.getInstance().honor);
                    break;
                default:
                    break;
            }
            g.setFont(SimpleUtil.SMALL_FONT);
        }
    }

    /**
     * Safe to call when no rename box is open; used by clean() and on a completed rename.
     */
    public void closeHeroRename() {
        if (heroRename != null) {
            heroRename.destroy();
            heroRename = null;
        }
    }

    /**
     * Only the rename box needs to know the screen has resumed.
     */
    @Override
    public void resume() {
        if (heroRename != null) {
            heroRename.resume();
        }
    }

}
