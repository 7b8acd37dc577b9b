/*
 * Holds the task screen's current tab type and selected index, reading the shared TaskList
 * singleton and driving the view's list control. initSelectTask settles the tab, and
 * updateTaskList copies that tab's tasks and moves the selection to the first finished one.
 * updateTaskVo clamps the index, returns the selected task and requests its details when they are
 * not yet loaded. taskList stays null until updateTaskList runs, so that call must come before any
 * method that reads the list.
 */
package com.evrabex.game.user.task;

import com.evrabex.adapter.Debug;
import com.evrabex.data.task.TaskList;
import com.evrabex.data.task.TaskVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.TaskHandler;
import com.evrabex.window.WaitingShow;

import java.util.ArrayList;

public class TaskControl{
	private TaskView taskView;
	
	private ArrayList<TaskVo> taskList;
	private TaskVo task;
	private int taskIndex;//当前选中的任务索引
	private byte taskType;//当前显示的列表类型
	
	private TaskHandler taskHandler;
	
	private boolean[] tabVisiable;
	
	
	public TaskControl(TaskView taskView) {
		this.taskView=taskView;
		taskHandler=ConnPool.getTaskHandler();
		taskType=(byte) TaskList.getInstance().getLastTypeId();
	}
	public TaskVo getSelectedTaskVo(){
		task=updateTaskVo();
		return task;
	}
	public ArrayList<TaskVo> getCurrentTaskList(){
		return taskList;
	}
	public void initSelectTask(){
		// A positive selectTypeId in TaskList overrides the stored tab and index and is saved as
		// the last tab.
		if (TaskList.getInstance().selectTypeId>0) {
			taskType=(byte) TaskList.getInstance().selectTypeId;
			taskIndex=TaskList.getInstance().selectListId;
			TaskList.getInstance().setLastTypeId(taskType);
			Debug.i("TaskControl.taskIndex="+taskIndex+"  taskType="+taskType);
		}
		tabVisiable=TaskList.getInstance().visiables;
		// taskType is 1-based, and the loop keeps overwriting, so the highest visible tab wins:
		// with visibility {true,false,true} and type 2 hidden it ends on type 3. If no tab is
		// visible the type stays unchanged.
		if (!tabVisiable[taskType-1]) {//当前标签不可显示，切换至最后一个可显示的标签
			for (int i = 0; i < tabVisiable.length; i++) {
				if (tabVisiable[i]) {
					taskType=(byte)(i+1);
				}
			}
		}
	}
	/**
	 * With 3 tasks, an index of 5 becomes 2 and -1 becomes 0; an empty list sets the index to -1
	 * and returns null without a request.
	 */
	public TaskVo updateTaskVo() {
		TaskVo curTaskVo = null;
		if (taskList.size() > 0) {
			if (taskIndex >= taskList.size()) {
				taskIndex = taskList.size() - 1;
			} else if (taskIndex < 0) {
				taskIndex = 0;
			}
			curTaskVo = taskList.get(taskIndex);
		}else {
			taskIndex=-1;
		}
		if (curTaskVo!=null&&!curTaskVo.isAddDetailInfo) {//请求详细信息
			reqTaskInfo();
		}
		return curTaskVo;
	}
	public void updateTaskList(){
		// The copy keeps this list's size and order fixed even if TaskList's own list is later
		// changed, and the view's row count is reset to match.
		taskList= (ArrayList<TaskVo>) TaskList.getInstance().getTaskList(taskType).clone();
		taskView.getList().resumeCount(taskList.size());
		jumpFinishTask();
	}
	/**
	 * Selects and scrolls to the first finished task; if none is finished, taskIndex keeps its
	 * previous value.
	 */
	private void jumpFinishTask(){
		int m=taskList.size();
		for (int i = 0; i <m; i++) {
			if (taskList.get(i).isOk) {
				taskIndex=i;
				taskView.getList().setScroll2Index(i);
				break;
			}
		}
	}
	public void setTaskType(byte taskType) {
		this.taskType = taskType;
		TaskList.getInstance().setLastTypeId(this.taskType);
	}
	public void setSelectedTaskIndex(int taskIndex) {
		this.taskIndex = taskIndex;
	}
	public int getTaskIndex() {
		return taskIndex;
	}
	public byte getTaskType() {
		return taskType;
	}
	/**
	 * The request is keyed by the current tab and index, and the waiting indicator is shown right
	 * after it is sent.
	 */
	private void reqTaskInfo(){
		Debug.i("TaskView.请求任务【" + taskType + "】列表,"+"  任务【" + taskIndex	+ "】详细信息");
		taskHandler.reqTaskDetail(taskType, taskIndex);
		WaitingShow.show();
	}
	
}
