/*
 * Drives the pet evolution panel: it shows the current pet beside its next stage, the stat values
 * for both, and a gauge with the success rate for the chosen prop. The constructor loads images, a
 * UI editor layout and three buttons. Each tick, doing() polls one-shot flags on the shared
 * PetHandler for stage info, rate, result and a new pet image, and copies what arrived into local
 * state and the PetView's current pet. Button presses and the prop selection dialog come back
 * through eventCallback, which sends evolve and rate requests whose answers show up later as those
 * handler flags. The owning Activity must be a PetView, because the constructor casts it.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.pet.PetEvelovePo;
import com.evrabex.data.pet.PetIndexPo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Acts as the renderer for its own buttons and UI editor widgets, and receives events from both
 * the button layout and the prop selection dialog.
 */
public class PetEvolve extends Control implements IEventCallback, IAbsoluteLayoutItem, IDrawUIEditor {
    private Boxes boxes;
    /**
     * Next-stage data, copied from the handler only when that stage is not final; null until info
     * arrives and again after each evolve result.
     */
    private PetEvelovePo petEveloveInfo;
    /**
     * Animation of the current pet, built lazily in doing() once its icon image is downloaded.
     */
    private AnimiPlayer petAni;
    private UIEditor uiEditor;
    private Image ui_cw_cgl_frame, str_suc_rate, btn_s_2t_y, ms_help, room_btn_y2, ui_cw_dl, item_selected_bg_02,
            ui_cw_ji, ui_cw_sx, btn_bg_3t_1, role_show_bg, ui_cw_cgl, ui_cw_dikuang, ui_cw_jhdj, ui_cw_jhjt,
            ui_cw_jhqh1, ui_cw_jhqh, ui_cw_smz, ui_cw_zdl, ui_jh_sx_namebg;
    /**
     * Prop chosen in the selection dialog; while null, the evolve button only asks the player to
     * pick a prop.
     */
    private ItemValue itemValue = null;

    /**
     * Indexed by the pet's element value; draw uses an entry only when the element is below the
     * array length of 6.
     */
    private Image[] elementImages;

    /**
     * Holds three hit regions whose indices match the drawLayoutItem cases and the event values: 0
     * evolve, 1 help, 2 prop slot.
     */
    private ButtonLayout btnLayout;
    /**
     * Selected prop count, clamped to at least 1 and at most the item's stack count.
     */
    private short count;
    private PetHandler petHandler;
    private PetPropSelect propSelect;
    private AnimiPlayer nextLevePetAni;
    private Activity currentActivity;
    private PetView petview;
    /**
     * Success rate percentage received from the server; 0 until a prop is chosen and again after
     * each result.
     */
    private int prop_Progress;
    /**
     * Tick counter cycling 0, 1, 2, 3; animations advance only on the even values, so at half the
     * tick rate.
     */
    private int interval = 0;
    /**
     * Set when a prop is picked for a pet that can evolve; cleared on each result and when the
     * dialog opens.
     */
    private boolean evlloveBtnEnable;
    /**
     * Vertical offset added to every stat string drawn by drawUIEditor.
     */
    private int OffY = -2;

