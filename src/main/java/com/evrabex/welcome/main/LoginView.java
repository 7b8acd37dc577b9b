/*
 * Runs the login panel as a canvas-drawn control with Android account and password fields laid
 * over it. Stored accounts are read from ResSetting and split by the current account type; only
 * entries of that type feed the drop-down list and the default field values. A per-frame doing()
 * builds the widget overlay once the EditAnimi animation and WelcomeController allow it, then
 * mirrors the field text back and recomputes whether login may proceed. Taps on the drawn buttons,
 * drop-down picks, channel choices and animation events all arrive through eventCallback. Widget
 * work is marshalled onto the UI thread with invokeAndWait, and addNewAccount persists the list
 * with the chosen account moved to the front.
 */
package com.evrabex.welcome.main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrabex.MainCanvas;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.ChannelAdd;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.welcome.ResetPass;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.DropDownListView;
import com.evrabex.window.DropListAdapter;
import com.evrabex.window.MessageManager;
import com.evrabex.window.androidUI.AccountTextFilter;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import vn.fenvomex.online.game.teenvtc.R;

public class LoginView extends Control implements IEventCallback {

        /**
         * Account-type value assigned when the channel picker reports index 0; the next constant
         * is used for index 1.
         */
        public static final byte ACOUNT_TYPE_DL_1 = 2;
        public static final byte ACOUNT_TYPE_DL_2 = 3;
        /**
         * Chooses which of the two field backgrounds is highlighted in draw(); set true when the
         * account field gains focus and false when the password field does.
         */
        private boolean pressUp;
        /**
         * Recomputed on every doing() frame; true only when both the account and the password have
         * at least 6 characters.
         */
        private boolean canPress;
        /**
         * Mirrors the account field text once the overlay exists; before that it holds the default
         * from init().
         */
        private String accout;
        private String pass;
        /**
         * Drawn in red above the fields only when it is non-empty and the animation allows input.
         */
        private String tips;
        private ButtonLayout btnLayout;
        /**
         * Null until doing() inflates the layout; null checks on this field mean "overlay not
         * built yet" throughout the class.
         */
        private EditText uAccout;
        private EditText uPass;
        // 选账号列表
        private DropDownListView mDropDownList;
        private MyDropListAdapter mDropListAdapter;
        /**
         * Root of the inflated login layout; it is added to the canvas FrameLayout and removed
         * again in destroy().
         */
        private View conView;
        private ImageButton imgBtn;

