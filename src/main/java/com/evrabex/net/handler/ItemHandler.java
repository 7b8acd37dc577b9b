/*
 * Handles the client side of the item, bag, equipment, smithy, store, gift, VIP, chest and
 * bag-password messages. parse takes the low byte of a packet's type and sends it to one res
 * method. That method decodes fields in a fixed order and writes them either to this object's
 * public fields or to shared singletons such as BagItems, EquipedItems, SmithyFunction.sucRates,
 * HeroData and VipData. Most res methods end by setting an xxxEnable flag that other code can
 * poll, and several req methods clear that flag first so only a fresh reply sets it again. Each
 * req method builds a Packet with a type code, enters its fields in order and sends it.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.athletics.ASCellData;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.InlayData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.VipData;
import com.evrabex.data.store.BuyItemVo;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.monitor.otheraction.AttackTask;
import com.evrabex.game.battle.monitor.otheraction.PrepareAttackTask;
import com.evrabex.game.battle.monitor.play.UseItemEffect;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.user.item.protect.ProtectView;
import com.evrabex.game.user.show.BagShow;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.smithy.fuction.SmithyFunction;
import com.evrabex.game.user.store.StoreList;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Receives and sends item-related packets for the protocol type given to the Handler base class.
 */
public class ItemHandler extends Handler {
    
    public ItemHandler(int protocolType) {
        super(protocolType);
    }

    /**
     * Masks the type to its low eight bits, so codes up to 255 (146, 235 to 255) can match even if
     * getType returns a signed byte. For example, a byte of -1 becomes 255 and reaches
     * resStrengSuccessRate. A type with no case is ignored, because the switch has no default.
     */
    public void parse(Packet p) {
        switch (p.getType() & 0xff) {

        case 2:
            resStore(p);
            break;
        case 4:
            resUseItem(p);
            break;
        case 6:
            resBagItems(p);
            break;
        case 7:
            resBagUpdate(p);
            break;
        case 9:
            resEquipItems(p);
            break;
        case 11:
            resItemRenwalsPrice(p);
            break;
        case 13:
            resHandselItem(p);
            break;
        case 17:
            resUnloadEquioItems(p);
            break;
        case 19:
            resEquipItem(p);
            break;
        case 27:
            resBuyItem(p);
            break;
        case 29:
            resSaleItem(p);
            break;
        case 33:
            resUpdateBagItems(p);
            break;
        case 116:
            resGiftInfo(p);
            break;
        case 35:
            resItemRenwals(p);
            break;
        case 36:
            resBagUnlock(p);
            break;
        case 37:
            resCharge(p);
            break;
        case 38:
            resEquipChangeCost(p);
            break;
        case 49:
            resGoodsList(p);
            break;
        case 51:
            resAsInfo(p);
            break;
        case 53:
            resBuyGoods(p);
            break;
        case 55:
            resBuyHornor(p);
            break;
        case 65:
            resAppendSuc(p);
            break;
        case 67:
            resAppend(p);
            break;
        case 69:
            resInlayUse(p);
            break;
        case 71:
            resAppendPro(p);
            break;
        case 146:
            resItem(p);
            break;
        case 98:
            resVipData(p);
            break;
        case 100:
            resUpdataVipData(p);
            break;
        case 112:
            resGiftBag(p);
            break;
        case 114:
            resGiftBagNext(p);
            break;
        case 118:
            resBuyGiftItem(p);
            break;
        case 129:
            resOpenChestRecrod(p);
            break;
        case 131:
            resChestGoods(p);
            break;
        case 137:
            resOpenChest(p);
            break;
        case 163:
            resNoticeUnlockPassword(p);
            break;
        case 165:
            resBagPassword(p);
            break;
        case 235:
            resMeltingSuccessRate(p);
            break;
        case 237:
            resEquipMelting(p);
            break;
        case 239:
            resStrengthPro(p);
            break;
        case 242:
            resStrengthenEquip(p);
            break;
        case 244:
            resEquipPunch(p);
            break;
        case 246:
            resEquipInlay(p);
            break;
        case 248:
            resEquipChange(p);
            break;
        case 250:
            resEquipRemove(p);
            break;
        case 254:
            resItemSimple(p);
            break;
        case 255:
            resStrengSuccessRate(p);
            break;
        
        }
    }
    
    /**
     * itemKey is written by reqItemRenwals and read back by resItemRenwals to find the bag item
     * being renewed. hasItems is false while resItem rebuilds itemsArray and true once every entry
     * has been appended.
     */
    public short     itemKey;
    public boolean   hasItems;
    public ItemsArray itemsArray;

    /**
     * Sends type 145 (0x91) with an empty body; the reply comes back as type 146 and is handled by
     * resItem.
     */
    public void reqItem() {
        Packet p = new Packet(145);
        Debug.d("0x91");
        send(p);
    }

    /**
     * The option byte gives the entry count, and each ItemValue decodes itself from the packet in
     * turn. A count of 0 leaves an empty ItemsArray with hasItems set to true.
     */
    public void resItem(Packet p) {
        hasItems = false;
        byte count = p.getOption();
        itemsArray = new ItemsArray(count, true);
        Debug.d("==count" + count);
        for (int i = 0; i < count; i++) {
            Debug.d("==" + i);
            itemsArray.append(new ItemValue(p));
        }
        hasItems = true;
    }   

    /**
     * Set to true by both resBagItems and resUpdateBagItems, and never cleared in this class.
     */
    public boolean  bagItemsEnable;
    

    /**
     * Updates one stack after the server changes it. The id is the item key, the option selects
     * the container (0 for bag, 1 for equipped) and the body short is the new count. For example,
     * type 0, key 12 and count 3 sets item 12's count to 3. Type 0 with count 0 or less removes
     * the bag entry instead.
     */
    private void resBagUpdate(Packet p) {

        short itemkey = (short) p.getId();
        byte type = p.getOption();
        short count = p.decodeShort();
        
        if(type == 0) {
            if (count <= 0) {
                BagItems.getInstance().remove(itemkey);
                // Only ever set to true here, when a bag stack runs out; nothing in this class
                // resets it.
                PetItemUseup = true;
            } else {
                ItemValue iv = BagItems.getInstance().getByKey(itemkey);
                iv.setCount(count);
            }
        }else if(type == 1) {
            // For equipped items only an exact count of 0 removes the entry; any other value,
            // negative included, is stored as the count.
            if (count  == 0) {
                EquipedItems.getInstance().remove(itemkey);
            } else {
                EquipedItems.getInstance().getByKey(itemkey).setCount(count);
            }
        }
        // The bag view is refreshed only if one exists, and whichever container type arrived.
        if (BagShow.getInstance() != null) {
            BagShow.getInstance().resume();
        }

        Debug.i("ItemHandler.resBagUpdate count = " + count
                + "   itemKey=" + itemkey);

    }
    
    /**
     * useItemPacket keeps the latest use-item reply for other code to read. useItemKey is also
     * overwritten by resEquipItem, so it holds whichever of the two replies came last.
     */
    public Packet useItemPacket;
    public short useItemKey;
    
    /**
     * Signals that a bag stack reached zero in resBagUpdate.
     */
    public boolean PetItemUseup;

