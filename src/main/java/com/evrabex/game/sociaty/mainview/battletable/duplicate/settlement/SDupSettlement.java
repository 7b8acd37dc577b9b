/*
 * Shows the end-of-battle popup with a win or fail banner, the experience and wealth earned, and a
 * row of reward items that can be tapped. An AbsoluteLayout draws four fixed elements through
 * layoutItem, keyed by index. A ButtonLayout draws one slot per reward through btnItem and sends
 * presses back to eventCallback, which opens an ItemInfoBox in a TipActivity. The constructor
 * loads the images and sizes the box before init() places everything relative to rectX, rectY and
 * rectW. destroy() frees the images and box skins, and also clears the battle data held on the
 * shared SociatyHandler.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.settlement;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SDupSettlement extends PopBox implements IEventCallback{

    /**
     * A null items array selects the fail layout: fail banner, smaller box, no reward panel and no
     * item buttons.
     */
    private ItemsArray items;
    private int exp;
    private int wealth;

    private Image gameover_win;
    private Image gameover_fail;
    private Image s_text41;
    private Image task_exp_bg;
    private Image item_selected_bg;

    private AbsoluteLayout layout;
    private ButtonLayout btnLayout;

    /**
     * The switch index follows the order of the addItem calls in init(): 0 is the banner, 1 the
     * title image, 2 the experience line and 3 the wealth line.
     */
    private IAbsoluteLayoutItem layoutItem=new IAbsoluteLayoutItem(){
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
            switch(index){
                case 0:
                    if(items==null){
                        HighGraphics.drawImage(g, gameover_fail, x,y, 3);
                    }else{
                        HighGraphics.drawImage(g, gameover_win, x,y, 3);
                    }
                    break;
                case 1:
                    HighGraphics.drawImage(g, s_text41, x,y);
                    break;
                case 2:
                    HighGraphics.drawImage(g, task_exp_bg, x,y+h/2, 2);
                    // The text starts 30 px right of the slot and is centred vertically, using (h
                    // - font height) / 2 from the slot top.
                    HighGraphics.drawString(g, Strings.format(R.string.sociaty_exp,exp), x+30, y+(h-SimpleUtil.SMALL_FONT_HEIGHT)/2, 0xf2ff);
                    break;
                case 3:
                    HighGraphics.drawImage(g, task_exp_bg, x,y+h/2, 2);
                    HighGraphics.drawString(g, Strings.format(R.string.sociaty_wealth,wealth), x+30, y+(h-SimpleUtil.SMALL_FONT_HEIGHT)/2, 0xf2ff);
                    break;
            }
        }
    };

    private IAbsoluteLayoutItem btnItem=new IAbsoluteLayoutItem(){
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
            // item_selected_bg holds two 82x82 frames side by side; the frame at source x 82 is
            // drawn while pressed, the one at 0 otherwise.
            HighGraphics.drawImage(g, item_selected_bg, x,y, isPressed?82:0,0,82,82);
            items.getByIndex(index).getItemBase().di.draw(g, x+w/2,y+h/2, 3);
            // A count label appears only for stacks larger than one. The font is then switched
            // back to SMALL_FONT for the item name.
            if(items.getByIndex(index).getCount()>1){
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.drawString(g,"\u00d7"+items.getByIndex(index).getCount(),x+65,y+55,0x00ffffff);
                g.setFont(SimpleUtil.SMALL_FONT);
            }
            HighGraphics.drawString(g, items.getByIndex(index).getItemBase().getName(), x+w/2, y+h-10, 1, 0xf2ff);
        }
    };

    private ItemInfoBox itemInfoBox;

    private SociatyHandler sociatyHandler;

    public SDupSettlement(ItemsArray items, int exp, int wealth) {
        this.items = items;
        this.exp = exp;
        this.wealth = wealth;

        gameover_win = ImagesUtil.createImage(R.drawable.gameover_win);
        gameover_fail = ImagesUtil.createImage(R.drawable.gameover_fail);
        s_text41 = ImagesUtil.createImage( R.drawable.s_text41);
        task_exp_bg=ImagesUtil.createImage(R.drawable.task_exp_bg);
        item_selected_bg=ImagesUtil.createImage(R.drawable.item_selected_bg);

        // Both variants are 472 wide and centred on the 800x480 screen. Without items the box is
        // 190 high at y 159; with items it is 300 high at y 104. Both have their vertical centre
        // at y 254.
        setBoxRectangle(164,items==null?159:104,472,items==null?190:300);
        layout=new AbsoluteLayout(layoutItem);
        // Both layouts span the full screen, so the item positions added in init() are absolute
        // screen coordinates.
        layout.setDrawRect(0, 0, 800, 480);
        btnLayout=new ButtonLayout(null,btnItem);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);

        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        boxes.loadBoxImgq1();

        sociatyHandler= ConnPool.getSociatyHandler();
        // init() must run after setBoxRectangle, because it reads rectX, rectY and rectW to place
        // the items.
        init();
    }

    private void init() {
        // The banner slot is only 1x1 because case 0 draws its image anchored on that single
        // point.
        layout.addItem(rectX+243,rectY+9,1,1);
        layout.addItem(rectX+28,rectY+59,58,30);
        layout.addItem(rectX+33,rectY+108,167,25);
        layout.addItem(rectX+245,rectY+108,167,25);

        if(items!=null){
            // Worked example: with rectX 164, rectW 472 and three items, the 82 px slots start at
            // x 259, 359 and 459. With two items they start at x 300 and 400.
            for (int i = 0; i < items.getSize(); i++) {
                // reward items centred in a row, 100 px apart
                btnLayout.addItem(rectX+rectW/2-(items.getSize()%2==0?items.getSize()*100/2:items.getSize()/2*100+82/2)+i*100,rectY+162,82,82);
            }
        }
    }

    @Override
    public void doing() {
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // The press goes to the item buttons before PopBox handles it; the return value comes from
        // PopBox alone.
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // On release PopBox goes first and the buttons second, the reverse of the press order.
        super.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void draw(Graphics g) {
        // Draw order is outer frame, inner panel, reward panel (only when items exist), buttons,
        // then the fixed labels on top.
        boxes.draw(g, (byte) 54, rectX,rectY,rectW,rectH);
        boxes.draw(g, (byte) 56, rectX+16,rectY+71,437,rectH-71-20);
        if(items!=null){
            boxes.draw(g, (byte) 35,rectX+26,rectY+151,417,120);
        }
        btnLayout.draw(g);
        layout.draw(g);
    }

    @Override
    public void destroy() {
        super.destroy();
        // All five images are created together in the constructor, so one null check on
        // gameover_win guards all of them and makes a second destroy() skip the recycling.
        if (gameover_win != null) {
            gameover_win.recycle();
            gameover_win = null;
            gameover_fail.recycle();
            gameover_fail = null;
            s_text41.recycle();
            s_text41 = null;
            task_exp_bg.recycle();
            task_exp_bg=null;
            item_selected_bg.recycle();
            item_selected_bg=null;
        }
        boxes.destroyBoxPop2();
        boxes.destroyBoxQ4();
        boxes.destroyBoxImgq1();
        btnLayout.removeALl();
        // multBattleVo is released only inside the multRole check, so both are expected to be set
        // together.
        if(sociatyHandler.multRole!=null){
            sociatyHandler.multRole.destroy();
            sociatyHandler.multRole=null;
            sociatyHandler.multBattleVo.destroy();
            sociatyHandler.multBattleVo=null;
        }
        if(sociatyHandler.singleBattleVo!=null){
            sociatyHandler.singleBattleVo.destroy();
            sociatyHandler.singleBattleVo = null;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if(sender==btnLayout){
            // Event 0 from btnLayout carries the pressed slot index in result.value, which is also
            // the index into items.
            if(result.event== 0){
                itemInfoBox=new ItemInfoBox(items.getByIndex(result.value));
                itemInfoBox.init((byte)0);
                // This popup is passed as the tip's callback; the itemInfoBox branch below
                // destroys the box when a callback arrives with it as sender.
                activity.show(new TipActivity(itemInfoBox,this));
            }
        }else if(sender==itemInfoBox){
            itemInfoBox.destroy();
            itemInfoBox=null;
        }
    }
}
