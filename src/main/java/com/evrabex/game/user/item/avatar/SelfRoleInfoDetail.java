/*
 * Shows and edits a role's age and personal signature over a panel, with two buttons for uploading
 * or deleting an avatar picture that stay hidden until a filled slot is picked. setData fills the
 * edit fields from an AvatarData and keeps a snapshot of the values in the static mSaveInfo.
 * destroy calls save, which sends a save request only for the player's own role and only when
 * isModify finds the age, the constellation index or the signature changed. Avatar work is
 * asynchronous: avatarSelect records the slot, eventCallback routes button, dialog and picture
 * events to uploadAvatar, deleteAvatar or reqUploadPic, and doing() polls reply flags on the
 * connection handlers.
 */
package com.evrabex.game.user.item.avatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.AvatarData;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.avatar.AvatarDownloadBin;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SelfRoleInfoDetail extends Control implements IEventCallback, IAbsoluteLayoutItem{

    protected Image imgBtn4tWave = ImagesUtil.createImage(R.drawable.btn_wave);
    protected Image imgAvatarBtnText = ImagesUtil.createImage(R.drawable.avatar_btn_text);
    protected Image imgInputBg = ImagesUtil.createImage(R.drawable.reg_input);
    private ButtonLayout btnLayout;
    protected EditTextShow ageEdit;//年龄
    protected EditTextShow signEdit;//个性签名
    private AvatarData roleData;//角色信息简要
    private Activity activity;
    protected boolean canUploadAvatar;
    /**
     * Image index of the selected avatar slot, taken from getImgIndex in avatarSelect, sent with
     * uploads and deletions, and reset to -2 after a reply is handled.
     */
    private int uploadIndex;
    private Rectangle rect;
    protected MessageBox mb;

    /**
     * Static, so all panels share it, and each constructor replaces it with a fresh object whose
     * fields are 0 or null until setData runs with non-null data.
     */
    protected static SimpleInfo mSaveInfo;

    public SelfRoleInfoDetail(Rectangle rect,AvatarData data,Activity activity,boolean canUploadV){
        this.rect=rect;
        this.roleData=data;
        this.activity=activity;
        this.canUploadAvatar=canUploadV;

        // Button 0 is upload and button 1 is delete, placed relative to rect;
        // updateAvatarBtn(false) in setData keeps them hidden at first.
        btnLayout=new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        btnLayout.addItem(rect.x+39, rect.y+66, 112, 42,false);
        btnLayout.addItem(rect.x+39, rect.y+124, 112, 42,false);

        int ageNum=265;
        int ageLine=9;
        // The age field sits at offset (265, 9) with size 82x22, the same spot and size draw
        // scales the input background to, so the two must change together.
        ageEdit =new EditTextShow("0", new Rectangle(rect.x+ageNum, rect.y+ageLine, 82, 22), 3, false);
        ageEdit.setBackGroundColor(0x00000000);
        ageEdit.setInputType(2);
        ageEdit.setTextColor(0xffffffff);
        ageEdit.setTextSize(15);

        signEdit=new EditTextShow(Strings.getString(R.string.avatar_tip9), new Rectangle(rect.x+198, rect.y+145, 148, 70), 36, false);
        signEdit.setBackGroundColor(0x00000000);
        signEdit.setTextColor(0xffffffff);
        signEdit.setTextSize(15);

        mSaveInfo=new SimpleInfo();
    }

    /**设置年龄签名 保存原始信息*/
    public void setData(AvatarData data){
        roleData=data;
        if(roleData!=null){
            // Appending "" turns the numeric age into the text the field shows.
            ageEdit.setInputStr(data.age+"");
            signEdit.setInputStr(data.sign);

            //设置一份原始数据
            mSaveInfo.age=roleData.age;
            mSaveInfo.constellation=roleData.constellation;
            mSaveInfo.sign=roleData.sign;

            // Only the player's own role shows the signature hint; other roles get an empty hint.
            if(isSelf()){
                signEdit.setHintStr(Strings.getString(R.string.avatar_tip9), 0xffffffff);
            }
            else{
                signEdit.setHintStr("", 0xffffffff);
            }
        }
        // Runs even when data is null; isSelf is then false, so both fields are disabled.
        updateAvatarBtn(false);
        ageEdit.setEnabled(isSelf());
        signEdit.setEnabled(isSelf());
        // 左上对齐
        signEdit.setGravity(51);
        ageEdit.setVisible(true);
        signEdit.setVisible(true);
    }

    public void resume(){
        signEdit.resume();
        ageEdit.resume();
    }

    /**
     * Set true when an upload request goes out and cleared when its reply is handled or when
     * destroy runs.
     */
    public static boolean isUploading;
    @Override
    public void doing() {
        //上传头像
        if(ConnPool.getRoleHandler().uploadAvatarEnable){
            ConnPool.getRoleHandler().uploadAvatarEnable=false;
            if(ConnPool.getRoleHandler().uploadAvatarOption==0){
                uploadSuccess();
            }
            else{
                MessageManager.getInstance().addMessageItem(new MessageItem(new StringBuilder().append(ConnPool.getRoleHandler().uploadAvatarStr).toString()));
            }
            isUploading=false;
        }
        //删除头像
        if(ConnPool.getAvatarHandler().delAvatarEnable){
            ConnPool.getAvatarHandler().delAvatarEnable=false;
            if(ConnPool.getAvatarHandler().delAvatarOption==0){
                //将这张图片删除掉
                AvatarDownloadBin bin=getAvatar(ConnPool.getAvatarHandler().delAvatarIndex);
                if(bin!=null){
                    bin.destroy();
                }
                //如果是小头像
                if(ConnPool.getAvatarHandler().delAvatarIndex==1){
                    HeroData.getInstance().smallAvatar.destroy();
                }
            }
            // Reset whatever the delete outcome was.
            uploadIndex=-2;
        }
        //保存信息
        if(ConnPool.getAvatarHandler().saveInfoEnable){
            ConnPool.getAvatarHandler().saveInfoEnable=false;
            if(ConnPool.getAvatarHandler().saveInfoOption==0){
                isSelf();
            }
        }
    }

    /**
     * Re-encodes the clipped bitmap as PNG and stores the bytes in the matching slot, so the new
     * picture shows without a download. The bitmap is read before ChoosePicUpload.recycle at the
     * end, which releases it.
     */
    private void uploadSuccess(){
        MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip9)));
        //更新图片
        uploadIndex=ConnPool.getRoleHandler().uploadAvatarIndex;
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        ChoosePicUpload.getClipBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes=baos.toByteArray();
        AvatarDownloadBin avatar=getAvatar(uploadIndex);
        if(avatar!=null){
            avatar.setBytes(bytes);
        }
        //如果是小头像
        if(uploadIndex==1){
            // Slot 1 also puts the hero's smallAvatar into the shared AvatarArray.
            AvatarArray.getInstance().put(HeroData.getInstance().smallAvatar);
        }
        uploadIndex=-2;
        updateAvatarBtn(false);
        ChoosePicUpload.recycle();
    }

    /**根据index获得对应的图片**/
    private AvatarDownloadBin getAvatar(int index){
        // Linear search where both the image index and the role id must match roleData; it returns
        // null when none does, and it needs roleData to be non-null.
        Iterator<AvatarDownloadBin> iterator = roleData.roleAvatars.iterator();
        AvatarDownloadBin bin;
        while(iterator.hasNext()){
            bin = iterator.next();
            //目标角色 目标图片
            if(bin.getImgIndex()==index&&bin.getRid()==roleData.id){
                return bin;
            }
        }
        return null;
    }
    public void pressedOutOfAvatar(boolean flag){
        // Only a true flag on the player's own, uploadable panel hides the buttons; false changes
        // nothing.
        if(flag){
            //隐藏删除btn
            if(isSelf()&&canUploadAvatar){
                updateAvatarBtn(false);
            }
        }
    }

    /** 更新AvatarBtn状态*/
    private void updateAvatarBtn(boolean flag){
        Debug.i("RoleInfoDet updateAvatarBtn visible ="+flag);
        // Focus follows button visibility, so the panel holds focus only while the buttons show.
        setFocus(flag);
        btnLayout.setItemVisible(0, flag);
        btnLayout.setItemVisible(1, flag);
    }

    /**返回时自动保存修改信息*/
    private void save(){
        Debug.i("RoleInfoDet  save");
        if(isSelf()){
            if(isModify()){
                ConnPool.getAvatarHandler().reqSaveInfo(mSaveInfo.age,mSaveInfo.constellation, mSaveInfo.sign);
            }
        }
    }

    /**
     * An empty, non-numeric or out-of-range age (over 32767) makes parseShort throw. The last
     * saved age is then kept, so the sign and constellation are still compared and saved. A null
     * sign throws, and then the method returns false and nothing is saved.
     */
    private boolean isModify(){
        try{
            short age=mSaveInfo.age;
            try{
                age=Short.parseShort(ageEdit.getInputStr());
            }catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String sign=signEdit.getInputStr();
            // Example: snapshot age 18, consIndex 3, sign "hi"; input "18" and "hi" gives false
            // and nothing is sent, while "19" gives true and moves the snapshot to 19, so a second
            // save sends nothing.
            boolean modify=!(age==mSaveInfo.age&&consIndex==mSaveInfo.constellation&&sign.equals(mSaveInfo.sign));
            if(modify){
                mSaveInfo.age=age;
                mSaveInfo.constellation=consIndex;
                mSaveInfo.sign=sign;
            }
            return modify;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts at 0 and is set only by changeConsIndex.
     */
    protected byte consIndex;
    /**星座下标，保存星座修改用*/
    public void changeConsIndex(byte index){
        consIndex=index;
    }

    private boolean isSelf(){
        // A null roleData gives false, which disables editing and avatar actions.
        return roleData!=null&&roleData.id==HeroData.getInstance().id;
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // The buttons get touches only while visible; super always gets them.
        if(visible){
            btnLayout.pointerPressed(x, y);
        }
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        if(visible){
            btnLayout.pointerDragged(x, y);
        }
        super.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        if(visible){
            btnLayout.pointerReleased(x, y);
        }
        super.pointerReleased(x, y);
    }

    @Override
    public void draw(Graphics g) {
        //圆角边框
        Canvas cav = g.getCanvas();
        cav.save();
        // Example: a 164x44 background gives scale 0.5 on both axes, so it draws as 82x22. The
        // pivot is the draw point, so that point stays in place, and save/restore limits the scale
        // to this image.
        float scalex=(float)(82.0/imgInputBg.getWidth());
        float scaley=(float)(22.0/imgInputBg.getHeight());
        cav.scale(scalex, scaley, rect.x+265, rect.y+9);
        HighGraphics.drawImage(g, imgInputBg, rect.x + 265, rect.y + 9);
        cav.restore();

        if(visible){
            btnLayout.draw(g);
        }

        // The edit fields are drawn last, over the background, whether or not the panel is
        // visible.
        signEdit.draw(g);
        ageEdit.draw(g);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        //上传头像
        //删除照片
        if(index==0){
            // The button sheet stacks two states: the top half is drawn normally and the bottom
            // half when pressed. The text sheet holds 93x27 labels, row y 0 for upload and row y
            // 27 for delete.
            HighGraphics.drawImage(g,imgBtn4tWave, x+w/2, y+h/2, 0,isPressed?imgBtn4tWave.getHeight()/2:0, imgBtn4tWave.getWidth(),imgBtn4tWave.getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
            HighGraphics.drawImage(g,imgAvatarBtnText,x+w/2, y+h/2, 0,0,93, 27,Graphics.VCENTER|Graphics.HCENTER);
        }
        else if(index==1){
            HighGraphics.drawImage(g,imgBtn4tWave, x+w/2, y+h/2, 0,isPressed?imgBtn4tWave.getHeight()/2:0, imgBtn4tWave.getWidth(),imgBtn4tWave.getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
            HighGraphics.drawImage(g,imgAvatarBtnText,x+w/2, y+h/2, 0,27,93, 27,Graphics.VCENTER|Graphics.HCENTER);
        }
    }

    private void uploadAvatar(){
        // Feature id 18 gates both upload and delete. When open, this panel becomes the picture
        // callback, and eventCallback treats a sender of this panel as the signal to upload.
        if(canUploadAvatar){
            if(SLimitLevel.getInstance().checkOpen((byte)18)){
                ChoosePicUpload.setCallback(this);
                activity.show(new TipActivity(new UploadTypeChoose(),this));
            }
            else{
                updateAvatarBtn(false);
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel((byte)18))));
            }
        }
        Debug.i("RoleInfoDet uploadAvatar canUploadAvatar="+canUploadAvatar);
    }

    private void deleteAvatar(int index){
        // Only the player's own, uploadable panel may send a delete request.
        if(canUploadAvatar&&isSelf()){
            updateAvatarBtn(false);
            ConnPool.getAvatarHandler().reqDelAvatar(index);
        }
    }

    /**请求上传图片*/
    public void reqUploadPic(){
        byte[] bytes = null;
        // bytes stays null when no clipped bitmap exists, and then nothing is sent.
        if(ChoosePicUpload.getClipBitmap() != null){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ChoosePicUpload.getClipBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = baos.toByteArray();
        }
        if(bytes==null){
            Debug.e("AvatarView  获取图片数据失败");
        }
        else{
            //走到这里表示获取数据成功
            //要上传的图片的位置
            ConnPool.getRoleHandler().uploadAvatarEnable=false;
            ConnPool.getRoleHandler().reqUploadAvatar(bytes, (byte)0, uploadIndex);
            isUploading=true;
        }
    }



    /**头像 选择 按钮*/
    public void avatarSelect(int index){
        //自己的面板且具有上传权限
        if(isSelf()&&canUploadAvatar){
            // index is a position in roleAvatars, converted to the slot's image index. A slot with
            // a picture shows the buttons, an empty slot whose download has finished goes straight
            // to upload, and a slot still downloading does nothing.
            uploadIndex=roleData.roleAvatars.get(index).getImgIndex();
            //如果有图片文件 显示上传 btn
            if(roleData.roleAvatars.get(index).hasAvatar()){
                updateAvatarBtn(true);
            }
            else if(roleData.roleAvatars.get(index).isDownloadOver()){
                uploadAvatar();
            }
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        //上传头像和删除头像btn
        if(result.event==0){
            if(sender==btnLayout){
                switch (result.value) {
                    case 0://上传事件
                        uploadAvatar();
                        break;
                    case 1://删除头像事件
                        if(SLimitLevel.getInstance().checkOpen((byte)18)){
                            mb=new MessageBox();
                            mb.initQuery(Strings.getString(R.string.avatar_tip7));
                            activity.show(new TipActivity(mb, this));
                        }
                        else{
                            updateAvatarBtn(false);
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel((byte)18))));
                        }
                        break;
                }
            }
            //删除图片弹出窗口
            else if(sender==mb){
                // Any event 0 from the box deletes slot uploadIndex; the box is destroyed and
                // cleared first, so a later box starts fresh.
                mb.destroy();
                mb=null;
                updateAvatarBtn(false);
                deleteAvatar(uploadIndex);
            }
            else if(sender==this){
                Debug.i("CInfoShow  upload avatar");
                reqUploadPic();
            }
        }
    }

    @Override
    public void destroy() {
        // Images are recycled and nulled, so drawing after destroy fails; save runs last and reads
        // the edit fields after their destroy calls.
        this.imgBtn4tWave.recycle();
        this.imgBtn4tWave=null;
        imgAvatarBtnText.recycle();
        imgAvatarBtnText=null;
        imgInputBg.recycle();
        imgInputBg=null;

        ageEdit.destroy();
        signEdit.destroy();
        isUploading=false;
        save();
    }

    /**
     * Snapshot of the last loaded or saved values, used by isModify to decide whether save sends a
     * request.
     */
    class SimpleInfo {
        public short age;//年龄
        public String sign;//个性签名
        public byte constellation;//星座
    }

    public void setEditUnable() {
        // Hides both fields if they exist; setData makes them visible again.
        if(ageEdit != null){
            ageEdit.setVisible(false);
        }
        if(signEdit != null){
            signEdit.setVisible(false);
        }
    }
}
