/*
 * Loads element data and sends element skill requests. Each response parser copies decoded values
 * into public fields or lists and sets a matching Enable flag last. Each request carries a
 * one-byte index or number in its body.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.elementskill.EBaseData;
import com.evrabex.data.elementskill.SkillData;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class ElementHandler extends Handler {
    public ElementHandler(int protocol) {
        super(protocol);
    }

    public boolean baseInfoEnable;
    public boolean detailInfoEnable;
    public boolean openEnable;
    public boolean upshiftEnable;
    public int elementCount;
    public int eCount;

    public String eName = "";
    public byte curLevel;
    public byte openOption;
    public byte upshiftOption;
    public String openStr, upshiftStr;
    public int curReiki, totalReiki;
    public int remainTime;

    public ArrayList<EBaseData> eBaseDatas = new ArrayList<EBaseData>();
    public ArrayList<SkillData> skillDatas = new ArrayList<SkillData>();

    @Override
    public void parse(Packet in) {
        int pst = in.getType() & 0xff;
        switch (pst) {
            case 2:
                resBaseInfo(in);
                break;
            case 4:
                resDetailInfo(in);
                break;
            case 6:
                resOpenNewSkill(in);
                break;
            case 8:
                resUpShift(in);
                break;
            default:
                break;
        }
    }

    /**
     * 总数，遍历每一个元素信息
     */
    private void resBaseInfo(Packet p) {
        // The count int comes first; the list is cleared before refilling, so it holds only this
        // response's elements.
        elementCount = p.decodeInt();
        eBaseDatas.clear();
        for (int i = 0; i < elementCount; i++) {
            eBaseDatas.add(new EBaseData(p));
        }
        baseInfoEnable = true;
    }

    public void reqBaseInfo() {
        send(new Packet(1));
    }

    /**
     * 元素详细
     */
    private void resDetailInfo(Packet p) {
        // Fields are read in a fixed order: name, level, current and total reiki, remaining time,
        // then a count of skill entries. Each entry is parsed by SkillData and appended to
        // skillDatas as it stands.
        eName = p.decodeString();
        curLevel = p.decodeByte();
        curReiki = p.decodeInt();
        totalReiki = p.decodeInt();
        remainTime = p.decodeInt();
        Debug.w("remainTime:" + remainTime);
        eCount = p.decodeInt();
        for (int i = 0; i < eCount; i++) {
            skillDatas.add(new SkillData(p));
        }
        detailInfoEnable = true;
    }

    public void reqDetailInfo(byte num) {
        Packet p = new Packet(3);
        p.enter(num);
        send(p);
    }

    /**
     * 开启新技能，成功时更新灵气
     */
    private void resOpenNewSkill(Packet p) {
        openOption = p.getOption();
        openStr = p.decodeString();
        // Only option 0 carries the updated reiki value after the message string.
        if (openOption == 0) {
            curReiki = p.decodeInt();
        }
        openEnable = true;
    }

    public void openNewSkill(byte num) {
        Packet p = new Packet(5);
        p.enter(num);
        send(p);
    }

    public void reqUpShift(byte index) {
        Packet p = new Packet(7);
        p.enter(index);
        send(p);
    }

    private void resUpShift(Packet p) {
        upshiftOption = p.getOption();
        upshiftStr = p.decodeString();
        if (upshiftOption == 0) {
            // On option 0, the new ticket total is written straight into the HeroData singleton.
            HeroData.getInstance().ticket = p.decodeInt();
        }
        upshiftEnable = true;
    }
}