    /**
     * Reads the item key first, then clears the being-used mark that reqUseItem set. The option
     * decides what follows: 0 does nothing more, 1 queues battle tasks and 2 carries an error
     * string. The packet is passed on to the tasks after the key has been decoded from it.
     */
    private void resUseItem(Packet p) {        
        useItemPacket = p;
        useItemKey = p.decodeShort();
        Debug.i("ItemHandler.resUseItem option = " + p.getOption());
        Debug.i("ItemHandler.resUseItem useItemKey = " + useItemKey);

        // 请求使用物品返回处理
        ItemValue iv = BagItems.getInstance().getByKey(useItemKey);
        // The item may already be gone from the bag, for example after resBagUpdate removed a
        // used-up stack, so it is checked before the flag is cleared.
        if(iv != null){
            iv.setBeingUse(false);
        }
        
        if (p.getOption() != 0) {
            if (p.getOption() == 1) {
                // When the packet's id is not the local hero, a PrepareAttackTask linked to a new
                // AttackTask is queued before that AttackTask. The UseItemEffect is queued after
                // both in every option-1 case.
                if(p.getId() != HeroRole.getInstance().getID()){
                    AttackTask an = new AttackTask();
                    PrepareAttackTask prid = new PrepareAttackTask(p, an, (byte) 1);
                    Tasks.getInstance().add(prid);
                    Tasks.getInstance().add(an);
                }
                Tasks.getInstance().add(
                        new UseItemEffect(p.getId(),p));
            } else if (p.getOption() == 2) {
                // On failure the waiting indicator is dismissed and the server's message is shown.
                Debug.e("ItemHandler.resUseItem error");
                WaitingShow.cancel();
                MessageManager.getInstance().addMessageItem(new MessageItem(p.decodeString()));
            }
        }
        
        
    }

    /**
     * 0x03
     * 
     * 请求使用道具
     * 
     * 客户端:
     * 短整型 道具key
     * 字节 使用道具个数
     */
    public void reqUseItem(short itemkey,byte count) {
        // Marks the bag item as in use before sending, and resUseItem clears the mark when the
        // reply arrives. The body is the short key followed by the byte count.
        Packet p = new Packet(3);
        if(BagItems.getInstance().getByKey(itemkey)!=null){
            BagItems.getInstance().getByKey(itemkey).setBeingUse(true);
        }
        p.enter(itemkey);
        p.enter(count);
        send(p);
        Debug.i("ItemHandler.reqUseItem");
    }
    
    /**
     * 0x05
     * 
     * 请求背包物品
     * 
     * 
     */
    public void reqBagItems() {
        // Has an empty body; the reply is type 6, handled by resBagItems.
        Packet p = new Packet(5);
        send(p);
    }

    /**
     * 0x06
     * 
     * 返回背包物品
     * 
     * 
     */
    private void resBagItems(Packet p) {
        // The option gives the number of items and the id gives the number of unlocked slots,
        // narrowed to a byte. The bag singleton is created with 80 slots on first use; otherwise
        // its resume is called before any entries are appended by key.
        byte size = p.getOption();
        BagItems.unlockSize=(byte) p.getId();
        if (BagItems.getInstance() != null) {
            BagItems.getInstance().resume();
        } else {
            BagItems.init((short) 80);
        }
        BagItems bis = BagItems.getInstance();
        
        Debug.i("ItemHandler.背包格子解锁  size=" + BagItems.unlockSize);
        
        // Marks the bag full when every unlocked slot is filled and not all 80 are unlocked. For
        // example, 40 unlocked with 40 items gives full, 40 unlocked with 39 gives not full, and
        // 80 unlocked is never full by this rule.
        if(BagItems.unlockSize <= size&&BagItems.unlockSize<80){
            
            BagItems.isFull = true;
        }else{
            
            BagItems.isFull = false;
        }
        
        for (int i = 0; i < size; i++) {
            ItemValue iv = new ItemValue(p);
            bis.appendByKey(iv.getKey(), iv);
        }
        if (BagShow.getInstance() != null) {
            BagShow.getInstance().resume();
        }
        Debug.i("ItemHandler.resBagItems:size = " + size);
        bagItemsEnable = true;
    }

    /**
     * 0x21
     * 
     * 更新背包信息
     * 
     * 服务器
     * 
     * 字节 背包数量
     * 字节 包裹类型
     * itemValue数据格式 * 背包数量
     */
    private void resUpdateBagItems(Packet p) {
        // The option gives the item count and the first body byte gives the container (0 for bag,
        // 1 for equipped). Each ItemValue that follows replaces the entry stored under its own
        // key.
        byte size = p.getOption();
        byte type = p.decodeByte();
        Debug.i("ItemHandler.resUpdateBagItems:type = " + type);
        if(type == 0) {
            BagItems bis = BagItems.getInstance();
            // The capacities of 80 for the bag and 12 for equipment match the ones resBagItems and
            // resEquipItems use, so a partial update that arrives first still gets a container.
            if (BagItems.getInstance() == null) {
                BagItems.init((short) 80);
                bis = BagItems.getInstance();
            }
            
            for (int i = 0; i < size; i++) {
                ItemValue iv = new ItemValue(p);
                Debug.i("ItemHandler.resUpdateBagItems:key = " + iv.getKey());
                bis.replaceByIndex(iv.getKey(), iv);
            }
        }else if(type == 1) {//装备
            EquipedItems eq = EquipedItems.getInstance();
            if(eq == null) {
                EquipedItems.init((short) 12);
                eq = EquipedItems.getInstance();
            }
            for (int i = 0; i < size; i++) {
                ItemValue iv = new ItemValue(p);
                // Entries in the equipment update are flagged as equipped and also passed to
                // changeEquip, which updates the equipped slot for that key.
                iv.setEquiped(true);
                eq.replaceByIndex(iv.getKey(), iv);
                EquipedItems.getInstance().changeEquip(iv.getKey(), iv);
            }
        }

        if (BagShow.getInstance() != null) {
            BagShow.getInstance().resume();
        }
        Debug.i("ItemHandler.resUpdateBagItems:size = " + size);
        bagItemsEnable = true;
    }

    /**
     * Holds the unlocked slot count from the last unlock reply.
     */
    public int       expansionSize;
    // 背包格子解锁
    public void resBagUnlock(Packet p) {
        expansionSize = p.getOption();
        expansionBagsEnable = true;
        BagItems.unlockSize = (byte) expansionSize;
        Debug.i("ItemHandler.背包格子解锁  size=" + expansionSize);
        WaitingShow.cancel();
    }

    /**
     * 0x08
     * 
     * 请求装备
     * 
     * 
     */
    public void reqEquipItems() {
        // Has an empty body; the reply is type 9, handled by resEquipItems.
        Packet p = new Packet(8);
        send(p);
    }

    /**
     * 0x09
     * 
     * 返回装备
     * 
     * 
     */
    private void resEquipItems(Packet p) {
        // init runs before the option is checked, so it runs on failure replies too. Unlike the
        // bag reply, the item count here is a body byte and not the option.
        EquipedItems.init((short) 12);
        if(p.getOption() == 0) {
            EquipedItems eis = EquipedItems.getInstance();
            byte size = p.decodeByte();
            Debug.i("ItemHandler.resEquipItems:size = " + size);
            for (int i = 0; i < size; i++) {
                ItemValue iv = new ItemValue(p);
                iv.setEquiped(true);
                eis.appendByKey(iv.getKey(), iv);
            }
        }
        
    }
    
    public String equipItemsError;
    public byte equipItemsOption;

    /**
     * 0x10
     * 
     * 请求卸载装备
     * 
     * 客户端
     * 
     * 字节 卸载的装备类型
     * 短整型 卸载装备的可放置的背包key
     * 
     */
    public void reqUnloadEquioItems(byte key,short bagKey) {
        // The slot type goes in the option and the body holds the bag key that will receive the
        // item. The waiting indicator shown here is cancelled by resUnloadEquioItems.
        Packet p = new Packet(16);
        Debug.i("ItemHandler.卸载的装备类型=" + key);
        p.setOption(key);
        p.enter(bagKey);
        send(p);
        WaitingShow.show();
    }
    
