/*
 * Displays a popup with the pets of one role, showing the stats, skills and equipment of one
 * selected pet. The constructor loads images, lays out three pet slots and three equipment
 * buttons, and then asks PetHandler for the role's pet list. Replies arrive asynchronously, and
 * doing() picks them up on each tick by checking and clearing the handler's flags. A list reply
 * fills petList and asks for details of the pet whose id was passed in. A details reply sets
 * currentPet, and its animation is built once both icon assets have downloaded. Tapping a slot
 * requests another pet's details, and tapping an equipment button opens an item tip.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.pet.PetIndexPo;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.data.pet.PetSkillArray;
import com.evrabex.data.pet.PetSkillValue;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetRankingShow extends PopBox implements IEventCallback, IDrawUIEditor {
    /**
     * Slot indices that match both the petIndex keys of petList and the item ids 0 to 2 of the
     * petChange tab layout.
     */
    public static final byte PET_ONE = 0x00;
    public static final byte PET_TWO = 0x01;
    public static final byte PET_THREE = 0x02;
    /**
     * Keyed by slot index (petIndex) rather than by pet id, so a slot tap looks up its pet
     * directly. It is cleared in init and in initPetList.
     */
    public Hashtable<Byte, PetIndexPo> petList = new Hashtable<Byte, PetIndexPo>();

    /**
     * Stays null until a details reply is consumed in doing(), and is reset to null on a slot
     * change. The detail drawing and the button taps check it first.
     */
    public PetInfoPo currentPet;

    private ItemInfoBox infoBox;
    /**
     * Copied from currentPet.equipList. Key 0 is drawn and opened by button 0, and key 1 by button
     * 1. It is not cleared on a slot change, so the readers also check currentPet.
     */
    private ItemsArray petEquipedItems;

    /**
     * Set back to null whenever the pet changes, so that doing() rebuilds the animation from the
     * new pet's downloaded assets.
     */
    private AnimiPlayer petAni = null;

    /**
     * Draws the three equipment buttons. Each button shows a frame that shifts 82 px in the source
     * when pressed, then a label cut from ui_cw_dj at source row 22, 0 or 42. Only buttons 0 and 1
     * draw an item over the label.
     */
    private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int itemX, int itemY, int w, int h, boolean isPressed) {
            switch (index) {
                case 0:
                    HighGraphics.drawImage(g, imgItemBg, itemX, itemY - 10, isPressed ? 82 : 0, 0, 82, 82);
                    HighGraphics.drawImage(g, ui_cw_dj, itemX + w / 2, itemY + h / 2, 0, 22, 42, 22, 3);
                    if (petEquipedItems != null && currentPet != null) {
                        ItemValue weapon = petEquipedItems.getByKey((short) 0);
                        if (weapon != null) {
                            // Quality picks a 54 px row of the quality backdrop. For example,
                            // quality 3 reads source y (3-1)*54 = 108.
                            HighGraphics.drawImage(g, imgItemqBg, itemX + w / 2, itemY + h / 2, 0, (weapon.getItemBase().getQuality() - 1) * 54, 54, 54, 3);
                            weapon.draw(g, w / 2 + itemX, h / 2 + itemY, true);
                        }
                    }
                    break;
                case 1:
                    HighGraphics.drawImage(g, imgItemBg, itemX, itemY - 10, isPressed ? 82 : 0, 0, 82, 82);
                    HighGraphics.drawImage(g, ui_cw_dj, itemX + w / 2, itemY + h / 2, 0, 0, 42, 22, 3);
                    if (petEquipedItems != null && currentPet != null) {
                        ItemValue armor = petEquipedItems.getByKey((short) 1);
                        if (armor != null) {
                            HighGraphics.drawImage(g, imgItemqBg, itemX + w / 2, itemY + h / 2, 0, (armor.getItemBase().getQuality() - 1) * 54, 54, 54, 3);
                            armor.draw(g, w / 2 + itemX, h / 2 + itemY, true);
                        }
                    }
                    break;
                case 2:
                    HighGraphics.drawImage(g, imgItemBg, itemX, itemY - 10, isPressed ? 82 : 0, 0, 82, 82);
                    HighGraphics.drawImage(g, ui_cw_dj, itemX + w / 2, itemY + h / 2, 0, 42, 42, 22, 3);
                    break;
            }
        }
    };

    /**
     * Draws the pet slots. A pressed slot gets a glow centred on the slot frame, and each occupied
     * slot shows its pet icon 5 px above centre.
     */
    private IAbsoluteLayoutItem drawLayoutPetItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int itemX, int itemY, int w, int h, boolean isPressed) {

            if (isPressed) {
                HighGraphics.drawImage(g, ui_cw_light, ui_cw_cwdikuang.getWidth() / 2 + itemX, ui_cw_cwdikuang.getHeight() / 2 + itemY, 3);
            }
            byte petIndex = (byte) index;
            // An empty slot draws nothing here, so it shows only the frame that drawUIEditor key
            // 30 paints.
            if (petList.containsKey(petIndex)) {
                PetIndexPo po = null;
                if (petList.get(petIndex) instanceof PetIndexPo) {
                    po = petList.get(petIndex);
                }
                if (po.petIconImage.getImg() != null) {
                    HighGraphics.drawImage(g, po.petIconImage.getImg(), ui_cw_cwdikuang.getWidth() / 2 + itemX, ui_cw_cwdikuang.getHeight() / 2 + itemY - 5, 3);
                }
            }
        }
    };
    /**
     * Cycles 0,1,2,3,0 in doing(). The animation advances when the updated value is even, which is
     * every second tick.
     */
    private int interval = 0;
    private PetHandler pethandler = ConnPool.getPetHandler();
    private int roleId;
    private int petId;

    /**
     * x sets the box position and tempX. offY -30 moves every drawn element up, and tempY -2
     * nudges text baselines.
     */
    public PetRankingShow(int x, int y, int roleId, int petId) {
        this.roleId = roleId;
        this.petId = petId;
        tempX = x;
        tempY = -2;
        offY = -30;
        setBoxRectangle(x, y, 307, 400);
        imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
        imgItemqBg = ImagesUtil.createImage(R.drawable.item_q_type);
        ui_cw_xx = ImagesUtil.createImage(R.drawable.ui_cw_xx);
        ui_cw_cwdikuang = ImagesUtil.createImage(R.drawable.ui_cw_cwdikuang);
        ui_cw_light = ImagesUtil.createImage(R.drawable.ui_cw_light);
        ui_cw_z = ImagesUtil.createImage(R.drawable.ui_cw_z);
        ui_cw_dj = ImagesUtil.createImage(R.drawable.ui_cw_dj);
        elementImages = new Image[6];
        elementImages[0] = ImagesUtil.createImage(R.drawable.ui_cw_h);
        elementImages[1] = ImagesUtil.createImage(R.drawable.ui_cw_s);
        elementImages[2] = ImagesUtil.createImage(R.drawable.ui_cw_f);
        elementImages[3] = ImagesUtil.createImage(R.drawable.ui_cw_t);
        elementImages[4] = ImagesUtil.createImage(R.drawable.ui_cw_g);
        elementImages[5] = ImagesUtil.createImage(R.drawable.ui_cw_a);
        gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
        role_show_bg2 = ImagesUtil.createImage(R.drawable.role_show_bg2);
        role_show_bg = ImagesUtil.createImage(R.drawable.role_show_bg);
        ui_cw_sx = ImagesUtil.createImage(R.drawable.ui_cw_sx);
        role_icos = ImagesUtil.createImage(R.drawable.role_icos);
        buy_line = ImagesUtil.createImage(R.drawable.buy_line);
        bantouming = ImagesUtil.createImage(R.drawable.bantouming);
        ui_cw_smz = ImagesUtil.createImage(R.drawable.ui_cw_smz);
        ui_cw_zdl = ImagesUtil.createImage(R.drawable.ui_cw_zdl);
        chat_bg11 = ImagesUtil.createImage(R.drawable.chat_bg11);
        ui_cw_jn = ImagesUtil.createImage(R.drawable.ui_cw_jn);

        // The layout is loaded from a UI-editor resource. Widgets with custom drawing call back
        // into drawUIEditor.
        uiEditor = new UIEditor("/ui/pet/pet_ranking", this);
        uiEditor.initImages(new Image[]{
                gold_bg, role_show_bg2, role_show_bg, ui_cw_sx,
                role_icos, buy_line, bantouming, ui_cw_smz, ui_cw_zdl,
                chat_bg11, ui_cw_jn
        });
        ImagesUtil.loadImgPetElementLevel();

        // Widget 30 frames the pet slots. Its rectangle is shifted by the same offsets, so the
        // touch areas line up with the frames drawn for key 30.
        Rectangle petRect = uiEditor.getRectWidget(30).getRectangle();
        petRect.x += tempX;
        petRect.y += offY;

        petChange = new TabChange(null, drawLayoutPetItem);
        petChange.setDrawRect(0, 0, 800, 480);
        petChange.setIEventCallback(this);
        int i;
        // The three slot areas stack down by the frame height and are shifted -5 px, matching the
        // frames drawn in drawUIEditor.
        for (i = 0; i < 3; i++) {
            petChange.addItem(petRect.x - 5, petRect.y + ui_cw_cwdikuang.getHeight() * i - 5, ui_cw_cwdikuang.getWidth(), ui_cw_cwdikuang.getHeight());
        }
        // Slot 0 is the default until the list reply selects the slot of the requested pet.
        currentStatus = PET_ONE;
        petChange.setSelectedID(currentStatus);

        // Only x, y and w are used. The buttons sit at the right edge, at eb.x + 300 - 82 = rectX
        // + 234, spaced 64 px apart from offY + 82.
        Rectangle eb = new Rectangle(rectX +16, offY + 82, 300, 400);
        btnLayout = new ButtonLayout(null, drawLayoutItem);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, 800, 480);
        for (i = 0; i < 3; i++) {
            btnLayout.addItem(eb.x + eb.w - 82, eb.y + i * 64, 82, 64);
        }

        // These box images back the boxes.draw calls in drawUIEditor and are released again in
        // destroy.
        boxes.loadBoxImg21();
        boxes.loadBoxPop();
        boxes.loadBoxPop2();
        boxes.loadBoxImg28();
        init();
    }

    /**
     * Clears the handler's petIdList before the request, so that doing() cannot take an earlier
     * role's list for this reply. The reply arrives through PetListEnable.
     */
    public void init() {
        petList.clear();
        pethandler.petIdList.clear();
        if (currentPet != null) {
            currentPet = null;
        }
        pethandler.reqPetList(roleId);
    }

    /**
     * Rebuilds petList from the reply. Only the entry whose petId equals the constructor's petId
     * moves the selection and triggers a details request. If no entry matches, the slot stays at 0
     * and no details are requested.
     */
    public void initPetList(Hashtable<Integer, PetIndexPo> list) {
        if (currentPet != null) {
            currentPet = null;
        }
        petList.clear();
        for (Object ob : list.values()) {
            PetIndexPo pt = (PetIndexPo) ob;
            petList.put(pt.petIndex, pt);
            if (pt.petId == petId) {
                currentStatus = pt.petIndex;
                petChange.setSelectedID(currentStatus);
                pethandler.reqPetInfo(roleId, pt.petId);
            }
        }
    }

    /**
     * Runs once per tick. Each flag is cleared before its data is read, so each reply is handled
     * only once.
     */
    @Override
    public void doing() {
        if (interval > 2) {
            interval = 0;
        } else {
            interval++;
        }
        if (pethandler.PetListEnable) {
            pethandler.PetListEnable = false;
            // An empty list is ignored, so petList stays empty and every slot draws as empty.
            if (pethandler.petIdList.size() > 0) {
                initPetList(pethandler.petIdList);
            }
        }
        if (pethandler.petInfoEnable) {
            pethandler.petInfoEnable = false;
            // The reply replaces the shown pet whichever slot asked for it. Setting petAni to null
            // forces the animation to be rebuilt below.
            currentPet = pethandler.petInfo;
            petEquipedItems = currentPet.equipList;
            petAni = null;
        }
        // The animation can only be built once both the icon image and its animation data have
        // downloaded, so this check repeats every tick until they have.
        if (currentPet != null && currentPet.petIconImage.isDownloaded() && currentPet.petIconAni.isDownloaded() && petAni == null) {
            petAni = new AnimiPlayer(currentPet.petIconAni.getAnimi());
            petAni.setImage(currentPet.petIconImage.getImg());
        }
        if (currentPet != null && petAni != null && interval % 2 == 0) {
            petAni.nextFrame();
        }
    }

    /**
     * Both layouts see the press before the popup's own handling. The popup's result is what gets
     * returned.
     */
    @Override
    public boolean pointerPressed(int x, int y) {
        petChange.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        petChange.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // The base class handles the release before the layouts fire their callbacks.
        super.pointerReleased(x, y);
        petChange.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
        switch (key) {
            case 0:
                boxes.draw(g, (byte) 42, x, y, w, h + 95);
                break;
            case 1:
                boxes.draw(g, (byte) 46, x, y, w, h + 2);
                break;
            case 5:
                boxes.draw(g, (byte) 54, x + 5, y, w - 8, h);
                break;
            case 30:
                boxes.draw(g, (byte) 53, x, y, w, h);
                // Paints the three slot frames at the same positions, including the -5 px shift,
                // that the constructor used for the touch areas.
                for (int i = 0; i < 3; i++) {
                    HighGraphics.drawImage(g, ui_cw_cwdikuang, x - 5 + ui_cw_cwdikuang.getWidth() / 2, ui_cw_cwdikuang.getHeight() / 2 + y + ui_cw_cwdikuang.getHeight() * i - 5, 3);
                }
                break;
            case 40:
                // First, five empty stars are drawn from the right half of ui_cw_xx, spaced half
                // its width apart. Then the filled left half is drawn over the first
                // currentPet.quality of them. For example, quality 3 fills stars 0 to 2.
                for (int i = 0; i < 5; i++) {
                    HighGraphics.drawImage(g, ui_cw_xx, x + ui_cw_xx.getWidth() * i / 2, y, ui_cw_xx.getWidth() / 2, 0, ui_cw_xx.getWidth() / 2, ui_cw_xx.getHeight());
                }
                if (currentPet != null) {
                    for (int i = 0; i < currentPet.quality; i++) {
                        HighGraphics.drawImage(g, ui_cw_xx, x + ui_cw_xx.getWidth() * i / 2, y, 0, 0, ui_cw_xx.getWidth() / 2, ui_cw_xx.getHeight());
                    }
                }
                break;
        }
    }

    /**
     * Requires currentPet to be non-null, which draw() checks before calling it.
     */
    private void drawPetDetail(Graphics g) {
        if (petAni != null) {
            petAni.draw(g, rectX + 172, offY + 215);
        }

        // Draws skillCount+1 cells. Cell 0 holds the born skill, and cell i reads
        // skillOption[i-1]. The translate-scale-translate sequence shrinks each cell to 70% around
        // its anchor ((i+1)*49+rectX, offY+345), so the anchor point stays fixed.
        for (int i = 0; i < currentPet.skillCount + 1; i++) {
            Canvas RotateCanvas = g.getCanvas();
            RotateCanvas.save();
            RotateCanvas.translate((i + 1) * 49 + rectX, offY + 345);
            RotateCanvas.scale(0.7f, 0.7f);
            RotateCanvas.translate(-(i + 1) * 49 - rectX, -345 - offY);

            if (i == 0) {
                HighGraphics.drawImage(g, imgItemBg, rectX + 49, offY + 345, 0, 0, 82, 82, 2);
                if (currentPet.bornSillImage.getImg() != null) {
                    HighGraphics.drawImage(g, currentPet.bornSillImage.getImg(), rectX + 49 + 41, offY + 345, 3);
                }
            } else {
                // A negative skillOption selects the frame at source x 164 instead of 0.
                HighGraphics.drawImage(g, imgItemBg, rectX + (i + 1) * 49, offY + 345, currentPet.skillOption[i - 1] >= 0 ? 0 : 164, 0, 82, 82, 2);
            }
            RotateCanvas.restore();
            // A skill icon appears only when the option is 1 and the item exists. Its icon comes
            // from the PetSkillArray entry with the same skillId and is scaled around a point 30
            // px right of the cell anchor.
            if (i > 0 && currentPet.skillOption[i - 1] == 1 && currentPet.skillItemList.containsKey(i - 1)) {
                ItemValue skillItem = null;
                if (currentPet.skillItemList.get(i - 1) instanceof ItemValue) {
                    skillItem = currentPet.skillItemList.get(i - 1);
                }
                RotateCanvas.save();
                RotateCanvas.translate((i + 1) * 49 + 30 + rectX, offY + 345);
                RotateCanvas.scale(0.7f, 0.7f);
                RotateCanvas.translate(-(i + 1) * 49 - 30 - rectX, -345 - offY);
                for (PetSkillValue skillValue : PetSkillArray.getInstance().getSkillArray()) {
                    if (skillValue.skillId == skillItem.getItemBase().getSkillId() && skillValue.skillImage.getImg() != null) {
                        HighGraphics.drawImage(g, skillValue.skillImage.getImg(), (i + 1) * 49 + 30 + rectX, offY + 345, 3);
                    }
                }
                RotateCanvas.restore();
            }
        }

        g.setFont(SimpleUtil.SSMALL_FONT);
        ImagesUtil.drawRoleLevel(g, currentPet.leve, rectX + 122, offY + 80);
        HighGraphics.drawString(g, currentPet.name, rectX + 183, offY + 93 - SimpleUtil.SSMALL_FONT_HEIGHT / 2 + tempY, 3, 0xffda44);
        UIUtil.drawTraceString(g, new StringBuilder().append(currentPet.fightStrength).toString(), 1, rectX + 72, offY + 407 + tempY, 0xdfc140, 0x864900, 1);
        HighGraphics.drawString(g, new StringBuilder().append(currentPet.life).toString(), rectX + 72, offY + 446 + tempY, 1, 0xbdf6ff);
        drawPercentage(g, currentPet.expPercent, rectX + 168, offY + 399);
        HighGraphics.drawString(g, new StringBuilder().append(currentPet.expPercent).append("%").toString(), rectX + 232, offY + 398 + tempY, 1, 0);
        HighGraphics.drawString(g, new StringBuilder().append(currentPet.fight).toString(), rectX + 192, offY + 422 + tempY, 1, 0xbdf6ff);
        HighGraphics.drawString(g, new StringBuilder().append(currentPet.defense).toString(), rectX + 192, offY + 446 + tempY, 1, 0xbdf6ff);
        HighGraphics.drawString(g, new StringBuilder().append(currentPet.agile).toString(), rectX + 288, offY + 422 + tempY, 1, 0xbdf6ff);
        HighGraphics.drawString(g, new StringBuilder().append(currentPet.lucky).toString(), rectX + 288, offY + 446 + tempY, 1, 0xbdf6ff);
        // The diet bar spans 85 px at full. For example, diet 30 of maxDiet 60 gives 30*100/60 =
        // 50, then 50*85/100 = 42 px, with integer division at each step.
        HighGraphics.drawImage(g, role_icos, rectX + 156, offY + 263, 3, 93, currentPet.diet * 100 / currentPet.maxDiet * 85 / 100, 14);
        HighGraphics.drawString(g, new StringBuilder().append(currentPet.diet).toString(), rectX + 181, offY + 263 + tempY, 0);
        g.setFont(SimpleUtil.SMALL_FONT);
        // The element icon and level are drawn only when the element indexes one of the six loaded
        // element images.
        if (currentPet.element < elementImages.length) {
            HighGraphics.drawImage(g, elementImages[currentPet.element], rectX + 120, offY + 138, 3);
            ImagesUtil.drawPetElementLeve(g, rectX + 120, offY + 138, currentPet.elementLv);
        }
    }

    /**
     * Builds the bar from three pieces of role_icos row 64. A 5 px left cap starts at source x 3,
     * a middle of up to 75 px starts at x 8 and is stretched 1.52 times horizontally, and a 5 px
     * right cap starts at x 83. For example, 50 gives the cap plus (50-5)*75/90 = 37 source px,
     * which is about 56 px on screen.
     */
    private void drawPercentage(Graphics g, int percentage, int x, int y) {
        if (percentage > 100) {
            percentage = 100;
        }
        if (percentage <= 5) {
            HighGraphics.drawImage(g, role_icos, x, y, 3, 64, percentage, 14);
        } else if (percentage > 5 && percentage <= 95) {
            HighGraphics.drawImage(g, role_icos, x, y, 3, 64, 5, 14);
            Canvas RotateCanvas = g.getCanvas();
            RotateCanvas.save();
            RotateCanvas.translate(x + 5, y);
            RotateCanvas.scale(1.52f, 1f);
            RotateCanvas.translate(-x - 5, -y);
            HighGraphics.drawImage(g, role_icos, x + 5, y, 8, 64, (percentage - 5) * 75 / 90, 14);
            RotateCanvas.restore();
        } else if (percentage > 95) {
            HighGraphics.drawImage(g, role_icos, x, y, 3, 64, 5, 14);
            Canvas RotateCanvas = g.getCanvas();
            RotateCanvas.save();
            RotateCanvas.translate(x + 5, y);
            RotateCanvas.scale(1.52f, 1f);
            RotateCanvas.translate(-x - 5, -y);
            HighGraphics.drawImage(g, role_icos, x + 5, y, 8, 64, 75, 14);
            RotateCanvas.restore();
            // At 100, the middle is 75*1.52 = 114 px, so the right cap starts at x+5+114 and shows
            // percentage-95 px of its width.
            HighGraphics.drawImage(g, role_icos, x + 114 + 5, y, 83, 64, percentage - 95, 14);
        }
    }

    @Override
    public void draw(Graphics g) {
        // The draw order puts the frame and editor widgets below the slots and buttons, and the
        // pet details on top.
        super.draw(g);
        uiEditor.draw(g, rectX, offY);
        petChange.draw(g);
        btnLayout.draw(g);
        if (currentPet != null) {
            drawPetDetail(g);
            // Status 1 adds the ui_cw_z marker over the pet.
            if (currentPet.status == 1) {
                HighGraphics.drawImage(g, ui_cw_z, rectX + 185, offY + 152);
            }
        }
    }

    @Override
    public void resume() {
    }

    /**
     * Releases every loaded image and sets each field to null. Because the drawing code uses these
     * images, the popup must not be drawn after this.
     */
    @Override
    public void destroy() {
        super.destroy();
        ImagesUtil.destoryPetLevelNumbers();
        petChange.removeALl();
        boxes.destroyBoxImg21();
        boxes.destroyBoxPop();
        boxes.destroyBoxPop2();
        boxes.destroyBoxImg28();
        imgItemBg.recycle();
        imgItemBg = null;
        imgItemqBg.recycle();
        imgItemqBg = null;
        ui_cw_xx.recycle();
        ui_cw_xx = null;
        ui_cw_cwdikuang.recycle();
        ui_cw_cwdikuang = null;
        ui_cw_light.recycle();
        ui_cw_light = null;
        gold_bg.recycle();
        gold_bg = null;
        role_show_bg2.recycle();
        role_show_bg2 = null;
        role_show_bg.recycle();
        role_show_bg = null;
        ui_cw_sx.recycle();
        ui_cw_sx = null;
        role_icos.recycle();
        role_icos = null;
        buy_line.recycle();
        buy_line = null;
        bantouming.recycle();
        bantouming = null;
        ui_cw_dj.recycle();
        ui_cw_dj = null;
        ui_cw_smz.recycle();
        ui_cw_smz = null;
        ui_cw_zdl.recycle();
        ui_cw_zdl = null;
        chat_bg11.recycle();
        chat_bg11 = null;
        ui_cw_jn.recycle();
        ui_cw_jn = null;
        ui_cw_z.recycle();
        ui_cw_z = null;
        for (int i = 0; i < elementImages.length; i++) {
            elementImages[i].recycle();
            elementImages[i] = null;
        }
        cleanItemBox();
    }

    /**
     * tempX holds the constructor's x, tempY (-2) is added to text y values, and offY (-30) is
     * added to every drawn y.
     */
    private int tempX;
    private int tempY;
    private int offY;
    private Image imgItemBg;
    private Image imgItemqBg;
    private Image ui_cw_xx;
    private Image ui_cw_cwdikuang;
    private Image ui_cw_light;
    private Image ui_cw_z;
    private Image ui_cw_dj;
    private Image[] elementImages;
    private Image gold_bg;
    private Image role_show_bg2;
    private Image role_show_bg;
    private Image ui_cw_sx;
    private Image role_icos;
    private Image buy_line;
    private Image bantouming;
    private Image ui_cw_smz;
    private Image ui_cw_zdl;
    private Image chat_bg11;
    private Image ui_cw_jn;
    private UIEditor uiEditor;
    private TabChange petChange;
    /**
     * The selected slot index, compared against tapped slot values so that repeat taps are
     * ignored.
     */
    private byte currentStatus;
    private ButtonLayout btnLayout;

    @Override
    public void eventCallback(EventResult eventResult, Object sender) {
        // Callbacks are routed by sender: the equipment buttons, the open item tip, or the pet
        // slots.
        if (sender == btnLayout) {
            // Event 0 on button 0 or 1 opens the matching equipped item in a tip placed at x 335.
            // This popup is passed as the tip's callback, so closing the tip comes back here with
            // infoBox as the sender.
            if (eventResult.event == 0 && currentPet != null) {
                int cx = 335;
                switch (eventResult.value) {
                    case 0:
                        ItemValue weapon = petEquipedItems.getByKey((short) 0);
                        if (weapon != null) {
                            showInfoBox(cx, weapon, true);
                            getActivity().show(new TipActivity(infoBox, this));
                        }
                        break;
                    case 1:
                        ItemValue armor = petEquipedItems.getByKey((short) 1);
                        if (armor != null) {
                            showInfoBox(cx, armor, true);
                            getActivity().show(new TipActivity(infoBox, this));
                        }
                        break;
                }
            }
        } else if (sender == infoBox) {
            infoBox.destroy();
            infoBox = null;
        } else if (sender == petChange) {
            // When a new slot is chosen, the shown pet and its animation are dropped, so the
            // details disappear until the reply arrives. A request is sent only if the slot holds
            // a pet.
            if (currentStatus != (byte) eventResult.value) {
                currentStatus = (byte) eventResult.value;
                petChange.setSelectedID(currentStatus);
                if (currentPet != null) {
                    currentPet = null;
                    petAni = null;
                }
                if (petList.containsKey(currentStatus)) {
                    PetIndexPo pt = null;
                    if (petList.get(currentStatus) instanceof PetIndexPo) {
                        pt = petList.get(currentStatus);
                    }
                    pethandler.reqPetInfo(roleId, pt.petId);
                }
            }
        }
    }

    /**
     * Any earlier tip is destroyed first, so only one ItemInfoBox exists at a time.
     */
    private void showInfoBox(int x, ItemValue iv, boolean isBag) {
        if (infoBox != null) {
            infoBox.destroy();
            infoBox = null;
        }
        infoBox = new ItemInfoBox(iv);
        infoBox.setLocation(x);
        infoBox.init((byte) 57);
    }

    /**
     * Called from destroy so that an open tip is released together with the popup.
     */
    private void cleanItemBox() {
        if (infoBox != null) {
            infoBox.destroy();
            infoBox = null;
        }
    }

    @Override
    public void back() {
        destroy();
    }
}
