/*
 * Keeps a client's payment state for many payment channels and exchanges payment packets with the
 * server. The public req methods build a Packet, write their fields in a fixed order with enter,
 * and pass it to send. parse routes each incoming packet by the low byte of its type to a res
 * method. Each res method decodes fields into public fields in the order the server writes them,
 * then raises an Enable flag, and a few also notify the shared callback. UI code reads the results
 * by checking those flags or by waiting for the callback.
 */
package com.evrabex.net.handler;

import com.dorvafen.channelutil.pay.PayData;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pay.DenaData;
import com.evrabex.net.Packet;
import com.evrabex.window.WaitingShow;

import java.util.ArrayList;

public class PayHandler extends Handler {
	/**
	 * Amounts stored by reqPayOPPO, reqPayBaidu, reqPayBaiNa and reqPayBoNa when they send a
	 * request; no response handler here changes them.
	 */
	public int countOPPO; 
	public int countBaidu ;
	public int countBaina ;
	public int countBona ;
	/**
	 * Filled by resPayBank (token, tradeNO) and resPayCommon (tn); these start as empty strings
	 * rather than null.
	 */
	public String token = "";
	public String tradeNO = "";
	public String tn = "";

	/**
	 * Set by resData after the four lists below have been rebuilt; this class never sets it back
	 * to false.
	 */
	public boolean payInfoEnable;	
	/**
	 * resData sorts entries by type byte: 0 into Mobile, 1 into Unicom, 2 into Telecom, -1 into
	 * Message.
	 */
	public ArrayList<PayData> payDatasMobile= new ArrayList<PayData>();
	public ArrayList<PayData> payDatasUnicom= new ArrayList<PayData>();
	public ArrayList<PayData> payDatasTelecom= new ArrayList<PayData>();
	public ArrayList<PayData> payDatasMessage= new ArrayList<PayData>();
	
	public boolean payBankEnable; // 银联支付 
	public boolean payMycardEnable;
	public byte payMycardOption; //MyCard支付
	public String payMycardString;	
	public boolean aliEnable; // 支付宝支付 
	public String aliInfo;	
	public String pub_rsa;	
	public byte aliOption;
	public boolean gfanEnable; // 机锋支付 
	public boolean googlePlayEnable;
	public String googlePlayOrderId ;
	public int googlePlayRetCode;
	public byte gfanOption;
	public String gfanString;	
	public boolean appChinaEnable; //应用汇支付 
	public byte appChinaOption;
	public String appChinaString;
	public boolean mo9Enable; //MO9支付
	public byte mo9Option;
	public String mo9String;
	public boolean molEnable; //MOL支付
	public byte molOption;
	public String molString;
	public boolean hwEnable; //华为HW支付
	public byte hwOption;
	public String hwString;
	public boolean ppsEnable; //PPS支付
	public byte ppsOption;
	public String ppsServerId;
	public String ppsOrderId;
	public boolean miEnable; //MI支付
	public String miOrderId;
    public String bonaOrderId;//bona 支付订单号

    public int payYinlianChannel = 1;
    public String gangsong_orderId = "";
	/**
	 * Raised by resPayCommon(String) when a non-empty order id arrives; nothing in this class
	 * resets it.
	 */
	public boolean isRequestSucces = false;
	/**
	 * Receiver for completion events. resPayPPS and resPayMI call it without a null check, so it
	 * must be assigned before their responses arrive; resDenaID and resLunPlayCharge skip it when
	 * it is null.
	 */
	public IEventCallback callback;
	
    public String bainaOrderId;//baina订单号
    public String baiduOrderId;//baidu订单号

    //LunPlay需要的参数
    public String ckString;
    public String curTime;

	// 仅供豌豆荚SDK支付使用
	public String wandoujia_order_id = "";
	/**
	 * Raised by resPayCommon(String) when wandoujia_order_id was still "" before the new id
	 * replaced it.
	 */
	public boolean wandoujia_is_rs = false;