        /**
         * Paints the two items of btnLayout: key 0 is the save-password toggle, with mm_bg2 drawn
         * on top only while savePass is true, and key 1 is the second button. When v is true, key
         * 1 is drawn at 90% scale about its centre; every y includes the animation offset.
         */
        private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
                public void drawLayoutItem(Graphics g, int key, int x, int y, int w, int h, boolean v) {
                        float sX = v ? 0.9f : 1f;
                        float sY = v ? 0.9f : 1f;
                        switch (key) {
                                case 0:
                                        HighGraphics.drawImage(g, mm_bg1, x, h / 2 + y + editAnimi.getUpdateY(), 2);
                                        HighGraphics.drawImage(g, mm_text1, x + 42, h / 2 + y + editAnimi.getUpdateY(),
                                                        2);

                                        if (savePass)
                                                HighGraphics.drawImage(g, mm_bg2, x + mm_bg1.getWidth() / 2 + 5, h / 2
                                                                + y - 5 + editAnimi.getUpdateY(), 3);
                                        break;
                                case 1:
                                        // The canvas state is saved and restored around the scale
                                        // so the 0.9 factor does not leak into later drawing.
                                        Canvas canvas = g.getCanvas();
                                        canvas.save();
                                        canvas.scale(sX, sY, x + w / 2, y + h / 2 + editAnimi.getUpdateY());
                                        HighGraphics.drawImage(g, mm_text2, w / 2 + x, h / 2 + y
                                                        + editAnimi.getUpdateY(), 3);
                                        canvas.restore();
                                        break;
                        }
                }
        };

        private ChannelAdd channelAdd;
        /**
         * The full stored lists, parallel by index; after initAccountList they keep only the
         * entries whose type differs from curAccountType.
         */
        private ArrayList<Byte> aChannelList;
        private ArrayList<String> accountList;
        private ArrayList<String> passwordList;

        private MainMenu activity;
        private ResetPass resetPass;
        private int selectIndex;
        /**
         * Copied from MainMenu's static at construction; the channel picker may later change it
         * for this view only.
         */
        private byte curAccountType = MainMenu.curAccountType;
        private Image mm_bg1 = ImagesUtil.createImage(R.drawable.mm_bg1);
        private Image mm_text1 = ImagesUtil.createImage(R.drawable.mm_text1);
        private Image mm_text2 = ImagesUtil.createImage(R.drawable.mm_text2);
        private Image mm_bg2 = ImagesUtil.createImage(R.drawable.mm_bg2);
        private Image mm_bg3 = ImagesUtil.createImage(R.drawable.mm_bg3);
        private Image mm_bg4 = ImagesUtil.createImage(R.drawable.mm_bg4);
        private Image mm_text3 = ImagesUtil.createImage(R.drawable.mm_text3);
        private Image mm_text4 = ImagesUtil.createImage(R.drawable.mm_text4);
        private Image mm_bg5 = ImagesUtil.createImage(R.drawable.mm_bg5);
        /**
         * Shared settings store; it supplies the stored accounts and the save-password flag, and
         * it receives the writes.
         */
        private ResSetting rs = ResSetting.getInstance();
        private boolean savePass;
        /**
         * Entries of the current account type, parallel by index with the next two lists; index 0
         * is the default shown in the fields, and the drop-down rows read from the account list.
         */
        private ArrayList<Byte> newChannelList;
        private ArrayList<String> newAccountList;
        private ArrayList<String> newPasswordList;
        /**
         * One length filter each: at most 12 characters for the account and 13 for the password.
         * They are applied when the widgets are created.
         */
        private InputFilter[] accountFilters;
        private InputFilter[] passFilters;
        /**
         * Supplies the vertical offset added to every drawn y, gates input through canPress(), and
         * reports events 0 and 1 that are forwarded to this control's owner.
         */
        private EditAnimi editAnimi;

        /**
         * The three "new" lists must be allocated before initAccountList() fills them, and init()
         * reads them, so this order is required. The button layout's draw rect is 800 by 480.
         */
        public LoginView(MainMenu activity) {
                this.activity = activity;
                btnLayout = new ButtonLayout(null, btnItem);
                btnLayout.setDrawRect(0, 0, 800, 480);
                btnLayout.setIEventCallback(this);
                savePass = rs.savePass();
                newChannelList = new ArrayList<Byte>();
                newAccountList = new ArrayList<String>();
                newPasswordList = new ArrayList<String>();
                initAccountList();
                accountFilters = new InputFilter[1];
                accountFilters[0] = new InputFilter.LengthFilter(12);
                passFilters = new InputFilter[1];
                passFilters[0] = new InputFilter.LengthFilter(13);
                editAnimi = new EditAnimi();
                editAnimi.setIEventCallback(this);
                init();
        }

        /**
         * Re-reads the stored accounts and splits them by type. For example, types [2,3,2] with
         * accounts [a,b,c] and curAccountType 2 give new lists [a,c], and the stored lists are
         * left holding only [b]. It is called again whenever the channel picker changes the type.
         */
        private void initAccountList() {
                rs.readAccount();
                aChannelList = rs.getuChannelType();
                accountList = rs.getuAccount();
                passwordList = rs.getuPassword();
                // 取出当前账号类型的账号
                newChannelList.clear();
                newAccountList.clear();
                newPasswordList.clear();
                for (int i = 0; i < aChannelList.size(); i++) {
                        if (aChannelList.get(i).byteValue() == curAccountType) {
                                newChannelList.add(aChannelList.get(i));
                                newAccountList.add(accountList.get(i));
                                newPasswordList.add(passwordList.get(i));
                        }
                }
                // 从原列表中移除当前账号类型的账号
                for (int i = aChannelList.size() - 1; i >= 0; i--) {
                        if (aChannelList.get(i).byteValue() == curAccountType) {
                                aChannelList.remove(i);
                                accountList.remove(i);
                                passwordList.remove(i);
                        }
                }
                Debug.i("LoginView initAccount");
        }

        /**
         * Sets the default field values from entry selectIndex, which is still 0 at construction,
         * and registers the two button rects. A channel that has its own login gets needFindPass
         * false for the second item.
         */
        public void init() {
                pass = "";
                tips = "";
                accout = "";
                if (newAccountList.size() > 0) {
                        accout = newAccountList.get(selectIndex);
                        // 记住密码时才填入密码
                        if (savePass)
                                pass = newPasswordList.get(selectIndex);
                }
                /**
                 * 渠道自带登录时第二个按钮不可用
                 */
                boolean needFindPass = true;
                if (J2ABMIDletActivity.channel != null) {
                        if (J2ABMIDletActivity.channel.isHas_login()) {
                                needFindPass = false;
                        }
                }
                btnLayout.addItem(258, 306, 136, 34);
                btnLayout.addItem(450, 306, 100, 34, needFindPass);

                pressUp = true;
                if (J2ABMIDletActivity.channel != null) {
                        if (J2ABMIDletActivity.channel.isHas_login() == false) {
                                // Only for channel id 11, and only when the channel has no login
                                // of its own, is a ChannelAdd picker created at (633,150) and
                                // handed to the channel to fill.
                                if (J2ABMIDletActivity.channel.getChannel_id() == 11) {
                                        channelAdd = new ChannelAdd(633, 150);
                                        J2ABMIDletActivity.channel.initChannel(channelAdd, this);
                                }
                        }
                }
                // SMS info is requested only when the login handler has no registrations yet.
                if (ConnPool.getLoginHandler().regLogins.size() == 0) {
                        ConnPool.getLoginHandler().reqSmsInfo();
                }

        }

        /**
         * Destroys the channel picker and clears the reference so draw and the pointer handlers
         * skip it afterwards.
         */
        public void destoryChannel() {
                if (channelAdd != null) {
                        channelAdd.destroy();
                        channelAdd = null;
                }
        }

        /**
         * Per-frame update. The first block builds the widget overlay exactly once, when uAccout
         * is still null and both the animation and WelcomeController allow editing.
         */
        @Override
        public void doing() {
                editAnimi.doing();
                if (uAccout == null
                                && editAnimi.canPress()
                                && WelcomeController.getInstance().canShowEdit()) {
                        // Inflation and all LayoutParams changes run on the UI thread and finish
                        // before invokeAndWait returns. That is why uAccout and uPass are non-null
                        // for the listener setup that follows.
                        MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
                                public void run() {
                                        FrameLayout fl = MainCanvas.getInstance().getFrameLayout();
                                        conView = LayoutInflater.from(MIDlet.getActivity()
                                                        .getApplicationContext()).inflate(R.layout.login, null);
                                        mDropDownList = (DropDownListView) conView
                                                        .findViewById(R.id.account_list);
                                        mDropListAdapter = new MyDropListAdapter();
                                        mDropDownList.setAdapter(mDropListAdapter);
                                        // 注册接口监听
                                        mDropDownList.setIEventCallback(LoginView.this);
                                        uPass = (EditText) conView.findViewById(R.id.password);
                                        // Text size is scaled by Adapters.SCALE divided by 1.5, so
                                        // the font follows the same scale as the drawn panel.
                                        uPass.setTextSize(uPass.getTextSize() * Adapters.SCALE / 1.5f);
                                        uPass.setBackgroundColor(Color.TRANSPARENT);
                                        FrameLayout.LayoutParams lpPass = (FrameLayout.LayoutParams) uPass
                                                        .getLayoutParams();
                                        // English and Vietnamese regions shift the fields right,
                                        // to x 376 instead of 321; this matches the mm_bg5
                                        // position chosen in draw().
                                        if (Region.isEn() || Region.isVN()) {
                                                lpPass.leftMargin = Adapters.convertX(376);
                                        } else {
                                                lpPass.leftMargin = Adapters.convertX(321);
                                        }
                                        lpPass.topMargin = Adapters.convertY(248);
                                        lpPass.width = Adapters.convertWH(219);
                                        lpPass.height = Adapters.convertWH(38);
                                        imgBtn = (ImageButton) conView.findViewById(R.id.DropButton);
                                        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) imgBtn
                                                        .getLayoutParams();
                                        btnParams.width = Adapters.convertWH(36);
                                        btnParams.height = Adapters.convertWH(35);
                                        uAccout = mDropDownList.getEditText();
                                        uAccout.setTextSize(uAccout.getTextSize() * Adapters.SCALE / 1.5f);
                                        uAccout.setBackgroundColor(Color.TRANSPARENT);
                                        uAccout.addTextChangedListener(new AccountTextFilter());
                                        FrameLayout.LayoutParams lpDropDown = (FrameLayout.LayoutParams) mDropDownList
                                                        .getLayoutParams();
                                        if (Region.isEn() || Region.isVN()) {
                                                lpDropDown.leftMargin = Adapters.convertX(376);
                                                lpDropDown.topMargin = Adapters.convertY(183);
                                                lpDropDown.width = Adapters.convertWH(208);
                                                lpDropDown.height = Adapters.convertWH(184);
                                        } else {
                                                lpDropDown.leftMargin = Adapters.convertX(321);
                                                lpDropDown.topMargin = Adapters.convertY(186);
                                                lpDropDown.width = Adapters.convertWH(215);
                                                lpDropDown.height = Adapters.convertWH(180);
                                        }
                                        RelativeLayout.LayoutParams lpAccount = (android.widget.RelativeLayout.LayoutParams) uAccout
                                                        .getLayoutParams();
                                        lpAccount.width = Adapters.convertWH(215);
                                        lpAccount.height = Adapters.convertWH(38);
                                        uAccout.setFilters(accountFilters);
                                        uPass.setFilters(passFilters);
                                        fl.addView(conView);
                                }
                        });
                        // Focusing the account field hides the drop-down and marks the account row
                        // as active for draw().
                        uAccout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                                mDropDownList.setVisibility(false);
                                                pressUp = true;
                                        }
                                }
                        });
                        uPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                                pressUp = false;
                                        }

                                }
                        });
                        // Fills the freshly created widgets with the first stored entry of the
                        // current type.
                        setAccount();
                }
                if (uAccout != null) {
                        // While the user edits the account, the password is cleared and
                        // selectIndex becomes -1 on every frame. A typed account is then matched
                        // by text in updateList() rather than by list position.
                        if (uAccout.isFocused()) {
                                pass = "";
                                MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
                                        public void run() {
                                                uPass.setText(pass);
                                                selectIndex = -1;
                                        }
                                });
                        }
                        // After the overlay exists the widget text is the source of truth, and it
                        // overwrites the fields each frame.
                        accout = uAccout.getText().toString();
                        pass = uPass.getText().toString();
                }
                // For example, account "player" (6) with password "12345" (5) gives canPress
                // false, and "123456" would make it true.
                if (accout.length() >= 6) {
                        if (pass.length() >= 6) {
                                canPress = true;
                        } else {
                                canPress = false;
                        }
                } else {
                        canPress = false;
                }
                EditTextChangeCheck.getInstance().checkChange();
        }

        /**
         * Resets the selection to entry 0 and copies it into the widgets; with no entries both
         * fields become empty. The password widget is written only when savePass is on, so
         * otherwise it keeps whatever it holds.
         */
        private void setAccount() {
                selectIndex = 0;
                if (newAccountList.size() > 0) {
                        accout = newAccountList.get(selectIndex);
                        // 记住密码时才填入密码
                        if (savePass)
                                pass = newPasswordList.get(selectIndex);
                } else {
                        accout = "";
                        pass = "";
                }
                // Guards against null entries in the stored lists before the text is set.
                if (pass == null) {
                        pass = "";
                }
                if (accout == null) {
                        accout = "";
                }
                MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
                        public void run() {
                                uAccout.setText(accout);
                                if (savePass) {
                                        uPass.setText(pass);
                                }
                        }
                });
        }

        /**
         * Moves the chosen or matching entry to the front, re-adds each current-type entry in list
         * order, then adds the typed account, lower-cased by convert(), with the current password,
         * and writes the store.
         */
        public void addNewAccount() {
                updateList();
                for (int i = 0; i < newAccountList.size(); i++) {
                        rs.addAccount(newChannelList.get(i).byteValue(), newAccountList.get(i),
                                        newPasswordList.get(i));
                }
                String account = convert(accout);
                rs.addAccount(curAccountType, account, pass);
                rs.writeAccount();
        }

        /**
         * All y positions follow the animation offset. pressUp swaps mm_bg3 and mm_bg4 between the
         * account row at 159 and the password row at 221, so the active row gets the other image.
         */
        @Override
        public void draw(Graphics g) {
                HighGraphics.drawImage(g, pressUp ? mm_bg4 : mm_bg3, 238, editAnimi.getUpdateY() + 159, 4);
                HighGraphics.drawImage(g, pressUp ? mm_bg3 : mm_bg4, 238, editAnimi.getUpdateY() + 221, 4);
                HighGraphics.drawImage(g, mm_text3, 257, editAnimi.getUpdateY() + 185, 4);
                HighGraphics.drawImage(g, mm_text4, 257, editAnimi.getUpdateY() + 248, 4);
                if (Region.isEn() || Region.isVN()) {
                        HighGraphics.drawImage(g, mm_bg5, 548, editAnimi.getUpdateY() + 183, 4);
                } else {
                        HighGraphics.drawImage(g, mm_bg5, 499, editAnimi.getUpdateY() + 186, 4);
                }
                btnLayout.draw(g);
                // Tips and the channel picker are drawn only after the animation allows input, and
                // the picker only when it has at least one channel name.
                if (!tips.equals("") && editAnimi.canPress())
                        HighGraphics.drawString(g, tips, 315, editAnimi.getUpdateY() + 150, 1,
                                        0xff0000);
                if (channelAdd != null && editAnimi.canPress())
                        if (channelAdd.getChannelName().size() > 0) {
                                channelAdd.draw(g);
                        }
        }

        /**
         * Forwards the press to the buttons and to the channel picker, if any; the return value
         * comes from the base Control.
         */
        @Override
        public boolean pointerPressed(int x, int y) {

                btnLayout.pointerPressed(x, y);
                if (channelAdd != null)
                        channelAdd.pointerPressed(x, y);
                return super.pointerPressed(x, y);
        }

        @Override
        public void pointerReleased(int x, int y) {
                btnLayout.pointerReleased(x, y);
                if (channelAdd != null)
                        channelAdd.pointerReleased(x, y);
        }

        @Override
        public void pointerDragged(int x, int y) {
                btnLayout.pointerDragged(x, y);
                if (channelAdd != null)
                        channelAdd.pointerDragged(x, y);
        }

        /**
         * With a selection (selectIndex > -1), that entry moves to the front. Otherwise the typed
         * account is searched for in the current-type list; on a match the stored password is
         * replaced if it differs, and the entry moves to the front. Example: [a,b,c] with "c"
         * typed gives selectIndex 2 and then [c,a,b]. When no entry matches, the lists are left
         * unchanged.
         */
        private void updateList() {
                if (selectIndex > -1) {
                        updateSelectIndex();
                } else {
                        for (int i = 0; i < newAccountList.size(); i++) {
                                String item = newAccountList.get(i);
                                if (item.equals(uAccout.getText().toString())) {
                                        selectIndex = i;
                                        Debug.w("帐号输入与第几个相同？："
                                                        + selectIndex);
                                        break;
                                }
                        }
                        if (selectIndex != -1) {
                                Debug.w("now pass length:" + pass.length());
                                Debug.w("old pass length:"
                                                + newPasswordList.get(selectIndex).length());
                                if (!newPasswordList.get(selectIndex).equals(pass)) {
                                        newPasswordList.remove(selectIndex);
                                        newPasswordList.add(selectIndex, pass);
                                }
                                Debug.w("更新帐号，把后边的帐号移动到第一个位置："
                                                + selectIndex);
                                updateSelectIndex();
                        }
                }
        }

        /**
         * Moves the entry at selectIndex to index 0 in all three parallel lists, keeping the
         * others in order, e.g. index 1 of [a,b,c] gives [b,a,c]. selectIndex itself is not
         * updated.
         */
        private void updateSelectIndex() {
                byte type = newChannelList.get(selectIndex).byteValue();
                newChannelList.remove(selectIndex);
                newChannelList.add(0, Byte.valueOf(type));

                String account = newAccountList.get(selectIndex);
                newAccountList.remove(selectIndex);
                newAccountList.add(0, account);

                String password = newPasswordList.get(selectIndex);
                newPasswordList.remove(selectIndex);
                newPasswordList.add(0, password);
        }

        /**
         * Dispatches on the identity of the sender. The drawn buttons react only to event 0, and
         * only while the animation allows input.
         */
        @Override
        public void eventCallback(EventResult result, Object sender) {
                if (sender == btnLayout) {
                        if (result.event == 0 && editAnimi.canPress()) {
                                switch (result.value) {
                                        case 0:
                                                // Flips savePass; turning it off also empties the
                                                // password widget.
                                                savePass = !savePass ? true : false;
                                                if (!savePass) {
                                                        MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
                                                                public void run() {
                                                                        uPass.setText("");
                                                                }
                                                        });
                                                }
                                                // The new flag is stored, then every current-type
                                                // entry is re-added from last to first before the
                                                // store is written.
                                                rs.setSavePass(savePass);
                                                for (int i = newAccountList.size() - 1; i >= 0; i--) {
                                                        rs.addAccount(newChannelList.get(i).byteValue(),
                                                                        newAccountList.get(i), newPasswordList.get(i));
                                                }
                                                rs.writeAccount();
                                                break;
                                        case 1:
                                                // The second button only shows the login_tip
                                                // message.
                                                MessageManager.getInstance().addMessageItem(
                                                                new MessageItem(Strings.getString(R.string.login_tip)));
                                                break;
                                }
                        }
                } else if (sender == mDropDownList) {
                        if (result.event == 0) {
                                if (uAccout != null) {
                                        // Clearing focus first stops doing() from resetting
                                        // selectIndex to -1 on the next frame, which would discard
                                        // the pick made below.
                                        uAccout.clearFocus();
                                }
                                // A negative value leaves the selection unchanged. The password is
                                // filled from the picked entry only when savePass is on.
                                if (result.value > -1) {
                                        selectIndex = result.value;
                                        if (savePass){
                                                uPass.setText(newPasswordList.get(selectIndex));
                                        }
                                        Debug.i("LoginView.selectIndex=" + selectIndex);
                                }
                        }
                } else if (sender == resetPass) {
                        resetPass.destroy();
                        resetPass = null;
                } else if (sender == channelAdd) {
                        // The channel type is passed on only for channels without their own login.
                        // Values 0, 1 and 2 select an account type, and value 2 also switches
                        // Region.page_channel; any other value keeps the type. In every case the
                        // lists and fields are reloaded and ChannelAdd.pressIndex records the
                        // value.
                        if (result.event == 0) {
                                if (J2ABMIDletActivity.channel != null) {
                                        if (J2ABMIDletActivity.channel.isHas_login() == false) {
                                                J2ABMIDletActivity.channel.setChannelType(result.value);
                                        }
                                }
                                switch (result.value) {
                                        case 0:
                                                curAccountType = LoginView.ACOUNT_TYPE_DL_1;
                                                break;
                                        case 1:
                                                curAccountType = LoginView.ACOUNT_TYPE_DL_2;
                                                break;
                                        case 2:
                                                curAccountType = Region.CURRENT_REGION;
                                                Region.page_channel = Region.CHANNEL_MF;
                                                break;
                                }
                                initAccountList();
                                setAccount();
                                ChannelAdd.pressIndex = result.value;
                        }
                } else if (sender == editAnimi) {
                        // Animation events 0 and 1 are passed unchanged to the owner as
                        // EventResult(0, value), with this control as the sender.
                        if (result.event == 0) {
                                switch (result.value) {
                                        case 0:
                                                if (eventCallback != null)
                                                        eventCallback.eventCallback(new EventResult(0,
                                                                        0), this);
                                                break;
                                        case 1:
                                                if (eventCallback != null)
                                                        eventCallback.eventCallback(new EventResult(0,
                                                                        1), this);
                                                break;
                                }
                        }
                }
        }

        /**
         * Recycles and releases every panel image and removes the overlay on the UI thread.
         * ChannelAdd.pressIndex goes back to 0 so the next picker starts at its first entry.
         */
        @Override
        public void destroy() {
                super.destroy();
                mm_bg1.recycle();
                mm_bg1 = null;
                mm_text1.recycle();
                mm_text1 = null;
                mm_text2.recycle();
                mm_text2 = null;
                mm_bg2.recycle();
                mm_bg2 = null;
                mm_bg3.recycle();
                mm_bg3 = null;
                mm_bg4.recycle();
                mm_bg4 = null;
                mm_text3.recycle();
                mm_text3 = null;
                mm_text4.recycle();
                mm_text4 = null;
                mm_bg5.recycle();
                mm_bg5 = null;
                if (conView != null) {
                        MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
                                public void run() {
                                        FrameLayout fl = MainCanvas.getInstance().getFrameLayout();
                                        fl.removeView(conView);
                                }
                        });
                }

                if (resetPass != null) {
                        resetPass.destroy();
                        resetPass = null;
                }
                ChannelAdd.pressIndex = 0;

        }

        /**
         * Does nothing until the overlay exists. Making it visible also asks the widgets to lay
         * out again.
         */
        public void setVisible(final int visible) {
                if (uAccout != null) {
                        MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
                                public void run() {
                                        conView.setVisibility(visible);
                                        if (visible == View.VISIBLE) {
                                                uAccout.requestLayout();
                                                uPass.requestLayout();
                                                imgBtn.requestLayout();
                                        }
                                }
                        });
                }
        }

        /**
         * Lower-cases ASCII A to Z only, by adding 32 to each code, and leaves every other
         * character unchanged. For example, "AbC_1" becomes "abc_1". Empty input returns "".
         */
        private String convert(String value) {
                if (value.equals("") || value == null) {
                        return "";
                }
                StringBuilder sb = new StringBuilder();
                int len = value.length();
                char ch;
                for (int i = 0; i < len; i++) {
                        ch = value.charAt(i);
                        if (ch >= 65 && ch <= 'Z') {
                                ch += 32;
                        }
                        sb.append(ch);
                }
                return sb.toString();
        }

        /**
         * Sets the receiver for the animation events that eventCallback forwards.
         */
        public void setIEventCallback(IEventCallback iEventCallback) {
                eventCallback = iEventCallback;
        }

        /**
         * Returns "" before the overlay is built; afterwards it returns the live field text.
         */
        public String getAccount() {
                String value = "";
                if (uAccout != null) {
                        value = uAccout.getText().toString();
                }
                return value;
        }

        public String getPass() {
                String value = "";
                if (uPass != null) {
                        value = uPass.getText().toString();
                }
                return value;
        }

        /**
         * Result of the most recent doing() check: both fields at least 6 characters.
         */
        public boolean canGoon() {
                return canPress;
        }

        /**
         * After a network timeout the flag is cleared and the overlay is re-attached if it has no
         * parent. Then every FrameLayout child from index 1 upward is made visible; the child at
         * index 0 is left as it is.
         */
        public void resume() {
                if (WelcomeController.getInstance().netTimeOut) {
                        WelcomeController.getInstance().netTimeOut = false;
                        Debug.w("add view again");
                        MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
                                public void run() {
                                        // Only a view that is not laid over the game yet is added.
                                        if (conView != null && conView.getParent() == null) {
                                                MainCanvas.getInstance().getFrameLayout().addView(conView);
                                        }
                                }
                        });
                }
                MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
                        public void run() {
                                FrameLayout fl = MainCanvas.getInstance().getFrameLayout();
                                Debug.w("set visible : child count " + fl.getChildCount());
                                for (int i = 1; i < fl.getChildCount(); i++) {
                                        View cv = fl.getChildAt(i);
                                        cv.setVisibility(View.VISIBLE);

                                }
                                fl.requestLayout();
                        }
                });

        }

        /**
         * True before the overlay is built; afterwards it equals canPress.
         */
        public boolean hasDefAccount() {
                boolean flag = false;
                if (uAccout == null) {
                        flag = true;
                } else {
                        if (canPress) {
                                flag = true;
                        }
                }
                return flag;
        }

        public boolean editCanPress() {
                return editAnimi.canPress();
        }

        public void setClose() {
                editAnimi.setClose();
        }

        public boolean getCloseState() {
                return editAnimi.getCloseState();
        }

        /**
         * Drop-down rows backed by the current-type account list; the text of a picked row is the
         * account at that position. getItem returns null and getItemId returns 0 for every row.
         */
        public class MyDropListAdapter extends DropListAdapter {
                private MyHolder mHolder;

                @Override
                public String getTextBySelectItem(int position) {
                        return newAccountList.get(position);
                }

                @Override
                public int getCount() {
                        return newAccountList.size();
                }

                @Override
                public Object getItem(int position) {
                        return null;
                }

                @Override
                public long getItemId(int position) {
                        return 0;
                }

                /**
                 * A recycled row reuses its holder from the view tag. A new row is a TextView with
                 * a fixed size and colour, and its holder is stored as the tag.
                 */
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                        View view = convertView;
                        if (view == null) {
                                mHolder = new MyHolder();
                                mHolder.name = new TextView(MIDlet.getActivity());
                                mHolder.name.setTextSize(16.0f);
                                mHolder.name.setTextColor(-5592406);
                                view = mHolder.name;
                                view.setTag(mHolder);
                        } else {
                                mHolder = (MyHolder) view.getTag();
                        }
                        mHolder.name.setText(newAccountList.get(position));
                        return view;
                }
        }

        /**
         * Row holder kept in the view tag so a reused row finds its TextView without a lookup.
         */
        static class MyHolder {
                TextView name;
        }
}