    /**
     * 0x11
     * 
     * 返回卸载装备
     * 服务器
     * 
     * 字节 卸载完成符号
     * 短起 卸载装备的id
     */
    public void resUnloadEquioItems(Packet p) {
        // On success the id is the unloaded equipment key, and changeEquip with null empties that
        // slot; any other option carries a message string.
        WaitingShow.cancel();
        byte option = p.getOption();
        if (option == 0) {
            EquipedItems.getInstance().changeEquip((short) p.getId(), null);
        } else {
            MessageManager.getInstance().addMessageItem(
                    new MessageItem(p.decodeString()));
        }
    }

    /**
     * 0x12
     * 
     * 请求装备， 客户端
     * 
     * 字节 装备索引
     * 短整型 道具key
     * 
     */
    public void reqEquipItem(short itemkey,short equipKey) {
        // Sets the WaitingShow flags directly instead of calling show, so the loading graphic
        // stays hidden; resEquipItem resets isShowing. The equipment key travels as the option
        // byte, so only its low eight bits are sent.
        WaitingShow.isShowLoading = false;
        WaitingShow.isShowing = true;
        Debug.i("ItemHandler.请求装备  itemkey="+itemkey+"  equipKey="+equipKey);
        Packet p = new Packet(18);
        if(BagItems.getInstance().getByKey(itemkey)!=null){
            BagItems.getInstance().getByKey(itemkey).setBeingUse(true);
        }
        p.setOption((byte) equipKey);
        p.enter(itemkey);
        send(p);
    }

    /**
     * 0x13
     * 
     * 返回装备
     * 
     * 服务器
     * 字节 符号
     * 短整型 包裹中的key
     * 短整型 装备key
     */
    public boolean equipItemEnable;
    /**
     * Holds the slot key from the last equip reply; on success it is passed to setLastEquipKey as
     * a byte.
     */
    public short   equipItemKey;

    /**
     * Both shorts are decoded before the option is checked, so on failure the error string is read
     * from after them. The bag key also overwrites useItemKey, which resUseItem writes as well.
     */
    private void resEquipItem(Packet p) {
        WaitingShow.isShowLoading = false;
        WaitingShow.isShowing = false;
        equipItemEnable = true;
        equipItemsOption = p.getOption();
        useItemKey = p.decodeShort();
        equipItemKey = p.decodeShort();
        if(BagItems.getInstance().getByKey(useItemKey) != null) {
            BagItems.getInstance().getByKey(useItemKey).setBeingUse(false);
        }
        if(equipItemsOption ==0) {
            EquipedItems.getInstance().setLastEquipKey((byte)equipItemKey);
            Debug.i("ItemHandler.装备 成功  useItemKey=" + useItemKey
                    + "  equipItemKey="+ equipItemKey);
        } else {
            equipItemsError = p.decodeString();
            Debug.i("ItemHandler.装备类型   equipItemsError="
                    + equipItemsError);
            MessageManager.getInstance().addMessageItem(
                    new MessageItem(equipItemsError));
        }
        
    }

    public String equipMeltingError;
    public byte   equipMeltingOption;
    public boolean equipMeltingEnable;

    /**
     *  0xec
     * 请求装备熔炼
     *客户端：
     * 字节 属性
     *字节 待熔炼装备数量
     * for( i < size){
            布尔型 是否装备
            短起 熔炼装备索引

       }
     */
    public void reqEquipMelting(byte count,boolean[] isEquiped,short[] keys,byte option) {
        // Sends the option as the attribute byte, then count pairs of equipped flag and key. Both
        // arrays need at least count elements.
        Packet p = new Packet(236);
        p.setOption(option);
        p.enter(count);
        for (int i = 0; i < count; i++) {
            p.enter(isEquiped[i]);
            p.enter(keys[i]);
        }
        send(p);
        Debug.i("ItemHandler.reqEquipMelting.count=" + count + " option="
                + option);
    }

    /**
     * 0xed
     * 
     * 返回装备熔炼
     * 
     */
    private void resEquipMelting(Packet p) {
        // The message string is read and shown whatever the option, so success and failure both
        // produce a notice.
        equipMeltingOption = p.getOption();
        equipMeltingError = p.decodeString();
        MessageManager.getInstance().addMessageItem(
                new MessageItem(equipMeltingError));
        Debug.i("ItemHandler.resEquipMelting.equipMeltingError="
                + equipMeltingError);
        equipMeltingEnable = true;
    }

    public boolean   meltingSuccessRateEnable;
    public byte      meltingSuccessRate;
    public String    meltingSuccessRateError;
    public byte      meltingSuccessRateOption;
    public int       meltingUseGold;
    public ItemValue meltingItem;

    /**
     * 0xeb
     * 
     * 获得熔炼成功率
     * 
     * 服务器
     * 字节 符号  0---正确
     * if(符号 == 0){
     *     整型 完成几率
     *     整型	需要金币
     *     itemValue数据格式
     *     布尔型 是否绑定
     * }else{
     *     字符串 err
     * }
     */
    private void resMeltingSuccessRate(Packet p) {
        // Success carries a rate, a gold cost, an item and a bind flag, in that order. Failure
        // carries only an error string, and the fields filled on success keep their previous
        // values.
        meltingSuccessRateOption = p.getOption();
        if (meltingSuccessRateOption == 0) {
            // The rate arrives as an int and is narrowed to a byte, keeping its low eight bits; a
            // rate of 75 stays 75.
            meltingSuccessRate = (byte) p.decodeInt();
            meltingUseGold = p.decodeInt();
            meltingItem = new ItemValue(p);
            boolean bind = p.decodeBoolean();
            // The bind flag follows the item data in the packet and is applied to the decoded
            // item's base.
            meltingItem.getItemBase().setBind(bind);
        } else {
            meltingSuccessRateError = p.decodeString();
        }
        Debug.i("ItemHandler.resMeltingSuccessRate.meltingSuccessRateError="+meltingSuccessRateError+"  meltingSuccessRate="+meltingSuccessRate);
        meltingSuccessRateEnable = true;
    }

    public boolean equipStrengthEnable;
    public String  equipStrengthError;
    public byte    equipStrengthOption;
    public int    strengthGold;
    /**
     * 0xf2
     * 
     * 返回装备强化
     * 
     */
    private void resStrengthenEquip(Packet p) {
        // The option and message are stored and the message is shown whatever the result.
        equipStrengthOption = p.getOption();
        equipStrengthError = p.decodeString();
        equipStrengthEnable = true;
        
        MessageManager.getInstance().addMessageItem(
                new MessageItem(equipStrengthError));
    }
    
    /**
     * 0xf0
     * 
     * 强化成功率
     * 
     * 客户端
     * 字节  起始等级
     * 
     */
    public void reqStrengthSuccessRate(int level) {
        // The starting level travels in the option byte; the reply is type 255, handled by
        // resStrengSuccessRate.
        Packet p = new Packet(240);
        p.setOption((byte) level);
        send(p);
    }
    
    
    public boolean strengthSuccessRateEnable;
    public String strengthSuccessRateError;
    public byte strengthSuccessRateOption;
    /**
     * 0xff
     * 
     * 返回强化成功率
     * 
     * 服务器
     * 字节 符号
     * 字节 成功率1
     * 字节 成功率2
     * 整型 所需金币
     * 字节 崩溃率1
     * 字节 崩溃率2
     * 字节 崩溃率3
     * 
     */
    private void resStrengSuccessRate(Packet p) {
        // The option is stored but not checked, so all six values are read on every reply. The
        // layout interleaves the gold between the second and third rate, as the protocol comment
        // lists. The rates go into the shared SmithyFunction.sucRates, which resAppendSuc also
        // writes, so the latest of the two replies wins.
        strengthSuccessRateOption = p.getOption();

        SmithyFunction.sucRates[0] =  p.decodeByte();
        SmithyFunction.sucRates[1] =  p.decodeByte();
        strengthGold =  p.decodeInt();
        SmithyFunction.sucRates[2] =  p.decodeByte();
        SmithyFunction.sucRates[3] =  p.decodeByte();
        SmithyFunction.sucRates[4] =  p.decodeByte();
        Debug.i("ItemHandler.resStrengthSuccessRate.SmithyFunction.sucRates"+ SmithyFunction.sucRates[0]);
        strengthSuccessRateEnable = true;
    }
    
