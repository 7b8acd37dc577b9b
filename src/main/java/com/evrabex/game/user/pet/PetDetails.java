/*
 * Renders and drives the detail panel of the pet currently selected in PetView, which is the
 * owning Activity cast to that type and the source of all pet data. Touches go to whichever
 * overlay is open: the item operation first, then the rename popup, otherwise the eight-button
 * ButtonLayout. Button presses come back through eventCallback, and switchOperator turns them into
 * PetHandler requests or into confirmation and item popups shown as TipActivity windows. Server
 * replies are not awaited: doing() polls the handler's one-shot flags each tick, clears each flag
 * before acting, and copies the results into the current pet. drawLayoutItem paints the buttons,
 * and draw adds the portrait, skills and stats.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.pet.PetSkillArray;
import com.evrabex.data.pet.PetSkillValue;
import com.evrabex.game.user.item.operate.ItemOperate;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetDetails extends Control implements IEventCallback, IAbsoluteLayoutItem {

    private Activity currentActivity;
    private PetHandler petHandler;

    /**
     * Slot frame strip and quality frame strip. The frame cell's source x is 0 normally, 82 when
     * pressed, and 164 for a skill slot with a negative option. The quality strip holds one
     * 54-pixel cell per quality level, starting at quality 1.
     */
    protected Image imgItemBg, imgItemqBg;
    private Image ui_cw_dikuang, ui_cw_ws, btn_2t_y, btn_s_2t_b, ui_but_cwxb,
            ui_cw_fs, role_icos, ui_cw_dj, ui_cw_sh;
    /**
     * Element badges indexed by the pet's element value; drawPetDetail draws no badge for values
     * of 6 or more.
     */
    private Image[] elementImages;
    /**
     * Ten 40x19 text cells cut from ui_cw_fs and used in normal/pressed pairs, as drawLayoutItem
     * picks them: 0/1 feed, 2/3 fight, 4/5 release, 6/7 rename, 8/9 treasure.
     */
    private AnimiModules menuText;

    private PetView petView;
    /**
     * Portrait animation, built lazily in doing() once both the icon image and its animation data
     * have downloaded. Setting it to null makes doing() rebuild it from the current pet.
     */
    private AnimiPlayer petAni;
    /**
     * Equipment column area; only its x, y and width are read, to place the three equipment slots.
     */
    private Rectangle rect;

    private ItemsArray petEquipedItems;
    private ButtonLayout btnLayout;

    /**
     * mb confirms abandoning training before another button action runs; TreasureMb carries the
     * status-dependent prompts raised by creatQuaryCancelBox.
     */
    private MessageBox mb, TreasureMb;
    private PetPropSelect foodSelect;
    private ItemOperate itemOperate;
    private ItemInfoBox infoBox;
    /**
     * Item targeted by the current feed, repair or equip action; handling the eat reply in doing()
     * sets it back to null.
     */
    private ItemValue itemValue = null;
    private PetEquipRepair repairMen;
    private PetRename petRename;
    private PetTreasure petTreasureBtn;

    /**
     * Tick counter cycling 0,1,2,3,0 in doing(); the portrait advances on even values, that is,
     * every second tick.
     */
    private int interval = 0;
    /**
     * Feed quantity chosen in the selector, clamped in eventCallback.
     */
    private short count;
    /**
     * Vertical nudge added to the baseline of each stat text in drawPetDetail.
     */
    private int OffY = -2;
    /**
     * Button action held back until the abandon-training confirmation is accepted.
     */
    private int nextOperation;
    /**
     * Which prompt TreasureMb is answering, as set in switchOperator: 0 fight, 1 feed, 2 treasure,
     * 3 release.
     */
    private int nowRegisterType;

    /**
     * Loads every image the panel uses and registers eight buttons in index order: three equipment
     * slots, then fight, treasure, rename, feed and release. switchOperator and drawLayoutItem
     * both switch on that index order, so adding or reordering buttons must update both.
     */
    public PetDetails(Activity act) {
        currentActivity = act;
        // The activity must be a PetView, otherwise this cast throws ClassCastException.
        petView = (PetView) currentActivity;
        petHandler = ConnPool.getPetHandler();

        imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
        imgItemqBg = ImagesUtil.createImage(R.drawable.item_q_type);
        ui_cw_dikuang = ImagesUtil.createImage(R.drawable.ui_cw_dikuang);
        ui_cw_ws = ImagesUtil.createImage(R.drawable.ui_cw_ws);
        btn_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
        btn_s_2t_b = ImagesUtil.createImage(R.drawable.btn_s_2t_b);
        ui_but_cwxb = ImagesUtil.createImage(R.drawable.ui_but_cwxb);
        ui_cw_fs = ImagesUtil.createImage(R.drawable.ui_cw_fs);
        role_icos = ImagesUtil.createImage(R.drawable.role_icos);
        ui_cw_dj = ImagesUtil.createImage(R.drawable.ui_cw_dj);
        ui_cw_sh = ImagesUtil.createImage(R.drawable.ui_cw_sh);
        elementImages = new Image[6];
        elementImages[0] = ImagesUtil.createImage(R.drawable.ui_cw_h);
        elementImages[1] = ImagesUtil.createImage(R.drawable.ui_cw_s);
        elementImages[2] = ImagesUtil.createImage(R.drawable.ui_cw_f);
        elementImages[3] = ImagesUtil.createImage(R.drawable.ui_cw_t);
        elementImages[4] = ImagesUtil.createImage(R.drawable.ui_cw_g);
        elementImages[5] = ImagesUtil.createImage(R.drawable.ui_cw_a);
        menuText = new AnimiModules();
        menuText.img = ui_cw_fs;
        // Two columns of 40-pixel cells over five rows of 19 pixels; each row holds one label in
        // its normal and pressed state.
        menuText.setModule(new short[][]{
                {0, 0, 40, 19},
                {40, 0, 40, 19},
                {0, 19, 40, 19},
                {40, 19, 40, 19},
                {0, 38, 40, 19},
                {40, 38, 40, 19},
                {0, 57, 40, 19},
                {40, 57, 40, 19},
                {0, 76, 40, 19},
                {40, 76, 40, 19}
        });

        // With these values the equipment slots sit at x = 16 + 300 - 82 = 234, and at y = 82, 146
        // and 210, one 64-pixel step apart.
        rect = new Rectangle(16, 82, 300, 400);

        // The panel is both the layout's item painter, through IAbsoluteLayoutItem, and its event
        // receiver, so presses arrive in eventCallback with sender == btnLayout.
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        // The draw area spans the full 800x480 screen. The action buttons below take the size of
        // the top half of ui_cw_dikuang, which is the half drawLayoutItem paints behind them.
        btnLayout.setDrawRect(0, 0, 800, 480);
        // 装备栏
        for (int i = 0; i < 3; i++)
            btnLayout.addItem(rect.x + rect.w - 82, rect.y + i * 64, 82, 64);
        // 出战
        btnLayout.addItem(20, 283, ui_cw_dikuang.getWidth(), ui_cw_dikuang.getHeight() / 2);
        // 寻宝
        btnLayout.addItem(164, 283, ui_cw_dikuang.getWidth(), ui_cw_dikuang.getHeight() / 2);
        // 改名
        btnLayout.addItem(151, 120, ui_cw_dikuang.getWidth(), ui_cw_dikuang.getHeight() / 2);
        // 喂食
        btnLayout.addItem(93, 283, ui_cw_dikuang.getWidth(), ui_cw_dikuang.getHeight() / 2);
        // 放生
        btnLayout.addItem(237, 283, ui_cw_dikuang.getWidth(), ui_cw_dikuang.getHeight() / 2);
    }

    /**
     * Caches the current pet's equipment list for slot drawing and slot presses. Call it after
     * PetView has set currentPet, and again whenever the pet changes, since this class assigns the
     * cache nowhere else.
     */
    public void initPetEquip() {
        petEquipedItems = petView.currentPet.equipList;
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // All input is ignored while PetView reports that it cannot accept presses.
        if (!petView.isCanPress())
            return false;

        // Only one receiver gets the press: an open item operation comes first, then the rename
        // popup, and the buttons only when neither is open. pointerDragged and pointerReleased
        // repeat the same priority.
        if (itemOperate != null)
            itemOperate.pointerPressed(x, y);
        else if (petRename != null)
            petRename.pointerPressed(x, y);
        else
            btnLayout.pointerPressed(x, y);

        // The result comes from Control's own handling, not from which receiver took the press.
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        if (!petView.isCanPress())
            return;
        if (itemOperate != null)
            itemOperate.pointerDragged(x, y);
        else if (petRename != null)
            petRename.pointerDragged(x, y);
        else
            btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (!petView.isCanPress())
            return;
        if (itemOperate != null)
            itemOperate.pointerReleased(x, y);
        else if (petRename != null)
            petRename.pointerReleased(x, y);
        else
            btnLayout.pointerReleased(x, y);
    }

    /**
     * Called once per frame to poll flags that PetHandler sets when replies arrive. Each flag is
     * cleared before its payload is used, so a reply is applied only once.
     */
    @Override
    public void doing() {
        // At 3 the next tick resets to 0, so the values run 0,1,2,3,0.
        if (interval > 2)
            interval = 0;
        else
            interval++;

        if (petHandler.petAbandonEnable) {
            petHandler.petAbandonEnable = false;
            // On a successful release the equipment list and pet display are reset, and the
            // portrait is dropped so the next pet's animation can be built.
            if (petHandler.petAbandonResult) {
                petView.resumeEquipList();
                petView.cleanPetDisplay();
                petAni = null;
            }
        }

        if (petHandler.petEatEnable) {
            petHandler.petEatEnable = false;
            // eatType 1 carries a full refresh of experience, level and combat values, while
            // eatType 0 updates only satiety. Any other type changes no stats but still clears
            // itemValue.
            if (petHandler.petEatPo.eatType == 1) {
                petView.currentPet.exp = petHandler.petEatPo.exp;
                petView.currentPet.maxExp = petHandler.petEatPo.maxExp;
                petView.currentPet.expPercent = petHandler.petEatPo.expPercent;
                petView.currentPet.leve = petHandler.petEatPo.level;
                petView.currentPet.trainLimit = petHandler.petEatPo.trainLimit;
                petView.currentPet.fight = petHandler.petEatPo.fight;
                petView.currentPet.defense = petHandler.petEatPo.defense;
                petView.currentPet.agile = petHandler.petEatPo.agile;
                petView.currentPet.lucky = petHandler.petEatPo.lucky;
                petView.currentPet.fightStrength = petHandler.petEatPo.fightStrength;
                // The evolution view is optional; when it exists, it is told whether the feeding
                // made the pet able to evolve.
                if (petView.petEvolve != null)
                    petView.petEvolve.updateEatEvolve(petHandler.petEatPo.canEvelove);
            } else if (petHandler.petEatPo.eatType == 0) {
                petView.currentPet.diet = petHandler.petEatPo.diet;
            }

            // The fed item is released whatever the eat outcome.
            itemValue = null;

        }

        if (petHandler.petRenameEnable) {
            petHandler.petRenameEnable = false;
            // The name and the next rename price change only when the server accepted the rename.
            if (petHandler.petRenameResult) {
                petView.currentPet.name = petHandler.petNewName;
                petView.currentPet.renamePrice = petHandler.renamePrice;
            }
        }

        if (petHandler.petStatusChangeEnable) {
            petHandler.petStatusChangeEnable = false;
            // Status decides which buttons are greyed and which prompts switchOperator raises, so
            // it is copied whenever a change arrives.
            petView.currentPet.status = petHandler.petStatus;
        }

        if (petRename != null)
            petRename.doing();

        // Checking each tick lets the two downloads finish in the background; the player is built
        // once and kept until something sets it to null.
        if (petView.currentPet != null && petView.currentPet.petIconImage.isDownloaded() && petView.currentPet.petIconAni.isDownloaded()) {
            if (petAni == null) {
                petAni = new AnimiPlayer(petView.currentPet.petIconAni.getAnimi());
                petAni.setImage(petView.currentPet.petIconImage.getImg());
            }
        }

        if (petView.currentPet != null && petAni != null) {
            // Advances on interval values 0 and 2, which is half the tick rate.
            if (interval % 2 == 0)
                petAni.nextFrame();
        }

        // A purchase reply is consumed here only while a repair dialog is open with Equipflag 0;
        // otherwise the flag stays set. A successful purchase (option 0) reopens the repair input.
        if (ConnPool.getItemHandler().buyItemEnable) {
            if (repairMen != null && repairMen.Equipflag == 0) {
                ConnPool.getItemHandler().buyItemEnable = false;
                WaitingShow.cancel();
                if (ConnPool.getItemHandler().buyItemOption == 0) {
                    if (repairMen != null)
                        repairMen.showInputBox();
                    else
                        itemBoxOperate(62, itemValue, infoBox == null ? currentActivity : infoBox
                                .getActivity());
                }
            }
        }

        // On success, the slot keyed by equipIndex is emptied in the pet's list, and the PetView
        // equipment list is rebuilt if that view is open.
        if (petHandler.petEquipUnloadEnable) {
            petHandler.petEquipUnloadEnable = false;
            if (petHandler.petEquipUnloadOption == 0) {
                petView.currentPet.equipList.replaceByKey(petHandler.equipIndex, null);
                if (PetView.isOpen)
                    PetView.getInstance().resumeEquipList();
            }
        }

        // The repair result is applied only while the repair dialog or the item info box is open;
        // otherwise the flag stays set until one is. The new durability is written onto itemValue,
        // the item chosen for repair.
        if (petHandler.petEquipRepairEnable) {
            if ((repairMen != null && repairMen.Equipflag == 0) || infoBox != null) {
                petHandler.petEquipRepairEnable = false;
                itemValue.getItemBase().setCurrentLastingness(petHandler.equipLasting);
            }
        }

        // Treasure data has arrived: the treasure window opens and the waiting indicator shown by
        // the request closes.
        if (petHandler.petDropInfoLoadEnable) {
            petHandler.petDropInfoLoadEnable = false;
            petTreasureBtn = new PetTreasure(petView);
            currentActivity.show(new TipActivity(petTreasureBtn, this));
            WaitingShow.cancel();
        }

        // Only the waiting indicator needs closing for this reply.
        if (petHandler.petEndTreasureInfoLoadEnable) {
            petHandler.petEndTreasureInfoLoadEnable = false;
            WaitingShow.cancel();
        }
    }

    /**
     * Draws the portrait, skill row and stat texts. The caller must first check that currentPet is
     * non-null, as draw does.
     */
    private void drawPetDetail(Graphics g) {
        if (petAni != null)
            petAni.draw(g, 172, 215);
        // One slot per learned skill, plus slot 0 for the inborn skill. Each slot is scaled to 70%
        // around its anchor ((i+1)*49, 345) by translating there, scaling and translating back, so
        // an 82-pixel frame shows as about 57 pixels without moving; for i = 2 the anchor x is
        // 147.
        for (int i = 0; i < petView.currentPet.skillCount + 1; i++) {
            // 技能框
            Canvas RotateCanvas = g.getCanvas();
            RotateCanvas.save();
            RotateCanvas.translate((i + 1) * 49, 345);
            RotateCanvas.scale(0.7f, 0.7f);
            RotateCanvas.translate((i + 1) * -49, -345);
            // Slot 0 always uses the normal frame cell; the other slots use the cell at source x
            // 164 when their skillOption is negative.
            if (i == 0) {
                HighGraphics.drawImage(g, imgItemBg, 49, 345, 0, 0, 82, 82, 2);
                if (petView.currentPet.bornSillImage.getImg() != null) {
                    HighGraphics.drawImage(g, petView.currentPet.bornSillImage.getImg(), 90, 345, 3);
                }
            } else
                HighGraphics.drawImage(g, imgItemBg, (i + 1) * 49, 345,
                        petView.currentPet.skillOption[i - 1] >= 0 ? 0 : 164, 0, 82, 82, 2);
            RotateCanvas.restore();


            // A skill icon is drawn only when the option equals 1 and skillItemList holds an item
            // for that slot. Its image is found by matching the item's skill id against every
            // entry of the global skill table, and it is drawn at its own 70% scale around a point
            // 30 pixels right of the frame anchor.
            if (i > 0 && petView.currentPet.skillOption[i - 1] == 1 && petView.currentPet.skillItemList.containsKey(i - 1)) {
                ItemValue skillItem = null;
                if (petView.currentPet.skillItemList.get(i - 1) instanceof ItemValue)
                    skillItem = petView.currentPet.skillItemList.get(i - 1);
                RotateCanvas = g.getCanvas();
                RotateCanvas.save();
                RotateCanvas.translate((i + 1) * 49 + 30, 345);
                RotateCanvas.scale(0.7f, 0.7f);
                RotateCanvas.translate((i + 1) * -49 - 30, -345);
                for (PetSkillValue skillValue : PetSkillArray.getInstance().getSkillArray()) {
                    if (skillValue.skillId == skillItem.getItemBase().getSkillId()) {
                        if (skillValue.skillImage.getImg() != null)
                            HighGraphics.drawImage(g, skillValue.skillImage.getImg(),
                                    (i + 1) * 49 + 30, 345, 3);
                    }
                }
                RotateCanvas.restore();
            }

        }

        // Smallest font for the stat texts; the element badge further down switches to SMALL_FONT.
        g.setFont(SimpleUtil.SSMALL_FONT);
        // 等级
        ImagesUtil.drawRoleLevel(g, petView.currentPet.leve, 122, 80);
        // 昵称
        HighGraphics.drawString(g, petView.currentPet.name, 183, 93 - SimpleUtil.SSMALL_FONT_HEIGHT
                / 2 + OffY, 3, 0xffda44);
        // 战斗力
        UIUtil.drawTraceString(g, petView.currentPet.fightStrength + "", 1, 72, 407 + OffY, 0xdfc140,
                0x864900, 1);
        // 血
        HighGraphics.drawString(g, petView.currentPet.life + "", 72, 446 + OffY, 1, 0xbdf6ff);
        // 经验百分比
        drawPercentage(g, petView.currentPet.expPercent, 168, 399);
        // Percentage text placed to the right of the experience bar drawn at x 168.
        HighGraphics.drawString(g, new StringBuilder().append(petView.currentPet.expPercent)
                .append("%").toString(), 232, 398 + OffY, 1, 0);
        // 攻防捷幸
        HighGraphics.drawString(g, petView.currentPet.fight + "", 192, 422 + OffY, 1, 0xbdf6ff);
        HighGraphics.drawString(g, petView.currentPet.defense + "", 192, 446 + OffY, 1, 0xbdf6ff);
        HighGraphics.drawString(g, petView.currentPet.agile + "", 288, 422 + OffY, 1, 0xbdf6ff);
        HighGraphics.drawString(g, petView.currentPet.lucky + "", 288, 446 + OffY, 1, 0xbdf6ff);
        // 饱食度百分比
        HighGraphics.drawImage(g, role_icos, 156, 263, 3, 93, petView.currentPet.diet * 100 / petView.currentPet.maxDiet * 85 / 100, 14);
        // The bar just above is cut from role_icos at source x 93, with width diet*100/maxDiet
        // scaled to 85 pixels using integer division; for example, diet 30 of 60 gives 50*85/100 =
        // 42. This line prints the raw diet value beside it.
        HighGraphics.drawString(g, petView.currentPet.diet + "", 181, 263 + OffY, 0);

        // 属性
        g.setFont(SimpleUtil.SMALL_FONT);
        // Element values of 6 or more have no badge, and nothing is drawn for them.
        if (petView.currentPet.element < elementImages.length) {
            HighGraphics.drawImage(g, elementImages[petView.currentPet.element], 120, 138, 3);
            ImagesUtil.drawPetElementLeve(g, 120, 138, petView.currentPet.elementLv);
        }
    }

    /**
     * Draws a three-part bar from role_icos at source y 64: a 5-pixel left cap, a middle cut from
     * source x 8 at up to 75 pixels and stretched 1.52 times horizontally, and a right cap from
     * source x 83. Values above 100 are capped first.
     */
    private void drawPercentage(Graphics g, int percentage, int x, int y) {
        if (percentage > 100)
            percentage = 100;
        // Up to 5 percent, only part of the left cap shows, one pixel per percent.
        if (percentage <= 5) {
            HighGraphics.drawImage(g, role_icos, x, y, 3, 64, percentage, 14);
        } else if (percentage > 5 && percentage <= 95) {
            HighGraphics.drawImage(g, role_icos, x, y, 3, 64, 5, 14);
            Canvas RotateCanvas = g.getCanvas();
            RotateCanvas.save();
            RotateCanvas.translate(x + 5, y);
            RotateCanvas.scale(1.52f, 1);
            RotateCanvas.translate(-x - 5, -y);
            HighGraphics.drawImage(g, role_icos, x + 5, y, 8, 64, (percentage - 5) * 75 / 90, 14);
            RotateCanvas.restore();
        } else if (percentage > 95) {
            HighGraphics.drawImage(g, role_icos, x, y, 3, 64, 5, 14);
            Canvas RotateCanvas = g.getCanvas();
            RotateCanvas.save();
            RotateCanvas.translate(x + 5, y);
            RotateCanvas.scale(1.52f, 1);
            RotateCanvas.translate(-x - 5, -y);
            HighGraphics.drawImage(g, role_icos, x + 5, y, 8, 64, 75, 14);
            RotateCanvas.restore();
            HighGraphics.drawImage(g, role_icos, x + 114 + 5, y, 83, 64, percentage - 95, 14);
        }
    }

    /**
     * Buttons first, then the pet details over them, then the item operation overlay on top. The
     * rename popup is not drawn here; drawRenamePop paints it.
     */
    @Override
    public void draw(Graphics g) {
        btnLayout.draw(g);

        if (petView.currentPet != null) {
            drawPetDetail(g);
        }

        if (itemOperate != null)
            itemOperate.draw(g);
    }

    public void drawRenamePop(Graphics g) {
        if (petRename != null)
            petRename.draw(g);
    }

    /**
     * False while the rename popup is open.
     */
    public boolean canPress() {
        return petRename == null;
    }

    /**
     * Replacing the portrait, or passing null, also decides whether doing() rebuilds it from the
     * current pet's downloads.
     */
    public void setCurrentPetAni(AnimiPlayer currentPetAni) {
        petAni = currentPetAni;
    }

    public void setEventCallback(IEventCallback callback) {
        eventCallback = callback;
    }

    /**
     * Dispatches by sender, comparing it by identity with each popup field; most branches drop
     * their popup field once the final answer is in.
     */
    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == btnLayout) {
            // Event 0 is a button press, and its value picks the action in switchOperator. While
            // training runs (currentOperation 0 with trainingPressed), the action is held in
            // nextOperation and the player must first confirm giving up training.
            if (result.event == 0) {
                if (petView.currentPet != null)
                    if (petView.currentOperation == 0 && petView.petTrain != null && petView.petTrain.trainingPressed) {
                        creatQuaryBox();
                        nextOperation = result.value;
                    } else
                        switchOperator(result.value);
            }
        } else if (sender == mb) {
            // The box is disposed on any answer. Only confirmation (event 0) runs the held action
            // and then abandons training.
            mb.destroy();
            mb = null;
            if (result.event == 0) {
                switchOperator(nextOperation);
                petView.petTrain.giveUpTrain();
            }
        } else if (sender == foodSelect) {
            // A count above 99 is refused with a tip, and the selector stays open. This guard also
            // keeps the later byte cast of the count in range.
            if (result.event == 0 && foodSelect.getSelectCount() > 99) {
                MessageManager.getInstance().addMessageItem(
                        new MessageItem(Strings.getString(R.string.square_tip37), 3000L));
                return;
            }
            if (result.event == 0) {
                // Clamps the count: 0 becomes 1, and anything over the selected stack becomes the
                // stack size, so 20 chosen from a stack of 12 gives 12.
                count = (byte) foodSelect.getSelectCount();
                if (count == 0)
                    count = 1;
                else if (count > foodSelect.getSelectItem().getCount()) {
                    count = (byte) foodSelect.getSelectItem().getCount();
                }
                foodSelect.destroy();
                foodSelect = null;
            } else if (result.event == 3) {
                // Event 3 sends the eat request for the selected item; itemValue keeps that item
                // until doing() clears it on the reply.
                itemValue = foodSelect.getSelectItem();
                petHandler.reqPetEat(petView.currentPet.petId, itemValue.getKey());
            }
        } else if (sender == infoBox) {
            if (result.event == 0) {
                // Values 53 and 62 are the two actions showInfoBox initialised the box with; both
                // forward the box's item to itemBoxOperate.
                if (result.value == 53) {
                    itemValue = infoBox.getItemValue();
                    itemBoxOperate(result.value, itemValue, infoBox.getActivity());
                } else if (result.value == 62) {
                    itemValue = infoBox.getItemValue();
                    itemBoxOperate(result.value, itemValue, infoBox.getActivity());
                }
            } else if (result.event == 1) {
                // Closing the info box also drops any repair dialog tied to it.
                infoBox.destroy();
                infoBox = null;
                repairMen = null;
            }
        } else if (sender == TreasureMb) {
            if (result.event == 0) {
                TreasureMb.destroy();
                TreasureMb = null;
                // Each prompt type 0 to 3 resolves the same way once confirmed: a drop request for
                // the pet, with the waiting indicator shown. Other values, and any answer other
                // than confirmation, only close the box.
                switch (nowRegisterType) {
                    case 3:
                    case 2:
                    case 1:
                    case 0:
                        petHandler.reqPetDrop(petView.currentPet.petId);
                        WaitingShow.show();
                        break;
                }
            } else {
                TreasureMb.destroy();
                TreasureMb = null;
            }
        } else if (sender == repairMen) {
            // The repair dialog is released first. On confirmation, the repair request carries the
            // item key and the amount from result.value narrowed to short.
            repairMen = null;
            if (result.event == 0)
                petHandler.reqPetRepairEquip(petView.currentPet.petId, (byte) 2, itemValue.getKey(),
                        (short) result.value);
        } else if (sender == itemOperate) {
            // The item operation has finished: it is cleaned up, and any leftover info box is
            // closed.
            itemOperate.clean();
            itemOperate = null;
            cleanItemBox();
        }
    }

    /**
     * Maps a button index to its action, with case labels following the constructor's button
     * order. Index 2 is the third equipment slot and does nothing. cx is the x at which equipment
     * info boxes are placed.
     */
    private void switchOperator(int operation) {
        ItemValue itemValue;
        int cx = 335;
        switch (operation) {
            case 4:// 寻宝
                // A pet with status 1 asks for confirmation first (prompt type 2); any other
                // status requests the drop straight away.
                if (petView.currentPet.status == 1) {
                    nowRegisterType = 2;
                    creatQuaryCancelBox(Strings.format(R.string.pet_fightTreasure), 0);
                } else {
                    petHandler.reqPetDrop(petView.currentPet.petId);
                    WaitingShow.show();
                }
                break;
            // Slots 0 and 1 open the info box for the item equipped under that key; an empty slot
            // does nothing.
            case 0:
                itemValue = petEquipedItems.getByKey((short) 0);
                if (itemValue != null) {
                    showInfoBox(cx, itemValue, true);
                    currentActivity.show(new TipActivity(infoBox, this));
                }
                break;
            case 1:
                itemValue = petEquipedItems.getByKey((short) 1);
                if (itemValue != null) {
                    showInfoBox(cx, itemValue, true);
                    currentActivity.show(new TipActivity(infoBox, this));
                }
                break;
            case 2:
                break;
            case 3:// 出战
                // Toggles status 0 and 1 by request, while status 3 must first be confirmed
                // (prompt type 0); other statuses do nothing. The new status is applied later,
                // from the handler flag in doing().
                if (petView.currentPet.status == 0)
                    petHandler.reqPetStatusChange(petView.currentPet.petId, (byte) 1);
                else if (petView.currentPet.status == 1)
                    petHandler.reqPetStatusChange(petView.currentPet.petId, (byte) 0);
                else if (petView.currentPet.status == 3) {
                    nowRegisterType = 0;
                    creatQuaryCancelBox(Strings.format(R.string.pet_TreasureToFight), 1);
                }
                break;
            case 5:// 改名
                // The rename popup makes canPress false and takes over input until closePetRename.
                petRename = new PetRename(currentActivity, petView.currentPet);
                break;
            case 6:// 喂食
                // Status 3 asks for confirmation first, as fighting does; otherwise the feed
                // selector opens with this panel as its callback.
                if (petView.currentPet.status == 3) {
                    nowRegisterType = 1;
                    creatQuaryCancelBox(Strings.format(R.string.pet_TreasureToFight), 1);
                } else {
                    foodSelect = new PetPropSelect(this, (byte) 1, (byte) 0, currentActivity, null);
                    currentActivity.show(new TipActivity(foodSelect, this));
                }
                break;
            case 7:// 放生
                // Same status 3 confirmation; otherwise the release dialog opens for the current
                // pet.
                if (petView.currentPet.status == 3) {
                    nowRegisterType = 3;
                    creatQuaryCancelBox(Strings.format(R.string.pet_TreasureToFight), 1);
                } else
                    currentActivity
                            .show(new TipActivity(new PetAbandon(petView.currentPet), this));
                break;
        }
    }

    /**
     * type 1 and any other value differ only in the byte passed to MessageBox.init. Both store the
     * box in TreasureMb so eventCallback can recognise its answer.
     */
    private void creatQuaryCancelBox(String message, int type) {
        if (type == 1) {
            TreasureMb = new MessageBox();
            TreasureMb.init(message, (byte) 1,
                    63231);
            currentActivity.show(new TipActivity(TreasureMb, this));
        } else {
            TreasureMb = new MessageBox();
            TreasureMb.init(message, (byte) 0,
                    63231);
            currentActivity.show(new TipActivity(TreasureMb, this));
        }
    }

    /**
     * Replaces any open info box. The new box is placed at x and initialised with actions 53 and
     * 62, the values eventCallback handles.
     */
    private void showInfoBox(int x, ItemValue iv, boolean isBag) {
        if (infoBox != null) {
            infoBox.destroy();
            infoBox = null;
        }
        infoBox = new ItemInfoBox(iv);
        infoBox.setLocation(x);
        infoBox.init((byte) 53, (byte) 62);
    }

    /**
     * Does nothing when no box is open.
     */
    private void cleanItemBox() {
        if (infoBox != null) {
            infoBox.destroy();
            infoBox = null;
        }
    }

    /**
     * Runs an item action on iv, which must not be null because the log line reads its name.
     */
    private void itemBoxOperate(int flag, final ItemValue iv, Activity activity) {
        Debug.i("PetDetail flag=" + flag + " iv=" + iv.getItemBase().getName());
        switch (flag) {
            // Equip and unequip both go through PetEquipItemOperate, which becomes the input and
            // draw overlay; the info box closes at once.
            case 52:// 装备
            case 53:// 卸下装备
                itemOperate = new PetEquipItemOperate(iv, this, activity, petView.currentPet);
                itemOperate.operate(flag);
                cleanItemBox();
                break;
            case 62:// 维修装备
                // Repair opens only for items below maximum durability; a full item only shows a
                // tip.
                if (iv.getItemBase().getCurrentLastingness() < iv.getItemBase()
                        .getMaxLastingness()) {
                    repairMen = new PetEquipRepair(iv, activity, this, (byte) (0));
                } else
                    MessageManager.getInstance().addMessageItem(
                            new MessageItem(Strings
                                    .getString(R.string.pet_not_needRepair)));
                break;
        }
    }

    /**
     * Indices 0 to 2 are the equipment slots.
     */
    public Rectangle getEquipRect(int index) {
        return btnLayout.getRectangle(index);
    }

    /**
     * Disposes the rename popup and so re-enables button input; does nothing if no popup is open.
     */
    public void closePetRename() {
        if (petRename != null) {
            petRename.destroy();
            petRename = null;
        }
    }

    /**
     * Asks whether to abandon training; the answer returns to eventCallback with sender == mb.
     */
    private void creatQuaryBox() {
        mb = new MessageBox();
        mb.init(Strings.getString(R.string.petGiveupTrain), (byte) 1,
                63231);
        currentActivity.show(new TipActivity(mb, this));
    }

    /**
     * Passes resume on to the rename popup if one is open.
     */
    public void resume() {
        if (petRename != null)
            petRename.resume();
    }

    /**
     * Recycles every image loaded in the constructor and disposes the rename popup and any item
     * operation. The panel must not be drawn afterwards, since the image fields are then null.
     */
    @Override
    public void destroy() {
        super.destroy();
        imgItemBg.recycle();
        imgItemBg = null;
        imgItemqBg.recycle();
        imgItemqBg = null;
        ui_cw_dikuang.recycle();
        ui_cw_dikuang = null;
        ui_cw_ws.recycle();
        ui_cw_ws = null;
        btn_2t_y.recycle();
        btn_2t_y = null;
        btn_s_2t_b.recycle();
        btn_s_2t_b = null;
        ui_but_cwxb.recycle();
        ui_but_cwxb = null;
        ui_cw_fs.recycle();
        ui_cw_fs = null;
        role_icos.recycle();
        role_icos = null;
        ui_cw_dj.recycle();
        ui_cw_dj = null;
        ui_cw_sh.recycle();
        ui_cw_sh = null;

        closePetRename();
        for (int i = 0; i < elementImages.length; i++) {
            elementImages[i].recycle();
            elementImages[i] = null;
        }

        if (itemOperate != null) {
            itemOperate.clean();
            itemOperate = null;
        }
    }

    /**
     * Paints the button with the given index in its layout rectangle. Slot frames use source x 82
     * when pressed, and the two-state button strips use their lower half when pressed. Fight, feed
     * and release are greyed while status is 3, and treasure while status is 1.
     */
    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        switch (index) {
            case 0:// 武器
                // 背景
                HighGraphics.drawImage(g, imgItemBg, x, y - 10, isPressed ? 82 : 0, 0, 82, 82);
                // 文字
                HighGraphics.drawImage(g, ui_cw_dj, x + w / 2, y + h / 2, 0, 22, 42, 22, 3);
                // An equipped item gets a quality frame from the cell at (quality - 1) * 54 under
                // its icon; quality 3, for example, reads from y 108.
                if (petEquipedItems != null && petView.currentPet != null) {
                    ItemValue iv = petEquipedItems.getByKey((short) 0);
                    if (iv != null) {// 有装备
                        HighGraphics.drawImage(g, imgItemqBg, x + w / 2, y + h / 2, 0, (iv.getItemBase().getQuality() - 1) * 54, 54, 54, 3);
                        iv.draw(g, w / 2 + x, h / 2 + y, true);
                    }
                }
                break;
            case 1:// 防具
                HighGraphics.drawImage(g, imgItemBg, x, y - 10, isPressed ? 82 : 0, 0, 82, 82);
                // Same layout as slot 0 but with the label cell at y 0; slot 2 uses y 44 and never
                // shows an item.
                HighGraphics.drawImage(g, ui_cw_dj, x + w / 2, y + h / 2, 0, 0, 42, 22, 3);
                if (petEquipedItems != null && petView.currentPet != null) {
                    ItemValue iv = petEquipedItems.getByKey((short) 1);
                    if (iv != null) {// 有装备
                        HighGraphics.drawImage(g, imgItemqBg, x + w / 2, y + h / 2, 0, (iv.getItemBase().getQuality() - 1) * 54, 54, 54, 3);
                        iv.draw(g, w / 2 + x, h / 2 + y, true);
                    }
                }
                break;
            case 2:
                HighGraphics.drawImage(g, imgItemBg, x, y - 10, isPressed ? 82 : 0, 0, 82, 82);
                HighGraphics.drawImage(g, ui_cw_dj, x + w / 2, y + h / 2, 0, 44, 42, 22, 3);
                break;
            case 3:
                // 出战
                HighGraphics.drawImage(g, ui_cw_dikuang, x, y, 0, 0, ui_cw_dikuang.getWidth(), ui_cw_dikuang.getHeight() / 2);
                HighGraphics.drawImage(g, btn_2t_y, x + w / 2, y + h / 2, 0, isPressed ? btn_2t_y.getHeight() / 2 : 0, btn_2t_y.getWidth(), btn_2t_y.getHeight() / 2, 3, checkPetState((byte) 3) ? UIUtil.getGrayPaint() : null);
                // A pet with status 1 shows the ui_cw_sh label instead of text cells 2/3.
                if (petView.currentPet != null && petView.currentPet.status == 1) {
                    HighGraphics.drawImage(g, ui_cw_sh, x + w / 2, y + h / 2, 3, checkPetState((byte) 3) ? UIUtil.getGrayPaint() : null);
                } else {
                    menuText.drawModule(g, x + w / 2, y + h / 2,
                            isPressed ? 3 : 2, 3,
                            checkPetState((byte) 3) ? UIUtil.getGrayPaint() : null);
                }
                break;
            case 4:
                // 寻宝
                HighGraphics.drawImage(g, ui_cw_dikuang, x, y, 0, 0, ui_cw_dikuang.getWidth(), ui_cw_dikuang.getHeight() / 2);
                HighGraphics.drawImage(g, ui_but_cwxb, x + w / 2, y + h / 2, 0, isPressed ? ui_but_cwxb.getHeight() / 2 : 0, ui_but_cwxb.getWidth(), ui_but_cwxb.getHeight() / 2, 3, checkPetState((byte) 1) ? UIUtil.getGrayPaint() : null);
                menuText.drawModule(g, x + w / 2, y + h / 2,
                        isPressed ? 9 : 8, 3,
                        checkPetState((byte) 1) ? UIUtil.getGrayPaint() : null);
                break;
            case 5:
                // 改名
                HighGraphics.drawImage(g, btn_s_2t_b, x + w / 2, y + h / 2, 0, isPressed ? btn_s_2t_b.getHeight() / 2 : 0, btn_s_2t_b.getWidth(), btn_s_2t_b.getHeight() / 2, 3);
                menuText.drawModule(g, x + w / 2, y + h / 2,
                        isPressed ? 7 : 6, 3);
                break;
            case 6:
                // 喂食
                HighGraphics.drawImage(g, ui_cw_dikuang, x, y, 0, 0, ui_cw_dikuang.getWidth(), ui_cw_dikuang.getHeight() / 2);
                HighGraphics.drawImage(g, ui_cw_ws, x + w / 2, y + h / 2, 0, isPressed ? ui_cw_ws.getHeight() / 2 : 0, ui_cw_ws.getWidth(), ui_cw_ws.getHeight() / 2, 3, checkPetState((byte) 3) ? UIUtil.getGrayPaint() : null);
                menuText.drawModule(g, x + w / 2, y + h / 2,
                        isPressed ? 1 : 0, 3,
                        checkPetState((byte) 3) ? UIUtil.getGrayPaint() : null);
                break;
            case 7:
                // 放生
                HighGraphics.drawImage(g, ui_cw_dikuang, x, y, 0, 0, ui_cw_dikuang.getWidth(), ui_cw_dikuang.getHeight() / 2);
                HighGraphics.drawImage(g, btn_s_2t_b, x + w / 2, y + h / 2, 0, isPressed ? btn_s_2t_b.getHeight() / 2 : 0, btn_s_2t_b.getWidth(), btn_s_2t_b.getHeight() / 2, 3, checkPetState((byte) 3) ? UIUtil.getGrayPaint() : null);
                menuText.drawModule(g, x + w / 2, y + h / 2,
                        isPressed ? 5 : 4, 3,
                        checkPetState((byte) 3) ? UIUtil.getGrayPaint() : null);
                break;
        }
    }

    /**
     * Returns false when there is no current pet, so no button is greyed then.
     */
    public boolean checkPetState(byte state) {
        if (petView.currentPet != null && petView.currentPet.status == state)
            return true;
        else
            return false;
    }
}
