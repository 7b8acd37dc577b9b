/*
 * Routes events from the room screen, the battle menu and task progress to one stored
 * NewhandGuide, deciding from the guide's task index, its step or the task id whether to resume,
 * reopen, advance or end the guide. init must run before getInstance, which otherwise returns
 * null. Some task ids only change FristGuide's display state and leave the guide alone. Task 502
 * completing, whether reported as finished or as an update, moves the guide to index 8 and ends it
 * only while the index is below 8.
 */
package com.evrabex.game.newhand;

import com.evrabex.adapter.Debug;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.task.TaskVo;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;

public class NewhandGuideServer {

	private static NewhandGuideServer instance;
	private NewhandGuide mNewhandGuide;

	private NewhandGuideServer(NewhandGuide mNewhandGuide) {
		this.mNewhandGuide = mNewhandGuide;
	}

	public static NewhandGuideServer getInstance() {
		return instance;
	}

	public static void init(NewhandGuide mNewhandGuide) {
		instance = new NewhandGuideServer(mNewhandGuide);
	}

	// BattleMenu回退时判断
	public void battleMenuExit() {
		// Only guide task indexes 1 and 3 resume here; any other index leaves the guide untouched.
		int index = mNewhandGuide.getCurGuideTaskIndex();
		if (index == 1 || index == 3) {
			mNewhandGuide.resumeCurrentGuide();
		}
	}

	// RoomController的resume方法中

	public void roomControllerResume() {
		// Reopening depends on index and step together: index 1 needs step 3, index 3 accepts step
		// 2 or 3; for example index 1 at step 2 does nothing here.
		int index = mNewhandGuide.getCurGuideTaskIndex();
		int step = mNewhandGuide.getGuideStep();
		if (index == 1) {
			if (step == 3) {
				mNewhandGuide.openGuide();
				mNewhandGuide.showGuide();
			}
		} else if (index == 3) {
			if (step == 3
					|| step == 2) {
				mNewhandGuide.openGuide();
				mNewhandGuide.showGuide();
			}
		}
	}

	// 任务完成后更新
	public void updateFromTaskFinish(int taskId) {
		// Task ids not matched below have no effect.
		if (taskId == 1) {
			mNewhandGuide.setCurGuideTaskFinish(true);
		} else if (taskId == 2) {

		} else if(taskId == 22){
			mNewhandGuide.showGuide();
		} else if(taskId == 8){
			mNewhandGuide.setGuideStep(3);
		} else if(taskId == 502){
			// The index check makes repeats harmless: a first call at index 5 jumps to 8 and ends
			// the guide, while a second call sees 8 and does nothing.
			if(mNewhandGuide.getCurGuideTaskIndex()<8){
				mNewhandGuide.setGuideTaskIndex(8);
				mNewhandGuide.overGuide((byte) 10);
			}
		}
	}

