/*
 * Draws and drives the lower panel of the sociaty skill screen: two scroll images, the sociaty's
 * sacrifice level and wealth, and, for the selected skill, its coin cost, its time, a scrolling
 * description and one learn button. updateSelectSkill maps a skill position to an index into the
 * shared SociatyHandler.skillLists, and draw and canPress read that same entry. Touch input goes
 * to both the button layout and the description list. A button press is forwarded to the outer
 * listener as event 0 with value 0, and wealth and levels come from the SociatyVo singleton.
 */
package com.evrabex.game.sociaty.mainview.skill;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SSkillControl extends Control implements IEventCallback {

    //按钮层
    private ButtonLayout btnLayout;
    /**
     * Paints button 0: b selects the pressed row of btn_2t_wave and the matching half of s_text33,
     * which stacks its states the other way round. Both turn grey whenever canPress returns false.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int dx, int dy, boolean b) {
            switch (index){
                case 0:
                    // Only permission 1 sees the button drawn, but the layout item is added
                    // whatever the permission.
                    if(SelfPermission.getInstance().permission ==1){
                        HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, b?0:dy , dx, dy, canPress()?null:UIUtil.getGrayPaint());//棕色按钮
                        HighGraphics.drawImage(g, s_text33, x+dx/2, y+dy/2, 0, b?s_text33.getHeight()/2:0, s_text33.getWidth(), s_text33.getHeight()/2, Graphics.HCENTER|Graphics.VCENTER,canPress()?null:UIUtil.getGrayPaint());//学习字样
                    }
                    break;
            }
        }
    };

    private Image btn_2t_wave;
    private Image s_text33;
    private Image ui_gh_sx_scroll;
    private Image ui_gh_sx_text01;

    private Image bantoumingline;//半透明条

    private SociatyHandler sociatyHandler;

    /**
     * Holds four label regions of ui_gh_sx_text01. draw uses module 0 beside the wealth, 1 beside
     * the sacrifice level, 2 beside the cost and 3 beside the time.
     */
    private AnimiModules texts;//本身拥有钱,神迹，需要钱，剩余时间

    private TextList describList;//描述

    /**
     * Index into skillLists, not a skill position; it starts at 0 and changes only in
     * updateSelectSkill.
     */
    private byte selectIndex;

    public SSkillControl() {
        btn_2t_wave=ImagesUtil.createImage(R.drawable.btn_2t_wave);
        s_text33=ImagesUtil.createImage(R.drawable.s_text33);
        ui_gh_sx_scroll=ImagesUtil.createImage(R.drawable.ui_gh_sx_scroll);
        ui_gh_sx_text01=ImagesUtil.createImage(R.drawable.ui_gh_sx_text01);
        bantoumingline=ImagesUtil.createImage(R.drawable.bantoumingline);
        sociatyHandler = ConnPool.getSociatyHandler();
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        texts=new AnimiModules();
        texts.img=ui_gh_sx_text01;
        // English labels have their own widths, for example 104 instead of 82 for module 1, so
        // draw shifts the value texts right in that region.
        if(Region.isEn()){
        	texts.setModule( new short[][]{
                    new short[]{0,0,126,20},
                    new short[]{0,23,104,20},
                    new short[]{0,48,144,19},
                    new short[]{0,68,106,21},
            });
        }else{
            texts.setModule( new short[][]{
                    new short[]{0,0,82,23},
                    new short[]{0,23,82,23},
                    new short[]{0,46,82,23},
                    new short[]{0,69,82,23},
            });
        }
       
        describList=new TextList("",new Rectangle(144,425,504,47), SimpleUtil.SSMALL_FONT,false);
        describList.setTextColor(0x42ECFF);
        init();
    }

    private void init() {
        // The hit area is half the button image's height, because that image stacks the normal and
        // pressed rows.
        btnLayout.addItem(550, 382, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);
    }

    @Override
    public void doing() {
        describList.doing();
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        describList.pointerPressed(x,y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        describList.pointerDragged(x,y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        describList.pointerReleased(x,y);
    }

    @Override
    public void draw(Graphics g) {
        // The second copy is drawn through drawImageRotate on the same row, starting one image
        // width left of x 400.
        HighGraphics.drawImage(g, ui_gh_sx_scroll, 400, 480, Graphics.BOTTOM);
        HighGraphics.drawImageRotate(g, ui_gh_sx_scroll, 400 - ui_gh_sx_scroll.getWidth(), 480 - ui_gh_sx_scroll.getHeight(), ui_gh_sx_scroll.getWidth(), ui_gh_sx_scroll.getHeight(), 0, 0, 2);
        describList.draw(g);
        btnLayout.draw(g);

        // Labels use the smaller SSMALL_FONT, and SMALL_FONT is set back at the end of draw for
        // later drawing.
        g.setFont(SimpleUtil.SSMALL_FONT);

        HighGraphics.drawImage(g, bantoumingline, 237, 3, Graphics.HCENTER);//基本信息
        // The last argument picks the module; Graphics.HCENTER is 1 in MIDP, so this draws module
        // 1, not a centred module 0.
        texts.drawModule(g, 173, 5,Graphics.HCENTER);
        if(Region.isEn()){
        	HighGraphics.drawString(g, new StringBuilder().append(SociatyVo.getInstance().sacrificeLevel).toString(), 290, 8, 0xe0ae55);
        }else{
        	HighGraphics.drawString(g, new StringBuilder().append(SociatyVo.getInstance().sacrificeLevel).toString(), 265, 8, 0xe0ae55);
        }
       

        HighGraphics.drawImage(g, bantoumingline, 526, 3, Graphics.HCENTER);//基本信息
        texts.drawModule(g, 447, 5, 0);
        if(Region.isEn()){
        	HighGraphics.drawString(g, new StringBuilder().append(SociatyVo.getInstance().wealth).toString(), 584, 8, 0xe0ae55);
        }else{
        	HighGraphics.drawString(g, new StringBuilder().append(SociatyVo.getInstance().wealth).toString(), 539, 8, 0xe0ae55);
        }
       

        // Cost and time are drawn only when skills have loaded and the entry at selectIndex is not
        // null.
        if (sociatyHandler.skillLists.size() > 0 && sociatyHandler.skillLists.get(selectIndex)!=null){
            HighGraphics.drawImage(g, bantoumingline, 237, 386, Graphics.HCENTER);//基本信息
            texts.drawModule(g, 181, 387, 2);
            if(Region.isEn()){
            	// The cost turns red when the sociaty cannot pay: with wealth 500 and coin 600 it
            	// is red, and with wealth 600 it is not.
            	HighGraphics.drawString(g, new StringBuilder().append(sociatyHandler.skillLists.get(selectIndex).coin).toString(), 325, 389, SociatyVo.getInstance().wealth>=sociatyHandler.skillLists.get(selectIndex).coin ?0x1FFFFC :0xFF0000);
            }else{
            	HighGraphics.drawString(g, new StringBuilder().append(sociatyHandler.skillLists.get(selectIndex).coin).toString(), 280, 389, SociatyVo.getInstance().wealth>=sociatyHandler.skillLists.get(selectIndex).coin ?0x1FFFFC :0xFF0000);
            }
            
            HighGraphics.drawImage(g, bantoumingline, 441, 386, Graphics.HCENTER);//基本信息
            texts.drawModule(g, 361, 387, 3);
            if(Region.isEn()){
            	// maxTime is filled into the sociaty_remaintime string resource.
            	HighGraphics.drawString(g, Strings.format(R.string.sociaty_remaintime,sociatyHandler.skillLists.get(selectIndex).maxTime), 472, 389, 0x1FFFFC);
            }else{
            	 HighGraphics.drawString(g, Strings.format(R.string.sociaty_remaintime,sociatyHandler.skillLists.get(selectIndex).maxTime), 457, 389, 0x1FFFFC);
            }
           
        }


        g.setFont(SimpleUtil.SMALL_FONT);

    }

    @Override
    public void destroy() {
        btn_2t_wave.recycle();
        btn_2t_wave=null;
        s_text33.recycle();
        s_text33=null;
        ui_gh_sx_scroll.recycle();
        ui_gh_sx_scroll=null;
        ui_gh_sx_text01.recycle();
        ui_gh_sx_text01=null;
        bantoumingline.recycle();
        bantoumingline=null;
        btnLayout.removeALl();
        describList.destroy();
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == btnLayout) {
            if (result.event == 0) {
                // Only button 0 is added, and this method forwards its press without checking
                // canPress or permission.
                switch (result.value) {
                    case 0:
                        if (eventCallback != null) {
                            eventCallback.eventCallback(new EventResult(0, 0), this);
                        }
                        break;
                }
            }
        }
    }

    public void setIEventCallback(IEventCallback callback) {
        eventCallback = callback;
    }

    /**
     * index is a zero-based slot and position is one-based, so index 2 picks the learned skill at
     * position 3. When several entries match, the last one wins. When none matches, selectIndex
     * keeps its previous value and that entry's description is shown again.
     */
    public void updateSelectSkill(byte index) {
        if (sociatyHandler.skillLists.size() > 0) {
            for (int i = 0; i < sociatyHandler.skillLists.size(); i++) {
                if(ConnPool.getSociatyHandler().skillLists.get(i).position==index+1 && ConnPool.getSociatyHandler().skillLists.get(i).showSelf){//目标技能，必须是学会的
                    selectIndex = (byte)i;
                }
            }
            if(sociatyHandler.skillLists.get(selectIndex)!=null)
                describList.updateStr(sociatyHandler.skillLists.get(selectIndex).describe);
        }
    }

    /**
     * Type 0 skills need showTime off, a sociaty level at or above unLockLevel and wealth covering
     * coin; type 1 skills skip the level test; any other type returns false. With wealth 500,
     * level 4, unLockLevel 5 and coin 300, type 0 is refused but type 1 is allowed.
     */
    public boolean canPress(){
        if(sociatyHandler.skillLists.size()<=0||sociatyHandler.skillLists.get(selectIndex)==null)
            return false;
        if(sociatyHandler.skillLists.get(selectIndex).skillType == 0){//宗族技能
            if(sociatyHandler.skillLists.get(selectIndex).showTime==false &&
                    SociatyVo.getInstance().level >= sociatyHandler.skillLists.get(selectIndex).unLockLevel
                    && SociatyVo.getInstance().wealth >= sociatyHandler.skillLists.get(selectIndex).coin){
                return true;
            }
        }else if(sociatyHandler.skillLists.get(selectIndex).skillType == 1){
            if(sociatyHandler.skillLists.get(selectIndex).showTime==false && SociatyVo.getInstance().wealth >= sociatyHandler.skillLists.get(selectIndex).coin){
                return true;
            }
        }
        return false;
    }
}