    public int      currentPro;
    public int      nextPro;
    public int      strPay;
    /**
     * 0xee
     * 
     * 请求强化属性加成
     * 
     * 客户端:
     * 布尔型  已装备  false--未装备 true--装备
     * 短整型 物品key
     * 
     */
    public void reqStrengthPro(boolean isEquiped,short key) {
        // Sends the equipped flag followed by the key; the reply is type 239, handled by
        // resStrengthPro.
        Packet p = new Packet(238);
        p.enter(isEquiped);
        p.enter(key);
        send(p);
        Debug.i("ItemHandler.reqStrengthPro.key="+key+"  isEquiped="+isEquiped);
    }
    
    /**
     * 0xef
     * 
     * 返回强化属性加成
     * 
     * 服务器
     * 字节  符号
     * 整型  当前属性加成
     * 整型 提升后属性加成
     * 整型 强化花费
     * 
     */
    public boolean  equipStrengthProEnable;
    public String equipStrengthProError;
    public byte equipStrengthProOption;
    /**
     * All three ints are decoded whatever the option, in the order current bonus, next bonus,
     * cost.
     */
    private void resStrengthPro(Packet p) {
        equipStrengthProOption = p.getOption();
        
        currentPro = p.decodeInt();
        nextPro = p.decodeInt();
        strPay = p.decodeInt();
        Debug.i("ItemHandler.resStrengthPro.currentPro="+currentPro+"  nextPro="+nextPro+"   strPay="+strPay);
        equipStrengthProEnable = true;
    }

    
    public boolean equipPunchEnable;
    public String equipPunchError;
    public byte equipPunchOption;
    /**
     * 0xf3
     * 请求装备打孔
     * @param iv
     */
    public void reqEquipPunch(ItemValue iv,short count,byte index) {
        // The hole index is sent twice, once as the option and again after the count in the body.
        Packet p = new Packet(243);
        p.setOption(index);
        p.enter(iv.isEquiped());
        p.enter(iv.getKey());
        p.enter(count);
        p.enter(index);
        send(p);
        Debug.i("ItemHandler.reqEquipPunch.count"+count);
    }
    
    /**
     * 0xf4
     * 返回装备打孔
     */
    private void resEquipPunch(Packet p) {
        // Stores the result and shows the server message for both outcomes.
        equipPunchOption = p.getOption();
        equipPunchError = p.decodeString();
        equipPunchEnable = true;
        MessageManager.getInstance().addMessageItem(new MessageItem(equipPunchError));
    }
    
    
    public boolean equipInlayEnable;
    public String equipInlayError;
    public byte equipInlayOption;
    /**
     * 0xf5
     * 请求镶嵌
     * @param iv
     * @param equipIndex
     * @param hd
     */
    public void reqEquipInlay(ItemValue iv,short equipIndex,InlayData.HoleData hd) {
        // The body is the equipped flag, item key, equipment index, then the hole's isSealHole and
        // index, in that order.
        Packet p = new Packet(245);
        p.enter(iv.isEquiped());
        p.enter(iv.getKey());
        p.enter(equipIndex);
        p.enter(hd.isSealHole);
        p.enter(hd.index);
        send(p);
    }
    
    /**
     * 0xf6
     * 返回镶嵌
     * @param p
     */
    private void resEquipInlay(Packet p) {
        // Sets the flag before decoding, then shows the returned message whatever the option.
        equipInlayEnable = true;
        equipInlayOption = p.getOption();
        equipInlayError = p.decodeString();
        MessageManager.getInstance().addMessageItem(new MessageItem(equipInlayError));
    }
    
    
    /**
     * 0xf5
     * 请求镶嵌
     * @param iv
     * @param equipIndex  装备索引
     * @param holeIndex 镶嵌孔索引
     */
    public void reqShieldInlay(ItemValue iv,short equipIndex,byte holeIndex) {
        // Uses the same type 245 as reqEquipInlay, but sends hole type 2 in place of hd.isSealHole
        // and takes a bare hole index.
        Packet p = new Packet(245);
        p.enter(iv.isEquiped());
        p.enter(iv.getKey());
        p.enter(equipIndex);
        p.enter((byte)2);//孔类型
        p.enter(holeIndex);
        send(p);
    }
    

    public boolean equipChangeEnable;
    public String equipChangeError;
    public byte equipChangeOption;
    /**
     * 0xf7
     * 请求装备、封印碎片互换
     * @param item1  装备转移属性的装备
     * @param item2  装备转移属性的目标装备
     */
    public void reqEquipChange(ItemValue item1,ItemValue item2,boolean isSwapSeal) {
        // Each item is sent as key followed by equipped flag, the reverse of the flag-then-key
        // order used by the inlay and punch requests. The swap flag comes last.
        Packet p = new Packet(247);
        p.enter(item1.getKey());
        p.enter(item1.isEquiped());
        p.enter(item2.getKey());
        p.enter(item2.isEquiped());
        p.enter(isSwapSeal);
        send(p);
    }
    
    /**
     * 0xf8
     * 返回装备、封印碎片互换
     */
    private void resEquipChange(Packet p) {
        equipChangeOption = p.getOption();
        equipChangeError = p.decodeString();
        equipChangeEnable = true;
        MessageManager.getInstance().addMessageItem(new MessageItem(equipChangeError));
    }
    
    public int costGold;
    public int costCoin;
    public boolean equipChangeCostEnable;
    public String equipChangeCostError;
    public byte equipChangeCostOption;
    /**
     * 0x20
     * 请求装备互换花费
     */
    public void reqEquipChangeCost() {
        // Sent as type 32; the reply is type 38, handled by resEquipChangeCost.
        Packet p = new Packet(32);
        send(p); 
        Debug.i("ItemHandler.reqEquipChangeCost");
    }
    
    /**
     * 0x26
     * 返回装备互换花费
     */
    private void resEquipChangeCost(Packet p) {
        // The two costs are read only when the option is 0, so after a failure costGold and
        // costCoin keep their previous values.
        equipChangeCostOption = p.getOption();
        if(equipChangeCostOption == 0) {
            costGold = p.decodeInt();
            costCoin = p.decodeInt();
        }
        Debug.i("ItemHandler.resEquipChangeCost:costGold = " + costGold + "  costCoin="+costCoin +"  equipChangeCostOption="+equipChangeCostOption);
        equipChangeCostEnable = true;
    }
    
    public boolean equipRemoveEnable;
    public String equipRemoveError;
    public byte equipRemoveOption;
    /**
     * 0xf9
     * 请求分离
     * @param iv
     * @param hd
     */
    public void reqEquipRemove(ItemValue iv,InlayData.HoleData hd,byte type) {
        // The type goes in the option, and the hole is described by hd's isSealHole and index, the
        // same layout as reqEquipInlay.
        Packet p = new Packet(249);
        p.setOption(type);
        p.enter(iv.isEquiped());
        p.enter(iv.getKey());
        p.enter(hd.isSealHole);
        p.enter(hd.index);
        send(p);
        Debug.i("ItemHandler  isEquip="+iv.isEquiped()+" iv.key="+iv.getKey()+"  type="+type+", hd.isSealhole="+hd.isSealHole+"  hd.index="+hd.index);
    }
    
