/*
 * Applies a server change to a battle element as a small step machine driven by repeated doTask
 * calls. For most elements one call sets the new type and position from status, x and y. When the
 * element's imgid is 5, the task instead pans the camera, waits for the camera check to pass,
 * removes the element, and then waits a further 800 ms before finishing. getMonitorFlag returns 2
 * for an element whose elementType is 8, so Tasks holds the task back unless the monitor's flag
 * shares that bit.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.map.MapDesc;
import com.evrabex.game.battle.role.BattleRoles;

public class ElementTask extends Task {
    private int             elementid;
    private byte            status;
    private short           x,y;
    private CheckCamera     check;
    /**
     * 0 means not started, 1 means waiting on the camera check, and 2 means waiting out the delay
     * after the element was removed.
     */
    private int             step;
    private long            time;

    public ElementTask(int elementid, byte status, short x, short y){
        this.elementid = elementid;
        this.status    = status;
        this.x         = x;
        this.y         = y;
        Debug.d("ElementTask...id = ",elementid,", status = "+status);
    }

    @Override
    public boolean doTask(){
        boolean result = false;
        if(step==0) {
            // While a blocking dialog is open, the task stays at step 0 and returns false, so
            // Tasks retries it on a later call.
            if(BattleRoles.getInstance().hasBlockDialog()){
                Debug.d("ElementTask.doTask...block dialog");
            } else {
                Debug.d("ElementTask.doTask: status = "+status+",x="+x+",y="+y);
                ElementRole erole = Elements.getInstance().getRole(elementid);
                if(erole.getElement().imgid==5){
                    //月食夺回
                    BattleController.getInstance().getMap().moveCamera(MapDesc.eclipseX, MapDesc.eclipseY, (byte) -1);
                    check = new CheckCamera(500);
                    step++;
                } else {
                    Elements.getInstance().setElementType(elementid,status,x,y);
                    result = true;
                }
            }
        } else if(step==1){
            if(check.check()){
                ElementRole erole = Elements.getInstance().getRole(elementid);
                Debug.d("ElementTask.remove....elementid = ",elementid);
                Elements.getInstance().remove(erole);
                time = System.currentTimeMillis();
                step++;
            }
        } else if(step==2){
            // Finishes only once more than 800 ms have passed since the element was removed in
            // step 1.
            if(System.currentTimeMillis()-time>800) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int getMonitorFlag(){
        ElementRole er = Elements.getInstance().getRole(elementid);
        if(er!=null){
            if(er.getElement().elementType==8){
                return 2;
            }
        }
        return 32768;
    }

}
