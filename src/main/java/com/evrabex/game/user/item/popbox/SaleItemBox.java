/*
 * Collects bag items into a batch for sale, lists them in a scrolling RectList with the combined
 * price, and sends them to the server in one sale request. addItem and delItem change itemsArray,
 * keep the list row count in step and recompute totalPrice; draw and drawLine render from that
 * shared state. All events come back through eventCallback: the confirm button opens a MessageBox,
 * a tapped row opens an ItemInfoBox, and each box reports its answer back here. Items are marked
 * in the bag through bagFun.selKey when added and unmarked through bagFun.remove when they leave
 * the batch.
 */
package com.evrabex.game.user.item.popbox;

import com.mokredit.payment.StringUtils;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.show.BagFunction;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 物品批量出售框
 */
public class SaleItemBox extends PopBox implements IEventCallback,IListDrawLine,IAbsoluteLayoutItem{

	private MultiText mt;
	private BagFunction bagFun;
	/**
	 * Items waiting to be sold, unique by key (see checkExist); its size is the row count given to
	 * rectList.
	 */
	private ArrayList<ItemValue> itemsArray;
	private RectList rectList;
	private Boxes boxes;
	private Image imgSaleListBg;
	private Image imgItemBg;
	private Image imgBtnBg4ty;
	/** 确认出售 */
	private Image imgItemSureSale;
	private Image imgBoxTitleBg;
	/** 批量出售 */
	private Image imgSaleTitle;
	/** 出售总价 */
	private Image imgSaleTotal;
	private Image imgBtnClose;
	private Image imgNumBg;
	private Image imgSkillLevelBg;
	private ButtonLayout btnLayout;
	private MessageBox mb;
	private ItemInfoBox itemBox;
	/**
	 * Sum of count times unit money over itemsArray, set only by calcPrice and shown in
	 * drawBackground.
	 */
	private int totalPrice;
	/**
	 * Row whose ItemInfoBox is open, kept so delItem can act on it when that box answers with 56.
	 */
	private int selectIndex;
	
	public SaleItemBox(BagFunction bagFun){
		this.bagFun=bagFun;
		itemsArray=new ArrayList<ItemValue>();
		imgSaleListBg=ImagesUtil.createImage(R.drawable.skill_list_bg);
		imgItemBg=ImagesUtil.createImage(R.drawable.item_selected_bg);
		imgBtnBg4ty=ImagesUtil.createImage(R.drawable.btn_4t_y);
		imgItemSureSale=ImagesUtil.createImage(R.drawable.item_sure_sale);
		imgBoxTitleBg=ImagesUtil.createImage(R.drawable.box_title_bg);
		imgSaleTitle=ImagesUtil.createImage(R.drawable.sale_box_title);
		imgSaleTotal=ImagesUtil.createImage(R.drawable.sale_box_total);
		imgBtnClose=ImagesUtil.createImage(R.drawable.box_close_2);
		imgNumBg=ImagesUtil.createImage(R.drawable.num_bg);
		imgSkillLevelBg=ImagesUtil.createImage(R.drawable.skill_level_bg);
		boxes=new Boxes();
		boxes.loadBoxQ4();
		boxes.loadBoxPop2();
		// The box is centred on a 480 by 480 area: rectX=(480-322)/2=79 and rectY=(480-318)/2=81.
		rectW=322;
		rectH=318;
		rectX=(480-rectW)/2;
		rectY=(480-rectH)/2;
		btnLayout=new ButtonLayout(null,this);
		btnLayout.setIEventCallback(this);
		// Buttons are indexed in the order they are added: 0 is the confirm button (at x 180, y
		// 354 with the default origin), 1 is the close area at the top-right corner; eventCallback
		// and drawLayoutItem rely on these indexes.
		btnLayout.addItem(rectX+rectW/2-60, rectY+rectH-45, 120, 41);
		btnLayout.addItem(rectX+rectW-100, rectY+2, 100, 100);
		rectList=new RectList(rectX+32,rectY+45,235,164,0,70);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		mt=MultiText.parse(Strings.getString(R.string.bag_choose_sale_items),SimpleUtil.SMALL_FONT,rectW-30);
	}
	