    /**
     * 0xfa
     * 返回分离
     * @param p
     */
    private void resEquipRemove(Packet p) {
        // Stores the result and shows the server message whatever the option.
        equipRemoveOption = p.getOption();
        equipRemoveError = p.decodeString();
        equipRemoveEnable = true;
        MessageManager.getInstance().addMessageItem(new MessageItem(equipRemoveError));
    }
    

    /**
     * 0xf9
     * 请求分离
     * @param iv
     * @param index 镶嵌孔索引
     * @param type
     */
    public void reqEquipRemove(ItemValue iv,byte index,byte type) {
        // Overload of the removal request that sends hole type 2 in place of a HoleData flag,
        // followed by the given hole index.
        Packet p = new Packet(249);
        p.setOption(type);
        p.enter(iv.isEquiped());
        p.enter(iv.getKey());
        p.enter((byte)2);//孔类型
        p.enter(index);//镶嵌孔索引
        send(p);
    }


    public boolean storeEnable;
    /**
     * 0x01
     * 
     * 请求商店
     * 
     * 
     */
    public void reqStore(byte type, short beginIndex, byte gender) {
        // The store type goes in the option and the body holds the starting index and the gender
        // byte.
        Packet p = new Packet(1);
        p.setOption(type);
        p.enter(beginIndex);
        p.enter(gender);
        send(p);
    }

    /**
     * 0x02
     * 
     * 返回商店道具
     * 
     * 
     */
    private void resStore(Packet p) {
        // The id gives the entry count and StoreList decodes the entries. If no StoreList exists
        // the entries are not read, but storeEnable is still set.
        int count = p.getId();
        StoreList sl = StoreList.getInstance();
        if(sl !=null){
            sl.parse( p,count);
        }
        storeEnable = true;
        Debug.i("ItemHandler.reqStoreItems:count = " + count);

    }

    /**
     * Sends the list size as the option, narrowed to a byte, then ID, count and gift flag for each
     * entry. Unlike the single-item overload, it sends no type byte.
     */
    public void reqBuyItem(ArrayList<BuyItemVo> buyItemVos) {
        Packet p = new Packet(26);
        p.setOption((byte)buyItemVos.size());
        for (BuyItemVo buyItemVo : buyItemVos) {
            p.enter(buyItemVo.siv.ID);
            p.enter(buyItemVo.count);
            p.enter(buyItemVo.siv.isGift);
        }
        send(p);
    }
    
    /**
     * Single purchase: the option is 1 and the body is ID, count, gift flag, then the item's type.
     */
    public void reqBuyItem(BuyItemVo buyItemVo) {
        Packet p = new Packet(26);
        p.setOption((byte)1);
        p.enter(buyItemVo.siv.ID);
        p.enter(buyItemVo.count);
        p.enter(buyItemVo.siv.isGift);
        p.enter(buyItemVo.type);
        send(p);
        Debug.i("ItemHandler.reqBuyItems:count = " + buyItemVo.count+"   name="+buyItemVo.siv.getItemBase().getName());

    }
    /**
     * Single purchase by raw id: the third and fourth fields are payType and a zero byte, where
     * the BuyItemVo overload sends the gift flag and then type.
     */
    public void reqBuyItem(short id,byte count,byte payType) {
        Packet p = new Packet(26);
        p.setOption((byte)1);
        p.enter(id);
        p.enter(count);
        p.enter(payType);
        p.enter((byte)0);
        send(p);
    }
    
    
    public byte buyItemOption;
    public String buyItemError;
    public boolean buyItemEnable;
    /**
     * The message string is decoded and shown for every outcome, and buyItemEnable marks the reply
     * as received.
     */
    private void resBuyItem(Packet p) {
        buyItemOption = p.getOption();

        buyItemError = p.decodeString();
        
        Debug.i("Itemhandler.buyItemOption="+buyItemOption);
        
        MessageManager.getInstance().addMessageItem(
                new MessageItem(buyItemError));
        
        buyItemEnable = true;
    }
    
    /**
     * Sends the gift item id with a quantity byte of 1 and shows the waiting indicator.
     * resBuyGiftItem does not cancel that indicator.
     */
    public void reqBuyGiftItem(short id) {
        WaitingShow.show();
        Packet p = new Packet(117);
        p.enter(id);
        p.enter((byte)1);
        send(p);
    }
    
    /**
     * 0x76
     * 获得购买礼包道具后
     * 服务器：
     * 字节 返回符号
     * 字符串 err
     */
    public boolean giftBuyEnable;
    public byte giftBuyOption;
    public String giftBuyError;
    /**
     * Sets both giftBuyEnable and buyItemEnable, so code waiting on an ordinary purchase also sees
     * a gift purchase complete.
     */
    private void resBuyGiftItem(Packet p) {
        giftBuyOption = p.getOption();

        giftBuyError = p.decodeString();
        
        Debug.i("Itemhandler.resBuyGiftItem="+giftBuyOption);
        
        giftBuyEnable = true;
        
        MessageManager.getInstance().addMessageItem(
                new MessageItem(giftBuyError));
        
        buyItemEnable = true;
    }

    public boolean handselItemEnable;
    public byte handselItemOption;
    public String handselItemError;
    /**
     * Clears the flag before sending. The body is the recipient id as an int, then the same four
     * fields as the single BuyItemVo purchase.
     */
    public void reqHandselItem(int peoId,BuyItemVo buyItemVo) {
        handselItemEnable = false;
        Packet p = new Packet(12);
        p.setOption((byte)1);
        p.enter(peoId);
        p.enter(buyItemVo.siv.ID);
        p.enter(buyItemVo.count);
        p.enter(buyItemVo.siv.isGift);
        p.enter(buyItemVo.type);
        send(p);
    }
    
    /**
     * The message is queued with the two-argument MessageItem and 3000L, unlike most replies here.
     */
    private void resHandselItem(Packet p) {
        handselItemOption = p.getOption();

        handselItemError = p.decodeString();
        
        Debug.i("Itemhandler.handselItemError="+handselItemError);
        MessageManager.getInstance().addMessageItem(
                new MessageItem(handselItemError,3000L));
        
        handselItemEnable = true;
    }
    
    /**
     * 0x1c
     * 
     * 请求卖出道具
     * 
     * 客户端
     * 
     * 字节 卖出道具数量
     * 
     * do{
     *          短起 道具备索引
     *          短起 卖出数量
     *       }while(count)
     * 
     */
    public void reqSaleItem(short[][] sale) {
        // Each row of sale is key then count, and the row count goes in the option as a byte. For
        // example, {{5,2},{9,1}} sends option 2 and then 5, 2, 9, 1.
        Packet p = new Packet(28);
        p.setOption((byte)sale.length);
        for(int i=0;i<sale.length;i++){
            p.enter(sale[i][0]);
            p.enter(sale[i][1]);
        }
        send(p);
    }
    
    public String saleItemError;
    public byte saleItemOption;
    public boolean saleItemEnable;
    /** 0x1d
     * 返回卖出道具
     * 
     * 服务器
     * 
     * 字节 符号
     * 字符串 err
     * 
     */
    private void resSaleItem(Packet p) {
        // Stores the result and shows the server message whatever the option.
        saleItemOption = p.getOption();
        saleItemError = p.decodeString();
        MessageManager.getInstance().addMessageItem(
                new MessageItem(saleItemError));
        saleItemEnable = true;
    }
    
    
    public boolean replaceItemKeyEnable;
    public String replaceItemKeyError;
    public byte replaceItemKeyOption;
    
    /**
     * 1E
        
        更新某个道具的key
        
        客户端
        
        短起 原道具key
        短起 新道具key

     */
    public void reqReplaceItemKey(short startKey,short endKey) {
        // Sends the old key and then the new key as shorts.
        Packet p = new Packet(30);
        p.enter(startKey);
        p.enter(endKey);
        send(p);
    }
    