    // Android卡牌货币类型
    public boolean isAndroidCardOpen = true;

    // Android苹果计费商品
    public boolean isAndroidIapOpen = true;

    //Android运营商计费
    public boolean isAndroidSMSOpen = true;

    // OPPO订单号
    public String OPPOOrderId;

    // Dena专用
    public ArrayList<DenaData> denaList = new ArrayList<DenaData>();
    /**
     * Holds the count from the latest resDenaList response only, while denaList keeps every entry
     * decoded so far.
     */
    public int denaListCount;
    public boolean denaListEnable = false;
    /**
     * True only after resDenaID receives option 0x00.
     */
    public boolean denaEnable;// 是否购买成功
    public String denaInfo;

    public PayHandler(int pst) {
        super(pst);
    }

    @Override
    public void parse(Packet in) {
        // Only the low 8 bits of the type choose the branch, so types 0x0D44 and 0x44 both reach
        // resPayHW; codes not listed below fall through and the packet is ignored.
        int pst = in.getType() & 0xFF;
        switch (pst) {
            case 0x04:
                resPayData(in);
                break;
            case 0x02:
                resData(in);
                break;
            case 0x08:
                resPayBank(in);
                break;
            case 0x14:
                resPayMycard(in);
                break;
            case 0x16:
                resDenaID(in);
                break;
            case 0x18:
                resDenaNO(in);
                break;
            case 0x1f:
                // 仅供机锋SDK支付使用
                this.resPayGfan(in);
                break;
            case 0x33:
                resLunPlayCharge(in);
                break;
            case 0x20:
                // Dena卡牌专用
                this.resDenaList(in);
                break;
            case 0x1a:
                // MO9支付
                this.resPayMo9(in);
                break;
            case 0x4E:
                resPayAil(in);
                break;

            case 0x42:
                // 仅供应用汇SDK支付使用
                this.resPayAppChina(in);
                break;
            case 0x44:
                resPayHW(in);
                break;
            case 0x46:
                resPayPPS(in);
                break;
            case 0x4C:
                resPayMI(in);
                break;
            case 0x1c:
                this.resPayMol(in);
                break;
            case 0x51:
                this.resPayBoNa(in);
                break;
            case 0x55:
                this.resPayBaiNa(in);
                break;
            case 0x57:
                this.resPayOPPO(in);
                break;
            case 0x59:
                this.resPayCommon(in);
                break;
            case 0x34:
                this.resPayMethodOpen(in);
                break;

        }
    }

    /**
     * 支付方式
     *
     * @param in
     */
    private void resPayMethodOpen(Packet in) {
        // Three booleans in fixed order: card currency, in-app items and operator SMS billing. All
        // three stay true until this response arrives.
        isAndroidCardOpen = in.decodeBoolean();
        isAndroidIapOpen = in.decodeBoolean();
        isAndroidSMSOpen = in.decodeBoolean();
    }

    /**
     * 解读 MyCard
     */
    private void resPayMycard(Packet p) {
        // The string is decoded before the option is read; the flag is raised last so that a
        // reader polling it sees both fields already set.
        payMycardString = p.decodeString();
        payMycardOption = p.getOption();
        payMycardEnable = true;
    }

    /**
     * 解读 阿里 返回商品编号
     */
    private void resPayAil(Packet p) {
        // The string is split on ';': the first part becomes aliInfo and the second becomes
        // pub_rsa, so "abc;xyz" gives aliInfo "abc" and pub_rsa "xyz". A null or empty string
        // leaves all four fields and aliEnable as they were.
        String split = ";";
        String infoString = p.decodeString();
        if (infoString != null && !"".equals(infoString)) {
            String[] array = infoString.split(split);
            aliInfo = array[0];
            pub_rsa = array[1];
            aliOption = p.getOption();
            aliEnable = true;
        }
    }