	/** 带坐标偏移 */
	public SaleItemBox(BagFunction bagFun,int disw,int dish){
		this.bagFun=bagFun;
		itemsArray=new ArrayList<ItemValue>();
		imgSaleListBg=ImagesUtil.createImage(R.drawable.skill_list_bg);
		imgItemBg=ImagesUtil.createImage(R.drawable.item_selected_bg);
		imgBtnBg4ty=ImagesUtil.createImage(R.drawable.btn_4t_y);
		imgItemSureSale=ImagesUtil.createImage(R.drawable.item_sure_sale);
		imgBoxTitleBg=ImagesUtil.createImage(R.drawable.box_title_bg);
		imgSaleTitle=ImagesUtil.createImage(R.drawable.sale_box_title);
		imgSaleTotal=ImagesUtil.createImage(R.drawable.sale_box_total);
		imgBtnClose=ImagesUtil.createImage(R.drawable.box_close_2);
		imgNumBg=ImagesUtil.createImage(R.drawable.num_bg);
		imgSkillLevelBg=ImagesUtil.createImage(R.drawable.skill_level_bg);
		boxes=new Boxes();
		boxes.loadBoxQ4();
		boxes.loadBoxPop2();
		rectW=322;
		rectH=318;
		// Same layout as the other constructor, moved by the offsets; for example disw=10 gives
		// rectX=89.
		rectX=(480-rectW)/2+disw;
		rectY=(480-rectH)/2+dish;
		btnLayout=new ButtonLayout(null,this);
		btnLayout.setIEventCallback(this);
		btnLayout.addItem(rectX+rectW/2-60, rectY+rectH-45, 120, 41);
		btnLayout.addItem(rectX+rectW-100, rectY+2, 100, 100);
		rectList=new RectList(rectX+32,rectY+45,235,164,0,70);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		mt=MultiText.parse(Strings.getString(R.string.bag_choose_sale_items),SimpleUtil.SMALL_FONT,rectW-30);
	}
	
	@Override
	public void doing() {
		super.doing();
		rectList.doing();
	}
	
	
	@Override
	public void draw(Graphics g) {
		drawBackground(g);
		HighGraphics.clipGame(g);
		btnLayout.draw(g);
		// The list draws only when there are items; otherwise the hint text asking the player to
		// choose items is shown in its place.
		if(itemsArray.size()>0){
			rectList.draw(g);
		}else{
			HighGraphics.clipGame(g);
			mt.draw(g, rectX+15, rectY+44, 20, 0xDCF9);
		}
		
	}
	
