/*
 * Keeps the player's tasks grouped by type, with one list for each type from 1 to 6 in a single
 * shared instance. A full task packet replaces every list, and a new-task packet appends to them.
 * After either one, the code recomputes which types are visible, picks the selected task, and
 * feeds the tasks to the newbie guide. Deleting and clearing also recompute visibility and
 * selection. Finish and progress packets update tasks in place, and the static newTask flag
 * records that some decoded task was new.
 */
package com.evrabex.data.task;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.newhand.NewhandGuideServer;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;
import java.util.HashMap;

import vn.fenvomex.online.game.teenvtc.R;

public class TaskList {
	/**
	 * Built lazily by getInstance; clean sets it to null, so the next getInstance builds fresh,
	 * empty lists.
	 */
	private static TaskList instance;
	public static final byte MAX_SIZE = 6;
	/** 主线任务 */
	public static final byte TASK_TYPE_MIAN = 1;
	/** 支线任务 */
	public static final byte TASK_TYPE_EXTENSION = 2;
	/** 日常任务 */
	public static final byte TASK_TYPE_DAY = 3;
	/** 活动任务 */
	public static final byte TASK_TYPE_ACTIVITY = 4;
	/** VIP任务 */
	public static final byte TASK_TYPE_VIP = 5;
	/** 公会任务 */
	public static final byte TASK_TYPE_GUILD = 6;
	/** 服务器通知有新任务 */
	public static boolean newTask;
	/**
	 * Type of the first list that holds a finished task, or 0 when none does; set by initSelect.
	 */
	public int selectTypeId;
	/**
	 * Index in the last type that has finished tasks, so it may not belong to selectTypeId; it
	 * keeps its old value when no task is finished.
	 */
	public int selectListId;
	private int lastTypeId = TASK_TYPE_MIAN;
	// map<任务类型,任务队列>
	public HashMap<Integer, ArrayList<TaskVo>> tasks = new HashMap<Integer, ArrayList<TaskVo>>();
	/**
	 * Indexed by type minus one: entry i is true when the list for type i+1 is nonempty.
	 */
	public boolean[] visiables;
	private boolean isExisted;
	// 是否提示新手引导
	public boolean tipGuide;
	// 是否提示VIP任务
	public boolean tipVip;

	public static TaskList getInstance() {
		if (instance == null) {
			instance = new TaskList();
		}
		return instance;
	}

	public void init() {
		setExistence(false);
		Debug.i("TaskList.init");
	}

	/**
	 * Puts a list under each key from 1 to 6 only, so getTaskList and tasks.get return null for
	 * any other type.
	 */
	private TaskList() {
		for (int i = 0; i < MAX_SIZE; i++) {
			ArrayList<TaskVo> taskList = new ArrayList<TaskVo>();
			tasks.put(i + 1, taskList);
		}
		visiables = new boolean[MAX_SIZE];
	}

	public void initVisiables() {
		for (int i = 0; i < MAX_SIZE; i++) {
			ArrayList<TaskVo> tvs = getTaskList(i + 1);
			if (tvs.size() > 0) {
				visiables[i] = true;
			} else {
				visiables[i] = false;
			}
		}
	}

	public ArrayList<TaskVo> getTaskList(int type) {
		return tasks.get(type);
	}

	public void setExistence(boolean isExisted) {
		this.isExisted = isExisted;
	}

	public boolean isExistence() {
		return isExisted;
	}

	/**
	 * Example: finished tasks at type 2 index 0 and type 3 index 1 give selectTypeId 2 and
	 * selectListId 1, because later types overwrite the index.
	 */
	public void initSelect() {
		selectTypeId = 0;
		for (int i = 0; i < MAX_SIZE; i++) {
			if (isHasOkTask(i + 1)) {
				if (selectTypeId == 0)
					selectTypeId = i + 1;
				ArrayList<TaskVo> taskList = getTaskList(i + 1);
				for (int j = 0; j < taskList.size(); j++) {
					if (taskList.get(j).isOk) {
						selectListId = j;
					}
				}
			}
		}
	}

	/**
	 * Full refresh: cleanAll runs first, so the packet replaces every list rather than adding to
	 * it.
	 */
	public void addTaskList(Packet in) {
		cleanAll();
		// A signed byte, so one packet holds at most 127 tasks, and a negative count reads none;
		// each entry is a type byte followed by the TaskVo fields.
		byte count = in.decodeByte();
		for (int i = 0; i < count; i++) {
			byte type = in.decodeByte();
			ArrayList<TaskVo> taskList = tasks.get((int) type);
			TaskVo tv = new TaskVo(in);
			tv.type = type;
			if (tv.isNew)
				newTask = true;
			taskList.add(tv);
		}
		setExistence(true);
		initVisiables();
		initSelect();
		initGuide();
		Debug.i("TaskList.addTaskList.count=" + count);
	}

	private void cleanAll() {
		for (int i = 0; i < MAX_SIZE; i++) {
			ArrayList<TaskVo> taskList = tasks.get(i + 1);
			taskList.clear();
		}
	}