	// 任务更新时调用
	public void updateFromTaskUpdate(TaskVo task) {
		if (task.id == 1) {
			Debug.i("TaskList taskId=" + task.id + "  isok=" + task.isOk
					+ "  guideFinish=" + mNewhandGuide.isGuideTaskFinish());
			// The finish flag is set before advancing, so a repeated update with isOk true fails
			// this check and cannot advance the guide twice.
			if (task.isOk && !mNewhandGuide.isGuideTaskFinish()) {
				// 完成后就是第二个指引

				mNewhandGuide.setCurGuideTaskFinish(true);
				mNewhandGuide.goToFinishTaskGuide();
				mNewhandGuide.beginGuiding();
				mNewhandGuide.openGuide();
				mNewhandGuide.showGuide();
			}
		} else if (task.id == 2) {
			Debug.i("TaskList taskId=" + task.id + "  isok=" + task.isOk
					+ "  guideFinish=" + mNewhandGuide.isGuideTaskFinish());
			// Unlike task 1, this also requires guide index 2 (and index 3 for task 8), so a
			// completion arriving during another guide is ignored.
			if (task.isOk && !mNewhandGuide.isGuideTaskFinish()
					&& mNewhandGuide.getCurGuideTaskIndex() == 2) {
				// 完成后就是第三个指引

				mNewhandGuide.setCurGuideTaskFinish(true);
				mNewhandGuide.goToFinishTaskGuide();
				mNewhandGuide.beginGuiding();
				mNewhandGuide.openGuide();
				mNewhandGuide.showGuide();
			}
		} else if (task.id == 8) {
			Debug.i("TaskList taskId=" + task.id + "  isok=" + task.isOk
					+ "  guideFinish=" + mNewhandGuide.isGuideTaskFinish());
			if (task.isOk && !mNewhandGuide.isGuideTaskFinish()
					&& mNewhandGuide.getCurGuideTaskIndex() == 3) {
				// 完成后就是第四个指引

				mNewhandGuide.setCurGuideTaskFinish(true);
				mNewhandGuide.goToFinishTaskGuide();
				mNewhandGuide.beginGuiding();
				mNewhandGuide.openGuide();
				mNewhandGuide.showGuide();
			}
		} else if (task.id == 4) {
			Debug.i("TaskList taskId=" + task.id + "  isok=" + task.isOk
					+ "  guideFinish=" + mNewhandGuide.isGuideTaskFinish());
			// At index 4 the guide is reshown whether or not the task is done; only completion
			// marks it finished and moves to the next guide.
			if (mNewhandGuide.getCurGuideTaskIndex() == 4) {
				if (task.isOk) {
					mNewhandGuide.setCurGuideTaskFinish(true);
					mNewhandGuide.goToFinishTaskGuide();
					mNewhandGuide.beginGuiding();
					mNewhandGuide.openGuide();
					mNewhandGuide.showGuide();
				}else{
					mNewhandGuide.beginGuiding();
					mNewhandGuide.openGuide();
					mNewhandGuide.showGuide();
				}
			}
		} else if(task.id == 7){
			// These ids only set FristGuide's display state.
			FristGuide.getInstance().setShow(4);
		} else if(task.id == 510){
			FristGuide.getInstance().setShow(5);
		} else if(task.id == 512){
			// 此任务不处理
		} else if(task.id == 514){
			FristGuide.getInstance().setShow(6);
		} else if(task.id == 22){
			// Each isGuiding check keeps an already running guide from being restarted.
			if(task.isOk){
				if(!mNewhandGuide.isGuideTaskFinish()){
					mNewhandGuide.setCurGuideTaskFinish(true);
					mNewhandGuide.goToFinishTaskGuide();
				}
				if(!mNewhandGuide.isGuiding()){
					mNewhandGuide.beginGuiding();
					mNewhandGuide.openGuide();
					mNewhandGuide.showGuide();
				}
			}else{
				if(!mNewhandGuide.isGuiding()){
					mNewhandGuide.beginGuiding();
					// During a battle openGuide is skipped, but the guide is still begun and
					// shown.
					if(GameController.getInstance()!=null && GameController.getInstance().isBattle()){
						
					}else{
						mNewhandGuide.openGuide();
					}
					mNewhandGuide.showGuide();
				}
			}
		} else if(task.id == 5){
			// Task 5 restarts the guide only while the task is incomplete and nothing is guiding,
			// then forces step 1.
			if(!task.isOk  && !mNewhandGuide.isGuiding()){
				mNewhandGuide.beginGuiding();
				mNewhandGuide.openGuide();
				mNewhandGuide.showGuide();
				mNewhandGuide.setGuideStep(1);
				// Each link of the chain is null-checked, so the guide still starts when no city
				// square view is loaded.
				if(GameController.getInstance()!=null && GameController.getInstance().getCitySquare() != null
					&& GameController.getInstance().getCitySquare().getCitySquareView()!=null){
					CitySquare.recordX = 375;
					GameController.getInstance().getCitySquare().getCitySquareView().resume();
				}
			}
		} else if(task.id ==502){
			FristGuide.getInstance().setShow(7);
			if(task.isOk){
				if(mNewhandGuide.getCurGuideTaskIndex()<8){
					mNewhandGuide.setGuideTaskIndex(8);
					mNewhandGuide.overGuide((byte) 10);
				}
			}else{
				// An incomplete 502 sets index 7 whatever the current index is.
				mNewhandGuide.setGuideTaskIndex(7);
			}
		} else if(task.id == 11){
			FristGuide.getInstance().setShow(8);
		}
	}

}
