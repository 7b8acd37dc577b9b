/*
 * Runs battle tasks strictly one at a time, in arrival order, through a single lazily created
 * instance. Each call of doing runs the head task and keeps destroying and removing finished tasks
 * until a task returns false, the queue empties, or the head's monitor flag shares no bit with the
 * current monitor's flag. A waiting head blocks every task behind it, and a task whose flag is
 * 32768 runs under any monitor.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.monitor.Monitor;

import java.util.ArrayList;

public class Tasks {

    private static Tasks instance;
    private ArrayList<Task> tasks = new ArrayList<Task>();
    private boolean         canDo = true;
    /**
     * Counts blocked attempts, so the warning is logged only once every 21 of them.
     */
    private int             warningdick;

    public static Tasks getInstance(){
        if(instance==null){
            instance = new Tasks();
        }
        return instance;
    }

    public void clear(){
        for(Task task : tasks){
            task.destroy();
        }
        tasks.clear();
    }

    private Tasks(){
    }

    public void add(Task task){
        tasks.add(task);
        Debug.d("Tasks.add: taskname = "+task.getClass().getName());
    }

    public void doing(Monitor monitor){
        boolean done = true;
        while(tasks.size()>0 && canDo && done) {
            done = false;
            Task task = tasks.get(0);
            if(task.getMonitorFlag()!=32768&&(task.getMonitorFlag()&monitor.getMonitorFlag())==0){
                warningdick++;
                if(warningdick>20) {
                    warningdick = 0;
                    Debug.w("Tasks.doing: taskname = " + task.getClass().getName());
                }
                // done is false here, so continue ends the loop: the mismatched task stays at the
                // head until a later call brings a matching monitor.
                continue;
            }
            done = task.doTask();
            if(done) {
                task.destroy();
                Debug.d("Tasks.doing: done taskname = "+task.getClass().getName());
                tasks.remove(0);
             }
        }
    }

    /**
     * Returns true only when tasks may run, the queue is not empty, and the head task has a flag
     * other than 32768 that shares no bit with the monitor's flag. An empty queue, a paused queue,
     * or a 32768 head all give false.
     */
    public boolean taskFinished(Monitor monitor){
        boolean result = false;
        if(canDo) {
            if (tasks.size() > 0) {
                Task task = tasks.get(0);
                if(task.getMonitorFlag()!=32768){
                    if((task.getMonitorFlag()&monitor.getMonitorFlag())==0){
                        result = true;
                    } else {
                        Debug.d("Tasks.taskFinished:task class = " + task.getClass().getName());
                    }
                }
            } else {
                Debug.d("Tasks.taskFinished:size = 0");
            }
        } else {
             Debug.d("Tasks.taskFinished:canDo = false");
        }
        return result;
    }

    public void setCanDo(boolean canDo){
        this.canDo = canDo;
    }

    public String getFirstTask(){
        if(tasks.size()>0){
            return tasks.get(0).getClass().getName();
        }
        return "null";
    }
}