    /**
     * 解读 *bona支付流水号
     */
    private void resPayBoNa(Packet p) {

        // The Bona, Baina, OPPO and common responses all raise gfanEnable, the same flag
        // resPayGfan raises, so the flag alone doesn't show which of these responses arrived.
        this.bonaOrderId = p.decodeString();
        Debug.i("bona return is" + bonaOrderId);
        gfanEnable = true;
    }


    /**
     * 解读 *Baina支付流水号
     */
    private void resPayBaiNa(Packet p) {

        this.bainaOrderId = p.decodeString();
        Debug.i("baina return is" + bainaOrderId);
        gfanEnable = true;
    }

    /**
     * 解读 *Common支付订单号
     */

    private void resPayCommon(Packet p) {

        // The decoded id is stored as both baiduOrderId and tn, and both gfanEnable and
        // payBankEnable are raised before the id goes through the order-id bookkeeping of
        // resPayCommon(String).
        this.baiduOrderId = p.decodeString();
        this.tn = this.baiduOrderId;
        gfanEnable = true;
        payBankEnable = true;
        resPayCommon(baiduOrderId);
    }
    /**
     * Public, so callers can also pass in an order id obtained elsewhere. Example: with
     * wandoujia_order_id "" and res_id "A1", gangsong_orderId becomes "A1", isRequestSucces and
     * wandoujia_is_rs become true, and wandoujia_order_id becomes "A1". A second call with "B2"
     * leaves wandoujia_is_rs unchanged, because the stored id is no longer "".
     */
    public void resPayCommon(String res_id) {
        this.gangsong_orderId = res_id;
        if (gangsong_orderId != null && !gangsong_orderId.equals("")) {
            isRequestSucces = true;
        }
        // This test looks at the previous id, so it has to stay before the assignment below.
        if (wandoujia_order_id != null && wandoujia_order_id.equals("")) {
            wandoujia_is_rs = true;
        }
        wandoujia_order_id = res_id;
        if (res_id != null && !"".equals(res_id)) {
            isRequestSucces = true;
        }
        
    }

    /**
     * 解读 *oppo 返回商品编号
     */
    private void resPayOPPO(Packet p) {

        this.OPPOOrderId = p.decodeString();
        gfanEnable = true;
    }

    /**
     * 解读 MO9 支付状态
     */
    private void resPayMo9(Packet p) {
        mo9String = p.decodeString();
        mo9Option = p.getOption();

        mo9Enable = true;
    }

    /**
     * 解读 MOL 支付状态
     */
    private void resPayMol(Packet p) {
        molString = p.decodeString();
        molOption = p.getOption();

        molEnable = true;
    }

    /**
     * 解读 HW 返回商品编号
     */
    private void resPayHW(Packet p) {
        hwString = p.decodeString();
        hwOption = p.getOption();

        hwEnable = true;
    }

    /**
     * 解读 PPS 返回商品编号
     */
    private void resPayPPS(Packet p) {
        ppsOrderId = p.decodeString();
        // The server id is built from Consts.current_server_id, so a value of 12 gives
        // "ppsmobile_s12".
        ppsServerId = "ppsmobile_s" + Consts.current_server_id;
        ppsEnable = true;
        // The callback fires only after both fields are set, so the listener can read them;
        // resPayMI sends the same EventResult(0, 5).
        callback.eventCallback(new EventResult( 0, 5), this);

    }

    /**
     * 解读 _MI 返回商品编号
     */
    private void resPayMI(Packet p) {
        miOrderId = p.decodeString();
        miEnable = true;
        callback.eventCallback(new EventResult(0, 5), this);
    }

    /**
     * 仅供机锋SDK支付使用
     */
    private void resPayGfan(Packet p) {
        gfanString = p.decodeString();
        gfanOption = p.getOption();

        gfanEnable = true;
    }

    /**
     * 仅供应用汇SDK支付使用
     */
    private void resPayAppChina(Packet p) {
        appChinaString = p.decodeString();
        appChinaOption = p.getOption();

        appChinaEnable = true;
    }