    public int giftBagLastTime;
    public byte giftBagOpiton;
    public boolean giftBagEnable;
    
    public boolean reqGiftBagEnable;
    public byte reqGiftBagOption;
    public int reqGiftRemainTime; 
    
    /*
     * 0x70   返回礼包
     * 返回:
     * 整型 礼包剩余时间
     * 字节 将要收取的礼包
     * 字节 礼包总数
     **/
    public void resGiftBag(Packet p) {
        // The id gives the remaining time, the option gives the next gift to collect and the body
        // byte gives the total, which is stored in GiftBag and not in this object.
        giftBagLastTime = p.getId();
        Debug.w("礼包剩余时间:"+giftBagLastTime);
        giftBagOpiton = p.getOption();
        Debug.w("将要收取礼包:"+giftBagOpiton);
        GiftBag.getInstance().setGiftMaxCount(p.decodeByte());
        Debug.w("礼包总数:"+GiftBag.getInstance().getGiftMaxCount());
        giftBagEnable = true;
    }
    
    /**
     * Reply to reqGiftBagNext: the option is the result and the id is the remaining time.
     */
    private void resGiftBagNext(Packet p) {
        reqGiftBagOption = p.getOption();
        reqGiftRemainTime = p.getId();
        reqGiftBagEnable = true;
    }
    /*
     *  
              0x71   请求下一个礼包
             客户端：
             字节 礼包索引

     */
    public void reqGiftBagNext(byte index){
        // The gift index travels in the option byte; the reply is type 114.
        Packet p = new Packet(113);
        p.setOption(index);
        send(p);
    }
    
    public ArrayList<ItemValue> giftList;
    public boolean                giftInfoEnable;
    public byte giftInfoOption;
    /**
     * The option is the item count, and a new list replaces the old one on every reply, so an
     * option of 0 leaves it empty.
     */
    private void resGiftInfo(Packet p) {
        giftList = new ArrayList<ItemValue>();
        giftInfoOption = p.getOption();
        for(int i=0;i<giftInfoOption;i++) {
            giftList.add(new ItemValue(p));
        }
        giftInfoEnable = true;
    }
    
    /**
     * Sent as type 115 with no body; the reply is type 116, handled by resGiftInfo.
     */
    public void reqGiftInfo() {
        Packet p = new Packet(115);
        send(p);
    }
    
    public void reqCleanBags() {
        Packet p = new Packet(224);
        send(p);
    }
    
    
    public boolean cleanBagsEnable;
    public byte cleanBagsOption;
    public String  cleanBagsError;
    
    /**
     * 0xa2
     * 
     * 扩充背包
     * 客户端
     * 
     * 
     *
     */
    public boolean expansionBagsEnable;
    public String  expansionError;
    public byte expansionOption;
    /**
     * Clears expansionBagsEnable after sending; resBagUnlock sets it again when the unlock reply
     * arrives.
     */
    public void reqExpansionBags() {
        Packet p = new Packet(162);
        send(p);
        expansionBagsEnable = false;
        Debug.i("Itemhandler.  扩充背包");
    }
    
    
    public byte itemRenewalsPriceOption;
    public int[][]  prices;
    public boolean itemRenewalsPriceEnable;
    /**
     * 0x0a
     * 
     * 物品续费价格
     * 客户端：
     * 整型 ItemInfoId
     * 
     * @param itemId
     */
    public void reqItemRenwalsPrice(int itemId) {
        // Clears the flag and shows the waiting indicator before sending the int item info id; the
        // reply is type 11.
        WaitingShow.show();
        Packet p = new Packet(10);
        p.enter(itemId);
        itemRenewalsPriceEnable = false;
        send(p);
    }
    
     /*
      * 返回: 字节 符号      0--正常返回   1--返回提示err字符串
     * if(符号 == 0){
     *         字节 数量
     *         do{
     *             字节 剩余天数
     *             整型 价格
     *         }while(数量)
     * }else{
     *         字符串 err
     * }

      * */
    public void resItemRenwalsPrice(Packet p) {
        // On success each row of prices holds remaining days in [0] and price in [1]; a count byte
        // of 2 gives two rows. An option other than 0 or 1 leaves prices unchanged.
        itemRenewalsPriceOption = p.getOption();
        if (itemRenewalsPriceOption == 0) {
            prices = new int[p.decodeByte()][2];
            for (int i = 0; i < prices.length; i++) {
                prices[i][0] = p.decodeByte();
                prices[i][1] = p.decodeInt();
            }
        } else if (itemRenewalsPriceOption == 1) {
            String str = p.decodeString();
            MessageManager.getInstance().addMessageItem(new MessageItem(str));
        }
        Debug.i("ItemHandler:  resItemRenwalsPrice   option=="
                + itemRenewalsPriceOption);
        itemRenewalsPriceEnable = true;
    }
    

    /**
     * 0x22
     * 
     * 物品续费
     * 客户端：
     * 短整型 packKey
     * 字节  PayType
     * 
     * 
     * @param key  背包id
     * @param payType 支付方式

     */
    public boolean itemRenewalsEnable; 
    public byte itemRenewalsOption;
    /**
     * The pay type travels as the option and the key in the body. The key is kept in itemKey
     * because resItemRenwals finds the item through that field.
     */
    public void reqItemRenwals(short key,byte payType) {
        WaitingShow.show();
        Packet p = new Packet(34);
        p.setOption(payType);
        p.enter(key);
        itemKey = key;
        itemRenewalsEnable = false;
        send(p);
        Debug.i("物品续费：key ="+key +"   payType="+payType);
    }
    
    /*
    * 服务器：
    * 字节 符号      0--正常返回   1--返回提示err字符串
    * if(符号 == 0){
    *         字节 type  2--永久道具
    *         if(type != 2){
    *             整型 time  刷新客户端剩余时间
    *         }
    * }else if(符号 == 1){
    *             字符串 err
    * }
    */
    public void resItemRenwals(Packet p) {
        // On success a type of 2 clears the item's time limit and any other type is followed by a
        // new remaining time. Both paths look the item up with the itemKey saved by
        // reqItemRenwals.
        WaitingShow.cancel();
        itemRenewalsOption = p.getOption();
        itemRenewalsEnable = true;
        if (itemRenewalsOption == 0) {
            byte type = p.decodeByte();
            if(type == 2) {
                BagItems.getInstance().getByKey(itemKey).getItemBase().setTimeLimit(false);
            }else {
                int time = p.decodeInt();
                BagItems.getInstance().getByKey(itemKey).setTimeRemain(time);
                Debug.i("物品续费 time=" + time);
            }
            MessageManager.getInstance().addMessageItem(
                    new MessageItem(Strings
                            .getString(R.string.net_item1)));
        } else if(itemRenewalsOption == 1){
            MessageManager.getInstance().addMessageItem(
                    new MessageItem(p.decodeString()));
        }
        Debug.i("物品续费 option=" + itemRenewalsOption);
    }
    
    
    /**
     * The whole body is decoded by the ItemSimple singleton.
     */
    public void resItemSimple(Packet p) {
        ItemSimple.getInstance().parse(p);  
        Debug.i("ItemHandler. 所需道具结构解析完毕");
    }
    
    
    
    public int winCount;
    public int killCount;
    public int winScale;
    public boolean asInfoEnable;
    /**
     * Three ints are read with no option check: wins, kills, then win scale.
     */
    private void resAsInfo(Packet p) {
        winCount = p.decodeInt();
        killCount = p.decodeInt();
        winScale = p.decodeInt();
        asInfoEnable = true;
    }
    
    /**
     * Sent as type 50 with no body; the reply is type 51.
     */
    public void reqAsInfo() {
        Packet p = new Packet(50);
        send(p);
    }
    
