/*
 * Lazily created singleton holding the battle's skills. Callers fill it with add or setSkillList,
 * then each frame call doing to advance skills, toScreen to place started skills against the map
 * offset, and draw to render skills that are started and not over. clear destroys and drops every
 * skill, so the next add starts a fresh list.
 */
package com.evrabex.game.battle.skill;

import com.evrabex.game.battle.map.BattleMap;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class BattleSkills  {
    private static BattleSkills instance;
    private ArrayList<Skill> skillList;

    public static BattleSkills getInstance() {
        if(instance == null) {
            instance = new BattleSkills();
        }
        return instance;
    }

    private BattleSkills() {
    }

    public void add(Skill skill) {
        if (skillList == null) {
            skillList = new ArrayList<Skill>();
        }
        skillList.add(skill);
    }

    public void clear() {
        if(skillList != null) {
            // Walks backward so removing by index does not shift the skills still to be destroyed.
            for(int i=skillList.size()-1; i >= 0; i--){
                skillList.get(i).destroy();
                skillList.remove(i);
            }
            skillList = null;
        }
    }

    /**
     * A non-null list must be non-empty because setXY is called on its first element only.
     */
    public void setSkillList(ArrayList<Skill> skillList) {
        this.skillList = skillList;
        if(this.skillList != null){
            this.skillList.get(0).setXY();
        }
    }

    public ArrayList<Skill> getSkillList() {
        return skillList;
    }

    public void toScreen(BattleMap map){
        if(this.skillList != null){
            for(Skill ts: skillList){
                if(ts.isStart()){
                    ts.toScreen(map.getMapOffX(), map.getMapOffY());
                }
            }
        }
    }

    /**
     * Returns true only when every skill is over or the list is null. With enableStart true an
     * unstarted skill is skipped but still counts as unfinished; with it false, unstarted skills
     * that are not over are advanced like started ones.
     */
    public boolean doing(boolean enableStart, boolean enableCamera){
        if(this.skillList == null)
            return true;
        boolean result = true;
        for(int i=0; i < this.skillList.size(); i++){
            Skill skill = skillList.get(i);
            if(!skill.isStart() && enableStart){
                result = false;
                continue;
            }

            if(skill.isOver()){
                continue;
            }
            result = false;
            skill.doing();
            if(skill.isCanMoveCamera() && enableCamera){
                skill.moveCamera();
            }
        }
        return result;
    }

    public void draw(Graphics g) {
        if(this.skillList != null){
            for(Skill tempskill: skillList){
                if(tempskill.isStart() && !tempskill.isOver()){
                    tempskill.draw(g);
                }
            }
        }
    }
}