    /**
     * 支付充值
     */
    private void resPayData(Packet p) {

    	// The result is only logged; no field records it.
    	Boolean flag = p.decodeBoolean();
    	if(flag){
    		Debug.d("payHandler=true");
    	}else{
    		Debug.d("payHandler=false");
    	}
    }

    /**
     * 充值响应
     */
    public void reqPay(int rid, byte option, String uname, String userpwd,
                       int money, int channel) {
        // rid and option are set through setId and setOption; the entered fields then follow in
        // this order: user name, password, amount, Consts.getCooperate().
        final Packet p = new Packet( 0x0D03);// 3331
        p.setId(rid);
        p.setOption(option);
        p.enter(uname);
        p.enter(userpwd);
        p.enter(money);
        p.enter(Consts.getCooperate());
        Debug.d("rid="+rid+",type="+option+",account"+uname+",momey="+money+",channel"+Consts.getCooperate());
        send(p);
    }

    /**
     * 支付宝充值请求
     */
    public void reqPayAli(int rid, int money, int paychannel, String local) {
        // After the id, the fields are amount, Consts.getCooperate(), paychannel and local; the
        // MO9, MOL, HW, Gfan and AppChina requests use the same layout with their own types.
        final Packet p = new Packet( 0x0D4D);
        p.setId(rid);
        p.enter(money);
        p.enter(Consts.getCooperate());
        p.enter(paychannel);
        p.enter(local);
        Debug.d("PayHandler rid=" + rid + ", momey=" + money + ", paychannel=" + paychannel);
        send(p);
    }

    /**
     * mycard充值请求
     */
    public void reqPayMycard(byte type, int rid, int momey, int paychannel,
                             String account, String password) {
        final Packet p = new Packet( 0x0D13);//3347
        p.setOption(type);
        p.setId(rid);
        p.enter(momey);
        p.enter(Consts.getCooperate());
        p.enter(paychannel);
        // Only option 0x02 carries account and password; any other option sends just the amount,
        // the cooperate value and the channel.
        if (type == 0x02) {
            p.enter(account);
            p.enter(password);
        }
        Debug.d("rid=" + rid + ",momey=" + momey + ",paychannel" + paychannel);
        send(p);
    }

    /**
     * MO9支付请求
     */
    public void reqPayMo9(int rid, int momey, int paychannel, String local) {
        final Packet p = new Packet( 0x0D19);// 3353
        p.setId(rid);
        p.enter(momey);
        p.enter(Consts.getCooperate());
        p.enter(paychannel);
        p.enter(local);
        Debug.d("PayHandler rid=" + rid + ", momey=" + momey + ", paychannel=" + paychannel);
        send(p);
    }

    /**
     * mol支付
     */
    public void reqPayMol(int rid, int momey, int paychannel, String local) {
        final Packet p = new Packet( 0x0D1B);// 3355
        p.setId(rid);
        p.enter(momey);
        p.enter(Consts.getCooperate());
        p.enter(paychannel);
        p.enter(local);
        Debug.d("PayHandler rid=" + rid + ", momey=" + momey + ", paychannel=" + paychannel);
        send(p);
    }

    /**
     * 华为支付请求
     */
    public void reqPayHW(int rid, int momey, int paychannel, String local) {
        final Packet p = new Packet( 0x0D43);
        p.setId(rid);
        p.enter(momey);
        p.enter(Consts.getCooperate());
        p.enter(paychannel);
        p.enter(local);
        Debug.d("PayHandler rid=" + rid + ", momey=" + momey + ", paychannel=" + paychannel);
        send(p);
    }

    /**
     * 机锋支付请求
     */
    public void reqPayGfan(int rid, int momey, int paychannel, String local) {
        final Packet p = new Packet( 0x0D1D);
        p.setId(rid);
        p.enter(momey);
        p.enter(Consts.getCooperate());
        p.enter(paychannel);
        p.enter(local);
        Debug.d("PayHandler rid=" + rid + ", momey=" + momey + ", paychannel=" + paychannel);
        send(p);
    }