    public byte buyHornorOption;
    public String buyHornorStr;
    public boolean buyHornorEnable;
    /**
     * The message is read before the option is checked, and the new honor and ticket values follow
     * it only on success, so HeroData changes only then.
     */
    private void resBuyHornor(Packet p) {
        buyHornorOption = p.getOption();
        buyHornorStr = p.decodeString();
        if(buyHornorOption == 0) {
            HeroData.getInstance().honor = p.decodeInt();
            HeroData.getInstance().ticket = p.decodeInt();
        }
        buyHornorEnable = true;
    }

    /**
     * 0x36
     * 金币兑换荣誉请求
     * 
     * 客户端：
     * 整型 兑换荣誉
     * 
     * @param count
     */
    
    public void reqBuyHornor(int count) {
        // Sends the honor amount as an int; the reply is type 55.
        Packet p = new Packet(54);
        p.enter(count);
        send(p);
    }
    
    
    public byte buyGoodsOption;
    public String buyGoodsStr;
    public boolean goodsInfoEnable;
    public byte goodsInfoOption;
    public int maxPages;
    public int currPage;
    public int currCount;
    public ArrayList<ASCellData> goodsLists = new ArrayList<ASCellData>();
    /**
     * Appends to goodsLists without clearing it, so entries build up across replies; two pages of
     * 10 leave 20 entries until a caller clears the list.
     */
    private void resGoodsList(Packet p) {
        maxPages = p.decodeInt();
        currPage = p.decodeInt();
        currCount = p.decodeInt();
        for(int i=0;i<currCount;i++) {
            goodsLists.add(new ASCellData(p));
        }
        goodsInfoEnable = true;
    }
    
    /**
     * Sends the page number as an int; the reply is type 49.
     */
    public void reqGoodsList(int page) {
        Packet p = new Packet(48);
        p.enter(page);
        send(p);
    }
    
    /**
     * 0x34
     * 竞技场商店购买物品
     * 
     * 客户端：
     * 短整型 Item_Id 物品Itemid
     * 整型 count 购买数量
     * 
     * 返回：字节 符号
     * 字符串 提示
     * if(符号 == 0){
     *     整型 Honor（当前荣誉）
     *     整型 ticket
     * }
     */
    private void resBuyGoods(Packet p) {
        // Both branches read the message first; on success the hero's honor and ticket then
        // follow.
        buyGoodsOption = p.getOption();
        if(buyGoodsOption == 0) {
            buyGoodsStr = p.decodeString();
            HeroData.getInstance().honor = p.decodeInt();
            HeroData.getInstance().ticket = p.decodeInt();
        }else {
            buyGoodsStr = p.decodeString();
        }
        buyGoodsEnable = true;
    }
    
    public boolean buyGoodsEnable;
    /**
     * The literal 1 is an int, which fits the integer count in the protocol comment above
     * resBuyGoods.
     */
    public void reqBuyGoods(short id) {
        Packet p = new Packet(52);
        p.enter(id);
        p.enter(1);
        send(p);
    }
    

    public byte chargeOption;
    public String chargeStr;
    public boolean chargeEnable;
    /**
     * Stores the option and message from a type 37 reply without showing the message.
     */
    private void resCharge(Packet p) {
        chargeOption = p.getOption();
        chargeStr = p.decodeString();
        chargeEnable = true;
    }

    public byte appendSucOption;
    public int appendGold;
    public boolean appendSucEnable;
    public String appendSucError;
    /**
     * 0x40 获取附魔成功率
     * 0x42 附魔
     * 客户端：
     * 布尔型 是否装备
     * 短整型 * keys.length  道具key
     */
    public void reqAppend(boolean isEquip, short[] keys, boolean isAppend) {
        // The packet is built without a type, and the type is set to 66 or 64 after the body is
        // filled. The number of keys is not sent, only the keys themselves. The replies are type
        // 65 (resAppendSuc) and 67 (resAppend).
        Packet p = new Packet();
        p.enter(isEquip);
        for (int i = 0; i < keys.length; i++) {
            p.enter(keys[i]);
        }
        if(isAppend) {
            p.setType(66);
        }else{
            p.setType(64);
        }
        send(p);
        Debug.i("ItemHandler. 请求附魔：isAppend="+isAppend);
    }
    
    /**
     * On success this uses the same interleaved layout as resStrengSuccessRate, two rates, gold,
     * then three rates. On failure the shared rates are cleared, gold is set to 0 and the error is
     * kept.
     */
    private void resAppendSuc(Packet p) {
        appendSucOption = p.getOption();
        if(appendSucOption == 0) {
            SmithyFunction.sucRates[0] =  p.decodeByte();
            SmithyFunction.sucRates[1] =  p.decodeByte();
            appendGold =  p.decodeInt();
            SmithyFunction.sucRates[2] =  p.decodeByte();
            SmithyFunction.sucRates[3] =  p.decodeByte();
            SmithyFunction.sucRates[4] =  p.decodeByte();
        }else {
            SmithyFunction.cleanSucRates();
            appendGold = 0;
            appendSucError = p.decodeString();
        }
        appendSucEnable = true;
        Debug.i("ItemHandler.附魔成功率="+appendSucError);
    }
    
    
    public boolean appendEnable;
    public String appendError;
    public byte appendOption;
    /**
     * 0x43
     */
    private void resAppend(Packet p) {
        // The result string is shown whatever the option.
        appendOption = p.getOption();
        appendError = p.decodeString();
        appendEnable = true;
        
        MessageManager.getInstance().addMessageItem(new MessageItem(appendError));
        Debug.i("ItemHandler. 请求附魔"+appendError );
    }
    
    /**
     * 0x46
     * 請求裝備屬性
      客戶端：
      字布尔 是否装备 false---未装备  
      字短 key  

     * @param iv
     */
    public void reqAppendPro(ItemValue iv) {
        // Sets type 70 on a packet built without one, then sends the equipped flag and key; the
        // reply is type 71.
        Packet p = new Packet();
        p.setType(70);
        p.enter(iv.isEquiped());
        p.enter(iv.getKey());
        send(p);
    }
    
    /*
      if ( 符号 == 0 ){
            字节 附魔属性数

                for (i in 属性数){
                        字整? 属性值

                }
        }else if(符号 == 1){

        字字? err
    }

     */
    public byte equipAppendProOption;
    public boolean equipAppendProEnable;
    public String equipAppendProError;
    public int[]  appendPros;
    /**
     * The array always has four slots. Every value in the count is still decoded so the read
     * position stays correct, but only the first four are kept. A count of 6 keeps four values,
     * and a count of 2 leaves slots 2 and 3 at zero.
     */
    private void resAppendPro(Packet p) {
        equipAppendProOption = p.getOption();
        if(equipAppendProOption == 0) {
            byte count = p.decodeByte();
            appendPros = new int[4];
            for (int i = 0; i < count; i++) {
                int value = p.decodeInt();
                if (i < appendPros.length) {
                    appendPros[i] = value;
                }
            }
            Debug.i("ItemHandler.附魔属性   count=" + count);
        }else if(equipAppendProOption == 1){
            appendPros = null;
            equipAppendProError = p.decodeString();
            Debug.i("ItemHandler.附魔属性=" + equipAppendProError);
        }
        equipAppendProEnable = true;
    }
    
    /**
     * 0x61
     * 請求VIP數據
     * 
     * 客戶端：
     * 
     * 
     */
    public boolean vipDataEnable;
    public String  vipDataError;
    public byte vipDataOption;
    /**
     * Sends type 97 and clears vipDataEnable after sending.
     */
    public void reqVipData() {
        Packet p = new Packet();
        p.setType(97);
        send(p);
        vipDataEnable = false;
        Debug.i("ItemHandler. 请求VIP数据");
    }
    