	protected void drawBackground(Graphics g){
		super.drawBackground(g);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);//外框
		boxes.draw(g, (byte) 56, rectX+12, rectY+34, 296, 234);//列表底框
		HighGraphics.drawImage(g, imgBoxTitleBg, rectX+rectW/2, rectY+18, Graphics.HCENTER | Graphics.VCENTER);
		HighGraphics.drawImage(g, imgSaleTitle, rectX+rectW/2, rectY+18, Graphics.HCENTER | Graphics.VCENTER);
		HighGraphics.drawImage(g,imgSaleTotal, rectX+66,rectY+224);
		ImagesUtil.drawFillImage(g, imgNumBg, rectX+124, rectY+224,120, 27, 0, 0, 16, 27, 16, 0, 16,27);
		// Draws the current totalPrice inside the number background drawn on the line above.
		ImagesUtil.drawWealth(g,rectX+208, rectY+238, rectX+128, rectY+238, 1, totalPrice);//出售总价
	}
	
	/** 添加待出售物品 */
	public void addItem(ItemValue iv){
		// A null item is ignored with no message.
		if(iv!=null){
			if(!checkExist(iv)){
				itemsArray.add(iv);
				rectList.resumeCount(itemsArray.size());
				calcPrice();
				// Marks the item in the bag so the bag view reflects that it is queued for sale.
				bagFun.selKey(iv.getKey());
			}else{
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.bag_has_placed)));
			}
		}
	}
	
	private boolean checkExist(ItemValue iv){
		for(ItemValue item:itemsArray){
			// Items count as the same when their keys match, so the same bag entry cannot be
			// queued twice.
			if(iv.getKey()==item.getKey()){
				return true;
			}
		}
		return false;
	}
	
	
	/** 删除待出售物品 */
	public void delItem(int index){
		// The key is read before the list entry is removed, because removal shifts later entries
		// down; index must be a valid row.
		bagFun.remove(itemsArray.get(index).getKey());
		itemsArray.remove(index);
		rectList.resumeCount(itemsArray.size());
		calcPrice();
	}
	
	private void calcPrice(){
		int p=0;
		Iterator<ItemValue> ip = itemsArray.iterator();
		while (ip.hasNext()) {
			ItemValue iv1 = ip.next();
			// Price is per unit times stack size; for example count 3 at money 20 adds 60.
			p+=iv1.getCount()*iv1.getItemBase().getMoney();
		}
		totalPrice=p;
	}
	
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,int h, boolean click) {
		// Index 1 is the close button; its source x (10, or 45 when pressed) picks the normal or
		// pressed frame.
		if(index==1){
			HighGraphics.drawImage(g, imgBtnClose, x+w, y,click?45:10, 11, 35, 32, Graphics.TOP|Graphics.RIGHT);
		}else{
			// The sprite holds two frames stacked vertically: the top half is normal, the bottom
			// half is used while pressed.
			HighGraphics.drawImage(g, imgBtnBg4ty, x+w/2, y+h/2,0,click?imgBtnBg4ty.getHeight()/2:0, imgBtnBg4ty.getWidth(),imgBtnBg4ty.getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgItemSureSale, x+w/2, y+h/2,0,click?imgItemSureSale.getHeight()/2:0, imgItemSureSale.getWidth(),imgItemSureSale.getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
	

	@Override
	public void eventCallback(EventResult event, Object sender) {
		if(event.event==0){
			if(sender==mb){
				// -1 is the value of the first button passed to mb.init, that is, the confirm
				// answer.
				if(event.value==-1){//确定出售
					saleItems();
					if(eventCallback!=null){
						// Tells the owner with value 54 that a sale request has gone out.
						eventCallback.eventCallback(new EventResult(0,54), this);
					}
					mb.destroy();mb=null;
				}
			}else if(sender == rectList){
				if(event.value>-1){
					selectIndex=event.value;
					itemBox=new ItemInfoBox(itemsArray.get(selectIndex));
					// 56 is the answer the info box sends back to ask for the item to be removed
					// from the batch (checked below).
					itemBox.init((byte) 56);
					activity.show(new TipActivity(itemBox,this));
				}
			}else if(sender == itemBox){
				
				if(event.value==56){
					delItem(selectIndex);
				}
				// The info box is destroyed whatever its answer was.
				itemBox.destroy();itemBox=null;
			}else if(sender == btnLayout){
				if(event.value==0){
					// An empty batch shows a message instead of asking for confirmation.
					if(itemsArray.size()>0){
						mb=new MessageBox();
						mb.init(Strings.getString(R.string.bag_query_sale), 63231,(byte) -1,(byte) -2);
						activity.show(new TipActivity(mb,this));
					}else{
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.bag_no_item_sale)));
					}
				}else if(event.value==1){
					closeBox();
				}
			}
		}
	}

	/** 批量出售 */
	private void saleItems(){
		// One row per item: [0] is the stack count as a short, [1] is the item key.
		short[][] sale=new short[itemsArray.size()][2];
		for(int i=0;i<itemsArray.size();i++){
			// Each item is unmarked in the bag before the request is sent; itemsArray itself is
			// left unchanged here.
			bagFun.remove(itemsArray.get(i).getKey());
			sale[i][0]=(short)itemsArray.get(i).getCount();
			sale[i][1]=itemsArray.get(i).getKey();
		}
		ConnPool.getItemHandler().reqSaleItem(sale);
		// Shows the waiting indicator after the request is sent.
		WaitingShow.show();
		
	}
	
	/**
	 * Unmarks every queued item in the bag, then empties the batch.
	 */
	public void removeAll(){
		if(itemsArray.size()>0){
			for(int i=0;i<itemsArray.size();i++){
				bagFun.remove(itemsArray.get(i).getKey());
			}
			itemsArray.clear();
		}
	}
	
	public void clean(){
		// Bag marks are cleared before the images and the list are released.
		removeAll();
		if(imgBtnClose!=null){
			imgBtnClose.recycle();imgBtnClose=null;
		}
		imgSaleListBg.recycle();imgSaleListBg=null;
		imgItemBg.recycle();imgItemBg=null;
		imgItemSureSale.recycle();imgItemSureSale=null;
		imgBtnBg4ty.recycle();imgBtnBg4ty=null;
		imgBoxTitleBg.recycle();imgBoxTitleBg=null;
		imgSaleTitle.recycle();imgSaleTitle=null;
		imgSaleTotal.recycle();imgSaleTotal=null;
		imgNumBg.recycle();imgNumBg=null;
		imgSkillLevelBg.recycle();imgSkillLevelBg=null;
		rectList.destroy();
		boxes.destroyListBg();
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		// Both controls receive every pointer event; the return value comes from PopBox.
		btnLayout.pointerPressed(x, y);
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		rectList.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
	}


	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean click) {
		// A pressed row uses the lower frame of each sprite, 74 pixels down.
		ImagesUtil.drawFillImage(g, imgSaleListBg, x, y-2,220, 74, 0, click?74:0, 50, 74, 52, click?74:0, 50, 74);
		HighGraphics.drawImage(g, imgSkillLevelBg, x+143, y+9, 0, click?21:0, 119, 21, Graphics.HCENTER);
		
		// index is the row number supplied by rectList and matches the position in itemsArray.
		ItemValue iv=itemsArray.get(index);
			HighGraphics.drawImage(g, imgItemBg, x+40, y+35, 0,0, 82, 82,Graphics.HCENTER | Graphics.VCENTER);
			//绘画道具小图标
			iv.draw(g, x+40, y+35, true);
			// The stack count is drawn only for stacks larger than one.
			if(iv.getCount()>1){
				HighGraphics.drawString(g, new StringBuilder().append(iv.getCount()).toString(), x+63, y+45, Graphics.HCENTER, 0xffffff);
			}
			g.setFont(SimpleUtil.SSMALL_FONT);
			if(Region.isVN()) {
				String itemName = iv.getItemBase().getName();
				StringBuilder sb = new StringBuilder(itemName);
				// On the VN region, names longer than 16 characters are cut to 15 plus ".."; a
				// 20-character name becomes 17 characters.
				if(StringUtils.isNotEmpty(itemName) && itemName.length() > 16) {
					sb.replace(15, sb.length(), "..");
				}
				HighGraphics.drawString(g, sb.toString(), x+138, y+12, Graphics.HCENTER, click?0:0xffffff);
			} else {
				HighGraphics.drawString(g,iv.getItemBase().getName(), x+138, y+12, Graphics.HCENTER, click?0:0xffffff);//第二行
			}
			HighGraphics.drawString(g,Strings.getString(R.string.bag_sale_price), x+72, y+42, 0x437A);//第三行
			HighGraphics.clipGame(g);
			if(Region.isVN()) {
				// On the VN region the price is drawn further right (177/132 instead of 167/112).
				ImagesUtil.drawWealth(g, x+177, y+50, x+132, y+50, 1, iv.getItemBase().getMoney());//第三行
			} else {
				ImagesUtil.drawWealth(g, x+167, y+50, x+112, y+50, 1, iv.getItemBase().getMoney());//第三行
			}
			// Restores the small font after the smaller font was used for this row.
			g.setFont(SimpleUtil.SMALL_FONT);
	}
}