    /**
     * 应用汇支付请求
     */
    public void reqPayAppChina(int rid, int momey, int paychannel,
                               String local) {
        final Packet p = new Packet( 0x0d41);
        p.setId(rid);
        p.enter(momey);
        p.enter(Consts.getCooperate());
        p.enter(paychannel);
        p.enter(local);
        Debug.d("PayHandler rid=" + rid + ", momey=" + momey + ", paychannel=" + paychannel);
        send(p);
    }

    /**
     * pps支付请求
     */
    public void reqPayPPS(int rid, int paychannel, String local) {
        // No amount is entered here; the fields are the cooperate value, the channel and local.
        final Packet p = new Packet( 0x0D45);
        p.setId(rid);
        p.enter(Consts.getCooperate());
        p.enter(paychannel);
        p.enter(local);
        Debug.d("PayHandler rid=" + rid
                + ", paychannel=" + paychannel);
        send(p);
    }

    /**
     * _MI支付请求
     */
    public void reqPayMI(int rid, int paychannel, int money, String local) {
        final Packet p = new Packet( 0x0D4B);
        p.setId(rid);
        // The amount is written first, even though it is the third parameter.
        p.enter(money);
        p.enter(Consts.getCooperate());
        p.enter(paychannel);
        p.enter(local);

        Debug.d("PayHandler rid=" + rid + ", paychannel=" + paychannel);
        send(p);
    }

    /**
     * bona支付请求
     */
    public void reqPayBoNa(int rid, int money, int paychannel) {
        // The Bona, Baina and OPPO requests write only the amount and the channel, without
        // Consts.getCooperate(), and keep the amount in their own count field.
        final Packet p = new Packet( 0x0D50);
        p.setId(rid);
        p.enter(money);
        p.enter(paychannel);

        this.countBona = money;
        Debug.d("PayHandler Bona rid=" + rid + ", CHANNEL_BONA paychannel=" + paychannel);
        send(p);

    }

    /**
     * Baina支付请求
     */
    public void reqPayBaiNa(int rid, int money, int paychannel) {
        final Packet p = new Packet( 0x0D54);
        p.setId(rid);
        p.enter(money);
        p.enter(paychannel);

        this.countBaina = money;
        Debug.d("PayHandler Baina rid=" + rid + ", CHANNEL_BAINA paychannel=" + paychannel);
        send(p);

    }
    
    /**
     * Baidu支付请求
     */
    public void reqPayBaidu(int rid, int money, int paychannel) {
    	final Packet p = new Packet( 0x0D58);
    	// rid is not set with setId but travels inside a query-style string: rid 7, money 30 and
    	// channel 2 give "username=7&money=30&channel=2". This is the same type, 0x0D58, that
    	// every reqPayCommon overload uses.
    	String username = "username="+rid+"&money="+money+"&channel="+paychannel;
    	p.enter(username);
    	
    	this.countBaidu = money;
    	Debug.d("PayHandler Baidu rid=" + rid + ", CHANNEL_BAIDU paychannel=" + paychannel);
    	send(p);
    	
    }