    /**
     * 0x62
     * 
     * 返回VIP数据
     * 
     * @param p
     */
    private void resVipData(Packet p) {
        // VipData decodes the rest of the body only when the option is 0; the flag is set either
        // way.
        vipDataOption = p.getOption();
        if(vipDataOption == 0) {
            VipData.getInstance().initData(p);
        }
        Debug.i("ItemHandler. 解析VIP数据vipDataOption=="+vipDataOption);
        vipDataEnable = true;
    }
    

    public boolean updateVipDataEnable;
    /**
     * The message is decoded and shown before the option is checked, and VipData reads the
     * remaining fields only on success. The waiting indicator is cancelled for either result.
     */
    private void resUpdataVipData(Packet p) {
        String err = p.decodeString();
        MessageManager.getInstance().addMessageItem(new MessageItem(err));
        if(p.getOption() == 0) {
            VipData.getInstance().updata(p);
        }
        updateVipDataEnable = true;
        Debug.i("ItemHandler. 更新VIP数据  err="+err);
        WaitingShow.cancel();
    }
    
    /**
     * The friend id is sent only when type is 1; every other type sends just the id.
     */
    public void reqOpenVip(int id,byte type,int friendId) {
        Packet p = new Packet();
        p.setType(99);
        p.setOption(type);
        p.enter(id);
        if(type == 1) {
            p.enter(friendId);
        }
        send(p);
        Debug.i("ItemHandler. 请求开通VIP   type="+type+"   id="+id+"  friend="+friendId);
    }
    
    /**
     * 0x45
     * 
     * 镶嵌花费
     * 
     * 服务器
     * 整型 镶嵌花费
     * 整型 shieldCost
     */
    private void resInlayUse(Packet p) {
        // Two ints are read with no option check: the inlay gold cost, then the shield cost.
        inlayGoldUse = p.decodeInt();
        shieldCost = p.decodeInt();
        inlayGoldEnable = true;
        Debug.i("ItemHandler. 请求镶嵌花费  inlayGoldUse="+inlayGoldUse);
    }
    
    
    public int inlayGoldUse;
    public int shieldCost;
    public boolean inlayGoldEnable;
    public String inlayGoldError;
    public byte inlayGoldOption;
    /**
     * 0x44
     * 
     * 请求镶嵌花费
     * 
     * 
     */
    public void reqInlayUse() {
        // Clears inlayGoldEnable, then sends type 68; the reply is type 69.
        inlayGoldEnable = false;
        Packet p = new Packet();
        p.setType(68);
        send(p);
        Debug.i("ItemHandler. 请求镶嵌花费");
    }
    
    
    public boolean openChestEnable;
    public String  openChestError;
    public byte openChestOption;
    public ItemValue[] getItems;
    /**
     * 0x88
     * 
     * 开启宝箱
     * 
     * 客户端：
     * 字节 开启类型
     * 整型 id
     * 
     * 

            服务器：
             
                            短起 奖励个数
                     
                            itemValue 数据格式 * 奖励个数
     */
    public void reqOpenChest(byte type,int id) {
        // Clears the flag, then sends the open type in the option and the chest id in the body;
        // the reply is type 137.
        openChestEnable = false;
        Packet p = new Packet();
        p.setType(136);
        p.setOption(type);
        p.enter(id);
        send(p);
        Debug.i("ItemHandler. 开启宝箱  type="+type+"  id="+id);
    }
    
    /**
     * The reward count is a short at the start of the body, and getItems is replaced on every
     * reply; a count of 0 gives an empty array.
     */
    private void resOpenChest(Packet p) {
        short count = p.decodeShort();
        getItems = new ItemValue[count];
        for(int i=0;i<count;i++) {
            getItems[i] = new ItemValue(p);
        }
        Debug.i("ItemHandler.开启宝箱获得  count="+count);
        openChestEnable = true;
    }
    
    private void resOpenChestRecrod(Packet p) {
        
        
    }
    
    
    public boolean openChestRecordEnable;
    /**
     * 0x80
     * 
     * 请求开启宝箱记录
     * 
     * 客户端
     */
    public void reqOpenChestRecord() {
        // Sent as type 128 with no body; the reply is type 129.
        Packet p = new Packet();
        p.setType(128);
        send(p);
        Debug.i("ItemHandler.请求开启宝箱记录");
    }
    
    
    public boolean chestGoodsEnable;
    /**
     * 0x82
     * 请求开启宝箱物品列表
     * 客户端：
     * 整型 开启id
     * @param id
     */
    public void reqChestGoods(int id) {
        // Sends the chest id as an int under type 130; the reply is type 131.
        Packet p = new Packet();
        p.setType(130);
        p.enter(id);
        send(p);
        Debug.i("ItemHandler.宝箱将要开启的物品 id="+id);
    }
    
    
    private void resChestGoods(Packet p) {
        
    }
    
    
    

    /**
     * 0xa3
     * 服务器提示：通知客户端背包没有解锁弹出解锁提示框。
     */
    private void resNoticeUnlockPassword(Packet p) {
        // Opens the bag-unlock prompt, a ProtectView inside a TipActivity pop box, only when a
        // GameController exists.
        if (GameController.getInstance() != null) {
            TipActivity tipAc = new TipActivity();
            tipAc.tipPopBox(new ProtectView(tipAc), null);
            GameController.getInstance().showActivity(tipAc);
        }
    }
    
    /**
     * 0xa4
     * 
     * 设置背包密码
     * 客户端：
     * 字节 0#设置密码 1#修改密码 2#解锁密码 3#取消密码
     * 字符串 现有密码---修改、解锁、取消密码时发
     * 字符串 新密码---设置、修改密码时发
     * 字符串 确认密码---设置、修改密码时发
     * 
     */
    public void reqSetBagPassword(String pass,String repass) {
        // The option selects the password action (0 set, 1 change, 2 unlock, 3 cancel), and each
        // action sends only the strings the protocol comment lists for it. Each of these four
        // requests also shows the waiting indicator.
        Packet p = new Packet();
        p.setOption((byte)0);
        p.setType(164);
        p.enter(pass);
        p.enter(repass);
        send(p);
        WaitingShow.show();
    }
    
    public void reqResetBagPassword(String oldPass,String newPass,String reNewPass) {
        Packet p = new Packet();
        p.setOption((byte)1);
        p.setType(164);
        p.enter(oldPass);
        p.enter(newPass);
        p.enter(reNewPass);
        send(p);
        WaitingShow.show();
    }
    
    public void reqUnlockBagPassword(String pass) {
        Packet p = new Packet();
        p.setOption((byte)2);
        p.setType(164);
        p.enter(pass);
        send(p);
        WaitingShow.show();
    }
    
    public void reqCloseBagPassword(String pass) {
        Packet p = new Packet();
        p.setOption((byte)3);
        p.setType(164);
        p.enter(pass);
        send(p);
        WaitingShow.show();
    }
    
    
    public byte  bagPasswordOption;
    public byte  bagPasswordType;
    public boolean  bagPasswordEnable;
    /**
     * The body repeats the action type before the message. Type 3, cancel, queues the message with
     * 3000L, and every other type uses the one-argument MessageItem.
     */
    private void resBagPassword(Packet p) {
        bagPasswordOption = p.getOption();
        bagPasswordType = p.decodeByte();
        String msg = p.decodeString();
        if(bagPasswordType == 3) {
            MessageManager.getInstance().addMessageItem(new MessageItem(msg,3000L));
        }else {
            MessageManager.getInstance().addMessageItem(new MessageItem(msg));
        }
        bagPasswordEnable = true;
        Debug.i("resBagPassword  bagPasswordOption="+bagPasswordOption+"  bagPasswordType="+bagPasswordType+"  msg="+msg);
    }
    
}