    /**
     * Requires act to be a PetView; the cast fails for any other Activity.
     */
    public PetEvolve(Activity act) {
        this.currentActivity = act;
        petview = (PetView) currentActivity;
        petHandler = ConnPool.getPetHandler();
        // Clears any result left in the shared handler so the first tick does not apply an earlier
        // evolution.
        petHandler.petEvloveResultEnable = false;
        petHandler.petEvloveResult = false;
        prop_Progress = 0;
        evlloveBtnEnable = false;

        ui_cw_cgl_frame = ImagesUtil.createImage(R.drawable.ui_cw_cgl_frame);
        str_suc_rate = ImagesUtil.createImage(R.drawable.str_suc_rate);
        btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
        ms_help = ImagesUtil.createImage(R.drawable.ms_help);
        room_btn_y2 = ImagesUtil.createImage(R.drawable.room_btn_y2);
        ui_cw_dl = ImagesUtil.createImage(R.drawable.ui_cw_dl);
        item_selected_bg_02 = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
        ui_cw_ji = ImagesUtil.createImage(R.drawable.ui_cw_ji);
        ui_cw_sx = ImagesUtil.createImage(R.drawable.ui_cw_sx);

        // Array order must follow element values, since draw looks up elementImages[element].
        elementImages = new Image[6];
        elementImages[0] = ImagesUtil.createImage(R.drawable.ui_cw_h);
        elementImages[1] = ImagesUtil.createImage(R.drawable.ui_cw_s);
        elementImages[2] = ImagesUtil.createImage(R.drawable.ui_cw_f);
        elementImages[3] = ImagesUtil.createImage(R.drawable.ui_cw_t);
        elementImages[4] = ImagesUtil.createImage(R.drawable.ui_cw_g);
        elementImages[5] = ImagesUtil.createImage(R.drawable.ui_cw_a);

        btn_bg_3t_1 = ImagesUtil.createImage(R.drawable.btn_bg_3t_1);
        role_show_bg = ImagesUtil.createImage(R.drawable.role_show_bg);
        ui_cw_cgl = ImagesUtil.createImage(R.drawable.ui_cw_cgl);
        ui_cw_dikuang = ImagesUtil.createImage(R.drawable.ui_cw_dikuang);
        ui_cw_jhdj = ImagesUtil.createImage(R.drawable.ui_cw_jhdj);
        ui_cw_jhjt = ImagesUtil.createImage(R.drawable.ui_cw_jhjt);
        ui_cw_jhqh1 = ImagesUtil.createImage(R.drawable.ui_cw_jhqh1);
        ui_cw_jhqh = ImagesUtil.createImage(R.drawable.ui_cw_jhqh);
        ui_cw_smz = ImagesUtil.createImage(R.drawable.ui_cw_smz);
        ui_cw_zdl = ImagesUtil.createImage(R.drawable.ui_cw_zdl);
        ui_jh_sx_namebg = ImagesUtil.createImage(R.drawable.ui_gh_sx_namebg);
        // Only the images in this array go to the editor; the others are drawn directly by this
        // class.
        uiEditor = new UIEditor("/ui/pet/pet_evolve", this);
        uiEditor.initImages(new Image[]{
                btn_bg_3t_1, role_show_bg, ui_cw_cgl,
                ui_cw_dikuang, ui_cw_jhdj, ui_cw_jhjt,
                ui_cw_jhqh1, ui_cw_jhqh, ui_cw_smz,
                ui_cw_zdl, ui_jh_sx_namebg});
        // Loads the box images used for box style 53 in drawUIEditor; destroy releases them.
        boxes = new Boxes();
        boxes.loadBoxImg28();
        Numbers.loadImgUpgrade();
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        // The draw rectangle covers the full 800x480 screen.
        btnLayout.setDrawRect(0, 0, 800, 480);
        // Button 0, the evolve button.
        btnLayout.addItem(598, 400, 106, 46);
        // Button 1, the help button.
        btnLayout.addItem(343, 412, 77, 42);
        // Button 2, the prop slot; its rectangle comes from editor widget 0x0024, so it follows
        // the layout file.
        btnLayout.addItem(uiEditor.getRectWidget(0x0024).getRectangle());
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Buttons see the press first; the base Control's result is returned.
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void doing() {
        // Trace: 3 is above 2 and resets to 0; every other value increments.
        if (interval > 2) {
            interval = 0;
        } else {
            interval++;
        }
        // Clearing the flag first means each delivery is consumed exactly once.
        if (petHandler.petEvloveInfoEnable) {
            petHandler.petEvloveInfoEnable = false;
            // For a final stage the info is not kept, so petEveloveInfo stays null and only the
            // waiting indicator closes.
            if (!petHandler.petEveloveInfo.isFinal) {
                petEveloveInfo = petHandler.petEveloveInfo;
            } else if (petHandler.petEveloveInfo.isFinal) {
                WaitingShow.cancel();
            }
        }
        if (petHandler.petEvloveRateEnable) {
            petHandler.petEvloveRateEnable = false;
            prop_Progress = petHandler.petEvloveRate;
        }
        // A result is applied only once next-stage info is present; until then the flag stays set
        // and is checked again on later ticks.
        if (petHandler.petEvloveResultEnable && petEveloveInfo != null) {
            petHandler.petEvloveResultEnable = false;
            // On success the current pet takes the next stage's stats, name, icon and element
            // level.
            if (petHandler.petEvloveResult) {
                petview.currentPet.fight = petEveloveInfo.fight;
                petview.currentPet.defense = petEveloveInfo.defense;
                petview.currentPet.agile = petEveloveInfo.agile;
                petview.currentPet.lucky = petEveloveInfo.lucky;
                petview.currentPet.life = petEveloveInfo.life;
                // Each index listed in skillUnlock resets that skill option slot to 0.
                for (byte index : petHandler.skillUnlock) {
                    petview.currentPet.skillOption[index] = 0;
                }
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_EvolveSuccess)));
                // The preloaded next-stage animation becomes current and is handed to the view.
                petAni = nextLevePetAni;
                petview.setCurrentPetAni(petAni);
                petview.currentPet.name = petHandler.currentName;
                petview.currentPet.petIconAni = petEveloveInfo.petIconAni;
                petview.currentPet.petIconImage = petEveloveInfo.petIconImage;
                petview.currentPet.elementLv = petEveloveInfo.elementLv;
                nextLevePetAni = null;
            } else {
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_EvolveFail)));
            }
            // Runs after success and failure alike: drops the prop, rate and animations, then
            // requests fresh info so the following stage or the final state loads.
            itemValue = null;
            petEveloveInfo = null;
            prop_Progress = 0;
            evlloveBtnEnable = false;
            cleanEvolvePetAni();
            petHandler.reqPetEvolveInfo(petview.currentPet.petId);
        }

        // Rebuilds the current animation once the pet's icon is downloaded; after a result it is
        // rebuilt from the pet's updated icon.
        if (petview.currentPet != null
                && petview.currentPet != null
                && petview.currentPet.petIconImage.isDownloaded()
                && petAni == null) {
            petAni = new AnimiPlayer(petview.currentPet.petIconAni.getAnimi());
            petAni.setImage(petview.currentPet.petIconImage.getImg());
        }

        // The next-stage animation is built only when both its animation and image are downloaded,
        // and the waiting indicator closes at that point.
        if (petview.currentPet != null && petEveloveInfo != null
                && !petEveloveInfo.isFinal
                && petEveloveInfo.petIconAni.isDownloaded()
                && petEveloveInfo.petIconImage.isDownloaded()
                && nextLevePetAni == null) {
            nextLevePetAni = new AnimiPlayer(petEveloveInfo.petIconAni.getAnimi());
            nextLevePetAni.setImage(petEveloveInfo.petIconImage.getImg());
            WaitingShow.cancel();
        } else if (petview.currentPet != null && petEveloveInfo != null && petEveloveInfo.isFinal && nextLevePetAni == null) {
            WaitingShow.cancel();
        }

        if (petview.currentPet != null && petAni != null) {
            // Frames advance only on even interval values, half the tick rate.
            if (interval % 2 == 0)
                petAni.nextFrame();
        }

        if (petview.currentPet != null && nextLevePetAni != null) {
            if (interval % 2 == 0)
                nextLevePetAni.nextFrame();
        }
        // When the handler delivers a new image for the current pet, it is stored on that pet's
        // list entry and the entry's stage counter goes up by 1. The handler field is then cleared
        // so this runs once.
        if (petview.currentPet != null && petHandler.currentPetImage != null
                && petHandler.currentPetImage.getImg() != null) {
            PetIndexPo po;
            if (petview.petList.get(petview.currentPet.index) instanceof PetIndexPo) {
                po = petview.petList.get(petview.currentPet.index);
            } else {
                po = null;
            }
            po.petIconImage = petHandler.currentPetImage;
            po.petCurrentStage++;

            petHandler.currentPetImage = null;
        }


    }

    /**
     * Draws the frame, then fills the gauge from its bottom edge at y+69 upward in proportion to
     * the rate, then draws the label and percentage text centred at x+38.
     */
    private void drawSucRate(Graphics g, int prop_Progress, int x, int y, int sw, int sh) {
        int x_off = 38;
        HighGraphics.drawImage(g, ui_cw_cgl_frame, x, y);
        // fill height of the rate gauge, proportional to the percentage
        int sh0=(int)(prop_Progress*62/100.0); 
        HighGraphics.drawImage(g, str_suc_rate, x+7, y+69-sh0,0,62-sh0,62,sh0);
        // The right 62x62 column of the same image is drawn over the full gauge area.
        HighGraphics.drawImage(g, str_suc_rate, x+7, y+7,62,0,62,62);
        g.setTextBold(true);
        HighGraphics.drawString(g, prop_Progress+"%", x+x_off, y+x_off-
				SimpleUtil.SSMALL_FONT_HEIGHT/2, 3, 0xffffff);
        g.setTextBold(false);
    }

    /**
     * Stores the callback in the field inherited from Control.
     */
    public void setEventCallback(IEventCallback callback) {
        this.eventCallback = callback;
    }

    /**
     * Drops the next-stage info and both animations; the next doing() call rebuilds petAni from
     * the current pet.
     */
    public void cleanEvolvePetAni() {
        if (petEveloveInfo != null) {
            petEveloveInfo = null;
        }
        if (petAni != null) {
            petAni = null;
        }
        if (nextLevePetAni != null) {
            nextLevePetAni = null;
        }
    }

    @Override
    public void destroy() {
        btn_bg_3t_1.recycle();
        btn_bg_3t_1 = null;
        role_show_bg.recycle();
        role_show_bg = null;
        ui_cw_cgl.recycle();
        ui_cw_cgl = null;
        ui_cw_dikuang.recycle();
        ui_cw_dikuang = null;
        ui_cw_jhdj.recycle();
        ui_cw_jhdj = null;
        ui_cw_jhjt.recycle();
        ui_cw_jhjt = null;
        ui_cw_jhqh1.recycle();
        ui_cw_jhqh1 = null;
        ui_cw_jhqh.recycle();
        ui_cw_jhqh = null;
        ui_cw_smz.recycle();
        ui_cw_smz = null;
        ui_cw_zdl.recycle();
        ui_cw_zdl = null;
        ui_jh_sx_namebg.recycle();
        ui_jh_sx_namebg = null;

        ui_cw_sx.recycle();
        ui_cw_sx = null;
        for (int i = 0; i < elementImages.length; i++) {
            elementImages[i].recycle();
            elementImages[i] = null;
        }
        ui_cw_cgl_frame.recycle();
        ui_cw_cgl_frame = null;
        str_suc_rate.recycle();
        str_suc_rate = null;
        btn_s_2t_y.recycle();
        btn_s_2t_y = null;
        ms_help.recycle();
        ms_help = null;
        room_btn_y2.recycle();
        room_btn_y2 = null;
        ui_cw_dl.recycle();
        ui_cw_dl = null;
        item_selected_bg_02.recycle();
        item_selected_bg_02 = null;
        ui_cw_ji.recycle();
        ui_cw_ji = null;

        // Clears the animations before releasing the box images and the base Control.
        cleanEvolvePetAni();
        boxes.destroyBoxImg28();
        super.destroy();
    }

    @Override
    public void draw(Graphics g) {
        uiEditor.draw(g);
        btnLayout.draw(g);
        if (petview.currentPet != null && petAni != null) {
            petAni.draw(g, 435, 195);
            // Both element badges use the current pet's element; the level comes from the current
            // pet here and from the next-stage info below.
            if (petview.currentPet.element < elementImages.length) {
                HighGraphics.drawImage(g, ui_cw_sx, 389, 148, 3);
                HighGraphics.drawImage(g, elementImages[petview.currentPet.element], 388, 146, 3);
                ImagesUtil.drawPetElementLeve(g, 388, 146, petview.currentPet.elementLv);
            }
        }
        if (petview.currentPet != null && nextLevePetAni != null) {
            nextLevePetAni.draw(g, 625, 195);
            if (petview.currentPet.element < elementImages.length) {
                HighGraphics.drawImage(g, ui_cw_sx, 579, 148, 3);
                HighGraphics.drawImage(g, elementImages[petview.currentPet.element], 578, 146, 3);
                ImagesUtil.drawPetElementLeve(g, 578, 146, petEveloveInfo.elementLv);
            }
        }
        // Reads the handler's info rather than the local copy, because the local copy stays null
        // for a final stage, and that stage still needs its text.
        if (petview.currentPet != null && petHandler.petEveloveInfo != null) {
            if (!petHandler.petEveloveInfo.isFinal) {
                // draw the required level at half size, scaled around its center
                Canvas RotateCanvas = g.getCanvas();
                RotateCanvas.save();
                RotateCanvas.translate(516, 178);
                RotateCanvas.scale(0.5f, 0.5f);
                RotateCanvas.translate(-516, -178);
                Numbers.draw(g, (byte) 11, petHandler.petEveloveInfo.needLevel, 516, 178, 3);
                RotateCanvas.restore();
                HighGraphics.drawImage(g, ui_cw_ji, 545, 179, 3);
            } else if (petHandler.petEveloveInfo.isFinal) {
                HighGraphics.drawString(g, Strings.getString(R.string.pet_final), 630, 175, 3, 0);
            }
        }

        // The gauge is always drawn, showing 0% until a rate arrives.
        drawSucRate(g, prop_Progress, 490, 350, 76, 76);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        switch (index) {
            case 0:
                // Example: the sprite holds two 44-pixel rows; pressed uses the row at 0, released
                // the row at 44.
                HighGraphics.drawImage(g, room_btn_y2, x + w / 2, y + h / 2, 0, isPressed ? 0 : 44, 102, 44, 3);
                HighGraphics.drawImage(g, ui_cw_dl, x + w / 2, y + h / 2, 0, 48, 82, 24, 3);
                break;
            case 1:
                // The top half of each image is the released look and the bottom half the pressed
                // look.
                HighGraphics.drawImage(g, btn_s_2t_y, x + w / 2, y + h / 2, 0, isPressed ? btn_s_2t_y.getHeight() / 2 : 0, btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight() / 2, 3);
                HighGraphics.drawImage(g, ms_help, x + w / 2, y + h / 2, 0, isPressed ? ms_help.getHeight() / 2 : 0, ms_help.getWidth(), ms_help.getHeight() / 2, 3);
                break;
            case 2:
                // Frames are 82 pixels wide side by side; pressed uses the frame at x 82.
                HighGraphics.drawImage(g, item_selected_bg_02, x + w / 2, y + h / 2, isPressed ? 82 : 0, 0, 82, 82, 3);
                if (itemValue != null) {
                    itemValue.draw(g, w / 2 + x, h / 2 + y, true);
                }
                break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        // Sends the evolve request with the pet id and the item key; its outcome
                        // arrives later through the handler's result flag, which doing() polls.
                        if (itemValue != null && petview.currentPet != null) {
                            if (petEveloveInfo.canEvelove) {
                                petHandler.reqPetEvolveResult(petview.currentPet.petId, itemValue.getKey());
                            } else {
                                // If evolution is refused, a message appears only when the pet's
                                // level is below the required level.
                                if (petview.currentPet.leve < petEveloveInfo.needLevel) {
                                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_levelnotenough)));
                                }
                            }
                        } else if (itemValue == null) {
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_SelectProp)));
                        }
                        break;
                    case 1:
                        // Opens the help pages in a tip window.
                        currentActivity.show(new TipActivity(new petHelp(Strings.getStringArray(R.array.pet_helpEvolve)), this));
                        break;
                    case 2:
                        // Opens the prop dialog only once next-stage info is loaded; for a final
                        // stage a message is shown for 3000 instead.
                        if (petview.currentPet != null && petEveloveInfo != null) {
                            propSelect = new PetPropSelect(this, (byte) 1, (byte) 3, currentActivity, petEveloveInfo);
                            currentActivity.show(new TipActivity(propSelect, this));
                            evlloveBtnEnable = false;
                        } else if (petview.currentPet != null && petHandler.petEveloveInfo != null && petHandler.petEveloveInfo.isFinal) {
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_final), 3000));
                        }
                        break;
                }
            }
        } else if (sender == propSelect) {
            // Selections over 99 are refused and the dialog is not destroyed, so it stays open for
            // another choice.
            if (result.event == 0 && propSelect.getSelectCount() > 99) {
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip37), 3000));
            } else {
                // On confirm, the prop is kept and a rate request is sent with its base id; the
                // answer arrives through the rate flag.
                if (result.event == 0) {
                    if (petEveloveInfo.canEvelove) {
                        evlloveBtnEnable = true;
                    }
                    itemValue = propSelect.getSelectItem();
                    petHandler.reqPetEvolveRate(petview.currentPet.petId, itemValue.getItemBase().getId());
                    // Clamp example: 0 becomes 1, and choosing 5 from a stack of 3 gives 3. The 99
                    // cap keeps the value within byte range.
                    count = (byte) propSelect.getSelectCount();
                    if (count == 0) {
                        count = 1;
                    } else if (count > propSelect.getSelectItem().getCount()) {
                        count = (byte) propSelect.getSelectItem().getCount();
                    }
                }
                // The dialog is released after confirm and after any other event that passes the
                // check above.
                propSelect.destroy();
                propSelect = null;
            }
        }
    }

    @Override
    public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
        // Switches to the smaller font for stat text and restores the small font at the end.
        g.setFont(SimpleUtil.SSMALL_FONT);
        String value = null;
        switch (id) {
            // Both ids draw the same box style, 53, filling the widget rectangle.
            case 0x000b:
            case 0x000c:
                boxes.draw(g, (byte) 53, x, y, w, h);
                break;
            case 0x0015:
                if (petview.currentPet != null) {
                    value = petview.currentPet.life + "";
                    HighGraphics.drawString(g, value, x + w / 2, y + OffY, 1, 0x0DD6FF);
                }
                break;
            case 0x0016:
                if (petview.currentPet != null) {
                    value = petview.currentPet.fight + "";
                    HighGraphics.drawString(g, value, x + w / 2, y + OffY, 1, 0x0DD6FF);
                }
                break;
            case 0x0017:
                if (petview.currentPet != null) {
                    value = petview.currentPet.defense + "";
                    HighGraphics.drawString(g, value, x + w / 2, y + OffY, 1, 0x0DD6FF);
                }
                break;
            case 0x0018:
                if (petview.currentPet != null) {
                    value = petview.currentPet.agile + "";
                    HighGraphics.drawString(g, value, x + w / 2, y + OffY, 1, 0x0DD6FF);
                }
                break;
            case 0x0019:
                if (petview.currentPet != null) {
                    value = petview.currentPet.lucky + "";
                    HighGraphics.drawString(g, value, x + w / 2, y + OffY, 1, 0x0DD6FF);
                }
                break;
            case 0x001f:
                if (petEveloveInfo != null && petview.currentPet != null) {
                    value = petEveloveInfo.life + "";
                    HighGraphics.drawString(g, value, x + w / 2, y + OffY, 1, 0x0DD6FF);
                }
                break;
            case 0x0020:
                if (petEveloveInfo != null && petview.currentPet != null) {
                    value = petEveloveInfo.fight + "";
                    HighGraphics.drawString(g, value, x + w / 2, y + OffY, 1, 0x0DD6FF);
                }
                break;
            case 0x0021:
                if (petEveloveInfo != null && petview.currentPet != null) {
                    value = petEveloveInfo.agile + "";
                    HighGraphics.drawString(g, value, x + w / 2, y + OffY, 1, 0x0DD6FF);
                }
                break;
            case 0x0022:
                if (petEveloveInfo != null && petview.currentPet != null) {
                    value = petEveloveInfo.lucky + "";
                    HighGraphics.drawString(g, value, x + w / 2, y + OffY, 1, 0x0DD6FF);
                }
                break;
            case 0x0023:
                if (petEveloveInfo != null && petview.currentPet != null) {
                    value = petEveloveInfo.defense + "";
                    HighGraphics.drawString(g, value, x + w / 2, y + OffY, 1, 0x0DD6FF);
                }
                break;
            default:
                break;

        }
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    /**
     * Updates whether the loaded next stage can evolve, which the evolve button and the prop
     * dialog check; it has no effect while no info is loaded.
     */
    public void updateEatEvolve(boolean canEvolveFlag) {
        if (petEveloveInfo != null) {
            petEveloveInfo.canEvelove = canEvolveFlag;
        }
    }
}