    /**
     * Common支付请求
     */
    public void reqPayCommon(int rid, int money, int paychannel, int identifying) {
        // Every reqPayCommon overload sends one '&'-joined string of key=value pairs; they differ
        // only in which keys follow channel: identifying, orderId, or orderId plus datasignature
        // and identifying.
        final Packet p = new Packet( 0x0D58);
        String payInfo = "username=" + rid + "&money=" + money + "&channel=" + paychannel
                + "&identifying=" + identifying;
        p.enter(payInfo);

        send(p);
    }
    public void reqPayCommon(int rid, int money, int paychannel, String orderId) {
        final Packet p = new Packet( 0x0D58);
        String payInfo = "username=" + rid + "&money=" + money + "&channel=" + paychannel
                + "&orderId=" + orderId;
        p.enter(payInfo);

        send(p);
    }
    public void reqPayCommon(int rid, int money, int paychannel) {
        final Packet p = new Packet( 0x0D58);
        String payInfo = "username=" + rid + "&money=" + money + "&channel=" + paychannel;
        p.enter(payInfo);

        send(p);
    }
    public void reqPayCommon(int rid, int money, int paychannel, String orderId,
                             String sign, int identifying) {
        final Packet p = new Packet( 0x0D58);
        String payInfo = "username=" + rid + "&money=" + money + "&channel=" + paychannel
                + "&orderId=" + orderId + "&datasignature=" + sign + "&identifying=" + identifying;
        p.enter(payInfo);

        send(p);
    }
    /**
     * money is printed in Java's default double format, so 6 becomes "money=6.0" and 0.99 stays
     * "money=0.99".
     */
    public void reqPayCommon(int rid, double money, int paychannel, String orderId,
                             String sign, int identifying) {
        final Packet p = new Packet( 0x0D58);
        String payInfo = "username=" + rid + "&money=" + money + "&channel=" + paychannel
                + "&orderId=" + orderId + "&datasignature=" + sign + "&identifying=" + identifying;
        p.enter(payInfo);

        send(p);
    }

    /**
     * OPPO支付请求
     */
    public void reqPayOPPO(int rid, int money, int paychannel) {
        final Packet p = new Packet( 0x0D56);
        p.setId(rid);
        p.enter(money);
        p.enter(paychannel);

        this.countOPPO = money;
        Debug.d("PayHandler OPPO rid=" + rid + ", CHANNEL_OPPO paychannel=" + paychannel);
        send(p);

    }

    /**
     * GooglePlay支付请求（海外）
     */
    public void reqPayGooglePlay(int rid, int momey, String orderId, String signature) {
        // Uses the int overload of reqPayCommon, with Consts.getCooperate() as the channel and
        // identifying fixed at 2.
        reqPayCommon( rid,  momey,  Consts.getCooperate(),  orderId,  signature, 2);
    }

    // Vietnam
    public void reqPayVietGooglePlay(int rid, int momey, String orderId, String signature) {
        // Writes the id, the amount, the literal "1" and the order id.
        final Packet p = new Packet( 0x0D32);
        p.setId(rid);
        p.enter(momey);
        p.enter("1");
        p.enter(orderId);
        send(p);
    }

    /**
     * 解读payData数据
     */
    public void resData(Packet p) {
        // All four lists are cleared first, so each response replaces the catalogue rather than
        // adding to it.
        this.payDatasMobile.clear();
        this.payDatasUnicom.clear();
        this.payDatasTelecom.clear();
        this.payDatasMessage.clear();
        // The entry count is read as a single signed byte.
        final byte count = p.decodeByte();
        for (int i = 0; i < count; i++) {

            // 类型：0移动 1联通 2电信 -1短信
            byte p_payType = p.decodeByte();
            int p_payId = p.decodeInt();
            int p_payMoney = p.decodeInt();
            int p_payBackMoney = p.decodeInt();

            PayData payData = new PayData(p_payType, p_payId, p_payMoney, p_payBackMoney);

            // An entry with any other type byte is built and then dropped.
            switch (p_payType) {
                case 0:
                    payDatasMobile.add(payData);
                    break;
                case 1:
                    payDatasUnicom.add(payData);
                    break;
                case 2:
                    payDatasTelecom.add(payData);
                    break;
                case -1:
                    payDatasMessage.add(payData);
                    break;
            }
        }
        payInfoEnable = true;

    }

    /**
     * 数据请求
     */
    public void reqData() {
        // Carries no fields besides its type.
        final Packet p = new Packet( 0x0d01);
        send(p);
        Debug.d("pay=0x01");

    }

    /**
     * 银行充值请求
     */
    public void reqPayBank(int rid, int money, int channel) {
        // Same layout as reqPayDL: id, amount and the cooperate value, each request with its own
        // type.
        final Packet p = new Packet( 0x0D07);
        p.setId(rid);
        p.enter(money);
        p.enter(Consts.getCooperate());
        Debug.d("rid=" + rid + ",money=" + money + ",=" + Consts.getCooperate());
        send(p);

    }

