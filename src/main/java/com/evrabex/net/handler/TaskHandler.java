/*
 * Exchanges task messages with the server. The public req methods build a Packet with an outgoing
 * type and send it. parse routes each reply by the low byte of its type to a private res method.
 * Replies either update the shared TaskList singleton or store an option, an error string and a
 * true ...Enable flag in public fields for other code to read. reqTaskDetail records the list type
 * and index before sending, and resTaskDetail writes its reply into that slot, so detail replies
 * depend on the most recent detail request.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.task.TaskList;
import com.evrabex.data.task.TaskVo;
import com.evrabex.net.Packet;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

public class TaskHandler extends Handler {
    public int delTaskIndex;
    public byte delType;
    public int taskDetailID;
    public boolean taskListEnable;
    public String taskListError;
    public byte taskListOption; // 0 添加列表 1 新增任务
    public boolean taskDetailEnable;
    public String taskDetailError;
    public byte taskDetailOption;
    public boolean taskAwardEnable;
    public String taskAwardError;
    public byte taskAwardOption;
    public byte taskType;
    public byte taskDetailType;
    public int awardTaskIndex;
    public byte awardType;
    public boolean delTaskEnable;
    public String delTaskError;
    public byte delTaskOption;
    public boolean delTaskFromListEnable;
    public String delTaskFromListError;
    public byte delTaskFromListOption;
    public boolean updateTaskEnable;
    public String updateTaskError;
    public byte updateTaskOption;
    public boolean quickFinishTaskEnable;
    public String quickFinishTaskError;
    public byte quickFinishTaskOption;

    public TaskHandler(int type) {
        super(type);
    }

    @Override
    public void parse(Packet in) {
        // Only the low 8 bits of the type select a handler, so a type of 0x0104 dispatches as 0x04
        // to resTaskDetail; types with no case are ignored.
        int pst = in.getType() & 0x000000ff;
        switch (pst) {
            case 0x02: {
                resTaskList(in);
                break;
            }

            case 0x04: {
                resTaskDetail(in);
                break;
            }

            case 0x06: {
                resTaskAward(in);
                break;
            }

            case 0x08: {
                resDelTask(in);
                break;
            }

            case 0x09: {
                resDelTaskFromList(in);
                break;
            }

            // These cases are hexadecimal (0x10 is 16, 0x11 is 17), and no request method in this
            // class sends a type that pairs with them.
            case 0x10: {
                resFinishTask(in);
                break;
            }

            case 0x11: {
                resUpdateFinishProcess(in);
                break;
            }

            case 0x13: {
                resQuickFinish(in);
                break;
            }

        }
    }

    public void reqTaskList() {
        Packet p = new Packet(0x01);
        send(p);
        Debug.i("TaskHandler.reqTaskList = 请求任务列表");
    }

    /**
     * Option 0 hands the packet to addTaskList and option 1 to addNewTasks; any other option reads
     * nothing from the packet, yet taskListEnable is still set.
     */
    private void resTaskList(Packet in) {
        taskListOption = in.getOption();
        if (taskListOption == 0) {
            TaskList.getInstance().addTaskList(in);
        } else if (taskListOption == 1) {
            TaskList.getInstance().addNewTasks(in);
        }
        Debug.i("TaskHandler.resTaskList = 任务列表");
        taskListEnable = true;
    }

    /**
     * Returns without sending when the task already holds its detail info, and then taskDetailType
     * and taskDetailID are left unchanged. Otherwise those two fields are stored first because
     * resTaskDetail reads them to find the task the reply belongs to. A second request sent before
     * the first reply overwrites them.
     */
    public void reqTaskDetail(byte type, int index) {
        TaskVo vo = TaskList.getInstance().getTaskList(type).get(index);
        if (vo.isAddDetailInfo) {
            return;
        }
        this.taskDetailType = type;
        this.taskDetailID = index;

        Packet p = new Packet(0x03);
        p.enter(TaskList.getInstance().getTaskList(type).get(index).id);
        send(p);
        Debug.i("TaskHandler.reqTaskDetail:id = " + TaskList.getInstance().getTaskList(type).get(index).id);
    }

    private void resTaskDetail(Packet in) {
        taskDetailOption = in.getOption();
        // The reply carries no task id; it is applied to the slot chosen by the type and index
        // that the last reqTaskDetail stored.
        ArrayList<TaskVo> taskList = TaskList.getInstance().getTaskList(taskDetailType);
        taskList.get(taskDetailID).setDetailedInfo(in);
        taskDetailEnable = true;
        Debug.i("TaskHandler.resTaskDetail:itaskDetailID = " + taskDetailID);
    }

    // 领取奖励
    public void reqTaskAward(byte type, int index, int chooseID) {
        this.awardType = type;
        this.awardTaskIndex = index;
        TaskVo task = TaskList.getInstance().getTaskList(type).get(index);
        Packet p = new Packet();
        p.setType(0x05);
        p.enter(task.id); // 任务id
        // A chooseID of -1 or lower sends only the task id. A value of 0 or higher picks an entry
        // of awardMustItems, and that item's base id follows the task id as an int; chooseID 2
        // sends the task id, then the id of awardMustItems[2].
        if (chooseID > -1) {// 必选
            p.enter((int) task.awardMustItems[chooseID].getItemBase().getId());
        }
        send(p);
        Debug.i("TaskHandler.reqTaskAward:chooseID = " + chooseID);

    }

    private void resTaskAward(Packet in) {
        taskAwardOption = in.getOption(); // 0 领取奖励成功 1 领取失败
        // The error string is read for both success and failure options.
        taskAwardError = in.decodeString();
        Debug.i("TaskHandler.resTaskAward:error = " + taskAwardError + "  taskAwardOption=" + taskAwardOption);
        taskAwardEnable = true;
    }

    public void reqDelTask(byte type, int index) {
        this.delType = type;
        this.delTaskIndex = index;
        TaskVo task = TaskList.getInstance().getTaskList(type).get(index);
        Packet p = new Packet();
        p.setType(0x07);
        p.enter(task.id); // 任务id
        send(p);
    }

    private void resDelTask(Packet in) {
        delTaskOption = in.getOption();
        delTaskError = in.decodeString();

        Debug.i("TaskHandler.resDelTask:error = " + delTaskError);
        delTaskEnable = true;
    }

    private void resDelTaskFromList(Packet in) {
        delTaskFromListOption = in.getOption(); // 0 删除对应id的任务 1 清空列表
        if (delTaskFromListOption == 0) {
            // For option 0 the id precedes the type in the packet, while delTaskById takes them in
            // the reverse order. Option values other than 0 and 1 change nothing but still raise
            // delTaskFromListEnable.
            int id = in.decodeInt();
            byte type = in.decodeByte();
            TaskList.getInstance().delTaskById(type, id);
            Debug.i("TaskHandler.resDelTaskFromList:type = " + type + "   id=" + id);
        } else if (delTaskFromListOption == 1) {
            TaskList.getInstance().cleanTaskList();
            Debug.i("TaskHandler.resDelTaskFromList:cleanTaskList");
        }

        delTaskFromListEnable = true;
    }

    /**
     * A finished-task reply reports through the updateTask fields, and TaskList.finishTask
     * consumes the packet.
     */
    private void resFinishTask(Packet in) {
        updateTaskOption = in.getOption();
        TaskList.getInstance().finishTask(in);
        updateTaskEnable = true;
    }

    /**
     * Progress updates store no option and raise no flag; only TaskList changes.
     */
    private void resUpdateFinishProcess(Packet in) {
        TaskList.getInstance().updateFinishProcess(in);
    }

    /**
     * The waiting indicator shown here stays up until resQuickFinish cancels it.
     */
    public void reqQuickFinish(int id) {
        Packet p = new Packet(0x12);
        p.enter(id);
        send(p);
        Debug.i("TaskHandler.  reqQuickFinish id =" + id);
        WaitingShow.show();
    }

    private void resQuickFinish(Packet in) {
        quickFinishTaskOption = in.getOption();
        quickFinishTaskError = in.decodeString(); // 文字描述

        // Only a non-zero option is shown to the player, using the server's text; option 0 leaves
        // the message list untouched.
        if (quickFinishTaskOption != 0) {
            MessageManager.getInstance().addMessageItem(
                    new MessageItem(quickFinishTaskError));
        }
        quickFinishTaskEnable = true;
        Debug.i("TaskHandler.  resQuickFinish quickFinishTaskOption ="
                + quickFinishTaskOption);
        WaitingShow.cancel();
    }

}
