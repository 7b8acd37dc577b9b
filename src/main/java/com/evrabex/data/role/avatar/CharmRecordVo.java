/*
 * Turns a charm record into a wrapped message and a small sender avatar.
 */
package com.evrabex.data.role.avatar;

import com.evrabex.adapter.Debug;
import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import vn.fenvomex.online.game.teenvtc.R;

public class CharmRecordVo {
    public byte gender;//性别
    public boolean isFlower;//flower.true 赠花，false 板砖
    public MultiText msg;
    public String senderName;//赠花人
    public int senderId;
    public String sendGoodsName;//赠品名称
    public String receiveName;//被赠人名字
    public int charmChange;
    public SmallAvatar mSmallAvatar;

    /**
     * Call this after the fields are set. A flower record uses tip1 with a plus sign, and any
     * other record uses tip0 with a minus sign, so a charmChange of 5 on a non-flower record reads
     * -5. The text is wrapped with a width of 370.
     */
    public void init() {
        String string = Strings.format(isFlower?R.string.avarar_tip1:R.string.avarar_tip0, MultiText.getColorString(0x38a3ea,
                senderName), sendGoodsName, receiveName, (isFlower?"+":"-")+charmChange);
        Debug.i("CharmRecordVo sendGoodsName=" + sendGoodsName + " string=" + string);
        msg = MultiText.parse(string, SimpleUtil.SSMALL_FONT, 370);
        mSmallAvatar = new SmallAvatar(senderId, gender);
    }
}