	/**
	 * Removes the task getTaskVo finds, which is the last one with that id; visibility and
	 * selection are recomputed even when nothing matched.
	 */
	public void delTaskById(byte type, int id) {
		TaskVo tv = getTaskVo(type, id);
		if (tv != null) {
			ArrayList<TaskVo> tList = getTaskList(type);
			tList.remove(tv);
		}
		initVisiables();
		initSelect();
	}

	/**
	 * Clears the daily, VIP, activity and guild lists but keeps main and side tasks.
	 */
	public void cleanTaskList() {
		ArrayList<TaskVo> tList = getTaskList(TASK_TYPE_DAY);
		tList.clear();
		tList = getTaskList(TASK_TYPE_VIP);
		tList.clear();
		tList = getTaskList(TASK_TYPE_ACTIVITY);
		tList.clear();
		tList = getTaskList(TASK_TYPE_GUILD);
		tList.clear();
		initVisiables();
		initSelect();
	}

	/**
	 * 判读该类型是否有新任务
	 */
	public boolean isHasNewTask(int type) {
		ArrayList<TaskVo> tList = getTaskList(type);
		for (TaskVo taskVo : tList) {
			if (taskVo.isNew) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否有可完成的任务
	 */
	public boolean isHasOkTask(int type) {
		ArrayList<TaskVo> tList = getTaskList(type);
		for (TaskVo taskVo : tList) {
			if (taskVo.isOk) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否有可完成的任务
	 */
	public boolean isTaskMessage() {
		for (int i = 1; i <= 6; i++) {
			ArrayList<TaskVo> tList = getTaskList(i);
			for (TaskVo taskVo : tList) {
				if (taskVo.isOk) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isHasNewMessage() {
		// True only below hero level 11 while the static newTask flag is set.
		if (HeroData.getInstance().level < 11 && TaskList.newTask) {
			return true;
		}
		return false;
	}

	public void addNewTasks(Packet in) {
		byte count = in.decodeByte();
		for (int i = 0; i < count; i++) {
			byte type = in.decodeByte();
			ArrayList<TaskVo> taskList = tasks.get((int) type);
			TaskVo tv = new TaskVo(in);
			tv.type = type;
			if (tv.isNew)
				newTask = true;
			taskList.add(tv);
		}
		setExistence(true);
		initVisiables();
		initSelect();
		initGuide();
		Debug.i("TaskList.addNewTask.count=" + count);
	}

	public void finishTask(Packet in) {
		// Option 0 takes the task id from the packet header and then reads the type byte; the
		// first task with that id is marked finished and announced.
		if (in.getOption() == 0) {
			int id = in.getId();
			byte type = in.decodeByte();
			ArrayList<TaskVo> tList = getTaskList(type);
			for (TaskVo taskVo : tList) {
				if (taskVo.id == id) {
					taskVo.isOk = true;
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.format(R.string.data_task,
									taskVo.name)));
					break;
				}
			}
			// The guide hears the id even when no list entry matched it.
			NewhandGuideServer.getInstance().updateFromTaskFinish(id);
			initSelect();
			Debug.i("TaskList.有任务完成啦~！");
		} else {
			in.getOption();
		}
	}

	/**
	 * Reads the task id, type, condition id and progress text in that order, and sets the text on
	 * every matching condition of every task with that id.
	 */
	public void updateFinishProcess(Packet in) {
		int id = in.decodeInt();
		byte type = in.decodeByte();
		short cid = in.decodeShort();
		String str = in.decodeString();
		ArrayList<TaskVo> tList = getTaskList(type);
		for (TaskVo taskVo : tList) {
			if (taskVo.id == id) {
				for (int i = 0; i < taskVo.cvs.length; i++) {
					if (taskVo.cvs[i].id == cid) {
						taskVo.cvs[i].process = str;
					}
				}
			}
		}
	}

	public TaskVo getTaskVo(int type, int id) {
		ArrayList<TaskVo> tList = getTaskList(type);
		TaskVo task = null;
		for (TaskVo taskVo : tList) {
			if (taskVo.id == id) {
				task = taskVo;
			}
		}
		return task;
	}

	public int getLastTypeId() {
		return lastTypeId;
	}

	public void setLastTypeId(int lastTypeId) {
		// Ignores values outside 1 to 6 and also 5 (VIP), so 7 or 5 leaves the current type
		// unchanged.
		if (lastTypeId > MAX_SIZE || lastTypeId <= 0 || lastTypeId == 5)
			return;
		this.lastTypeId = lastTypeId;
	}

	public void initGuide() {
		// Sends each task of types 1 through 5 to the guide server.
		for (int i = 1; i < MAX_SIZE; i++) {
			ArrayList<TaskVo> tList = getTaskList(i);
			for (TaskVo taskVo : tList) {
				NewhandGuideServer.getInstance().updateFromTaskUpdate(taskVo);
			}
		}
	}

	public void clean() {
		isExisted = false;
		instance = null;
		newTask = false;
	}
}