    /**
     * DL支付请求
     */
    public void reqPayDL(int rid, int money, int channel) {
        final Packet p = new Packet( 0x0D11);
        p.setId(rid);
        p.enter(money);
        p.enter(Consts.getCooperate());
        Debug.d("rid=" + rid + ",money=" + money + ",=" + Consts.getCooperate());
        send(p);

    }

    /**
     * 解析 获取银联流水号
     */
    private void resPayBank(Packet in) {
        // Cleared before decoding, so that if decoding fails partway the flag isn't left true from
        // an earlier response while token and tradeNO are only half updated.
        payBankEnable = false;
        token = in.decodeString();
        tradeNO = in.decodeString();
        payBankEnable = true;
    }

    public void reqDenaID(String rid, int momey, int channel) {

        // Here rid is a String entered into the fields, and the channel argument is written where
        // most requests write Consts.getCooperate().
        final Packet p = new Packet( 0x0D15);// 3349
        p.enter(rid);// itemId
        p.enter(momey);// quantity
        p.enter(channel);
        Debug.d("rid=" + rid + ",money=" + momey + ",=" + Consts.getCooperate());
        send(p);

    }

    public void resDenaID(Packet in) {
        // Reset on every response; only option 0x00 sets it back to true. Option 0x01 reads the
        // info string without changing the flag, and any other option decodes nothing.
        denaEnable = false;
        if (in.getOption() == (byte) 0x00) {
            // 成功
            denaEnable = true;
            denaInfo = in.decodeString();
            Debug.d("denaInfo=" + denaInfo+",denaEnable="+denaEnable);

        }else if (in.getOption() == (byte) 0x01) {
            //验证失败
        	denaInfo = in.decodeString();
        	Debug.d("denaInfo=" + denaInfo+",denaEnable="+denaEnable);

        }
        // 必须发送，即使失败
        if(callback != null){
            callback.eventCallback(new EventResult(0, 16), this);
        }
    }

    public void reqDenaNO(String billingsign) {
        final Packet p = new Packet( 0x0D17);// 3351
        p.enter(billingsign);

        send(p);

    }

    public void resDenaNO(Packet in) {

        // The string is read and discarded; nothing is stored.
        in.decodeString();

    }

    public void reqDenaList() {
        final Packet p = new Packet( 0x0d20);
        send(p);
    }

    public void resDenaList(Packet in) {
        // denaListEnable is raised before the items are decoded. denaList is never cleared here,
        // so two responses of 3 items each leave 6 entries while denaListCount is 3. Each item is
        // five fields in order: id, name, icon, an int price, description.
        denaListCount = in.decodeInt();
        Debug.d("dena count" + denaListCount);
        denaListEnable = true;

        for (int i = 0; i < denaListCount; i++) {
            String itemId = in.decodeString();
            String itemName = in.decodeString();
            String icon = in.decodeString();
            int price = in.decodeInt();
            String description = in.decodeString();

            DenaData dena = new DenaData(itemId, itemName, icon, price, description);
            denaList.add(dena);
        }

    }

    public void reqLunPlayCharge(String uID, String servercode) {
        // The type is written in decimal. The waiting indicator is shown after sending, and
        // resLunPlayCharge closes it.
        final Packet p = new Packet(50);
        p.enter(uID);
        p.enter(servercode);
        send(p);
        WaitingShow.show();
        Debug.w("uID : " + uID + " serverCode: " + servercode);
    }

    private void resLunPlayCharge(Packet p) {
        // The indicator is cancelled first, so it closes even when no callback is set.
        WaitingShow.cancel();
        this.ckString = p.decodeString();
        this.curTime = p.decodeString();
        if (callback != null) {
            callback.eventCallback(new EventResult(0), this);
        }
        Debug.w("ckString : " + ckString + " curTime: " + curTime);
    }
}
