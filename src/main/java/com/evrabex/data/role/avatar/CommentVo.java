/*
 * Builds a comment line from the colored sender name, a colon and the text, wrapped with a width
 * of 360, plus a small avatar.
 */
package com.evrabex.data.role.avatar;

import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

public class CommentVo {
    public String name;
    public int senderId;
    public byte gender;
    public String msg;
    public MultiText mt;
    public SmallAvatar mSmallAvatar;
    
    /**
     * Calling this twice prefixes the name twice.
     */
    public void buildMsg(){
        msg = MultiText.getColorString(0x38a3ea, name)+":"+msg;
        mt = MultiText.parse(msg, SimpleUtil.SSMALL_FONT, 360);
        gender =0;
        mSmallAvatar = new SmallAvatar(senderId,gender);
    }
}
