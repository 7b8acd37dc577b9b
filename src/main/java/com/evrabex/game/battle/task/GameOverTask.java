/*
 * Starts the end-of-battle screen once the battle has settled. The result data is parsed from the
 * packet when the task is built. doTask keeps returning false, which leaves the task at the head
 * of the queue, until no dialog or role effect is active, the roles can break, and all effects are
 * finished. When the guide is enabled, it also waits until the guide's gameOver flag is set;
 * initGameover then runs once as the task completes.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.GameOverData;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.net.Packet;

public class GameOverTask extends Task {

    private GameOverData gameOverData;

    public GameOverTask(Packet in){
        gameOverData = new GameOverData(in);
        Debug.d("GameOverTask.....win = "+gameOverData.win);
    }

    @Override
    public boolean doTask(){
        boolean result = true;
        BattleRoles roles = BattleRoles.getInstance();
        if(roles.hasDialog()
                || !roles.canBreak()||roles.hasEffect()){
              return false;
        } else {
            if(Effects.getInstance().isFinished()){
                if(Guide.getInstance().isEnable()){
                    if(Guide.getInstance().gameOver){
                        BattleController.getInstance().initGameover(gameOverData);
                        return result;
                    }
                } else {
                    BattleController.getInstance().initGameover(gameOverData);
                    return result;
                }
            } else{
                Debug.d("GameOverTask.doTask.....effects not finished");
            }

        }
        return false;
    }

    @Override
    public int getMonitorFlag(){
        return 32768;
    }

}
