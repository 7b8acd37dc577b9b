/*
 * Runs the task screen, which shows up to six task categories as tabs, the tasks of the selected
 * category in a scrolling list, and the chosen task's goals and rewards, with buttons to claim the
 * reward, jump to where the task is played, or finish it at once. TaskControl supplies the current
 * category, task list and selection, and TaskHandler carries the server requests. doing() polls
 * the handler's result flags each frame and refreshes the screen or shows reward popups. Callers
 * must call init() after construction to pick a task and fill the view, and resume() reloads it.
 * eventCallback routes taps on tabs, list, buttons and popups, and also the beginner-guide steps.
 */
package com.evrabex.game.user.task;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.task.TaskList;
import com.evrabex.data.task.TaskVo;
import com.evrabex.game.GameController;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.sociaty.sociatylist.SMainList;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.item.popbox.BagItemBox;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.game.user.task.popbox.AwardPopbox;
import com.evrabex.game.user.task.popbox.SelectAwardItem;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.TaskHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.element.FlyDoing;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;
import com.evrabex.window.layout.TabChange;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 任务界面
 *
 */
public class TaskView extends Activity implements IEventCallback, IGridDraw, IAbsoluteLayoutItem, ILayoutBackground, IDrawImageWidget, IDrawUIEditor {
    /**
     * Stored into the inherited flag by initData while the screen is being built.
     */
    public static final byte FLAG_INIT = 1;

    /**
     * Shared paint whose alpha is set just before each fading badge is drawn, so both the list
     * animation and the tab animation reuse it.
     */
    private Paint paint;
    /**
     * Left-hand list of task names, one 40-pixel row per entry of taskList, drawn by the
     * IListDrawLine set in initRectList.
     */
    private RectList list;
    private Image imgBtnBg4t2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
    private Image imgTaskAward = ImagesUtil.createImage(R.drawable.task_award);
    private Image imgBtnAwardText = ImagesUtil.createImage(R.drawable.btn_award_text);
    private Image imgTaskTop = ImagesUtil.createImage(R.drawable.task_top);
    private Image imgTaskIcos1 = ImagesUtil.createImage(R.drawable.task_icos_01);
    private Image imgTaskBtnIcos = ImagesUtil.createImage(R.drawable.task_menu_icos); // 按钮图标
    private Image imgBtnImgBack = ImagesUtil.createImage(R.drawable.as_back_btn);
    private Image imgTaskTypeBtn = ImagesUtil.createImage(R.drawable.btn_view_01);
    private Image imgTaskIcos = ImagesUtil.createImage(R.drawable.task_icos);
    private Image imgItemSelectedBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
    private Image imgBtn4ty = ImagesUtil.createImage(R.drawable.btn_4t_y); // 按钮背景
    private Image t_text1 = ImagesUtil.createImage(R.drawable.t_text1);
    private Image imgTaskExpBg = ImagesUtil.createImage(R.drawable.task_exp_bg);
    private Image imgTaskExpNum = ImagesUtil.createImage(R.drawable.task_exp_num); // EXP数字
    private Image imgTaskTitle = ImagesUtil.createImage(R.drawable.task_title); // 标题：任务
    private Image imgBanTouMing = ImagesUtil.createImage(R.drawable.bantouming);
    private Image imgTaskListBg = ImagesUtil.createImage(R.drawable.task_list_bg);
    private Image imgTaskIcos2 = ImagesUtil.createImage(R.drawable.task_icos_02); // 任务图标
    private Image imgTaskQuickFinish = ImagesUtil.createImage(R.drawable.task_quick_finish); // 一键完成文字图片

    /**
     * Index into task.awardMustItems of the reward the player picked for a choose-one task, or -1
     * when nothing is picked; reset to -1 after each claim result.
     */
    private int selectedID;
    private AnimiModules animiTaskBtnIcos;// 按钮图标
    private AnimiModules animiTaskIcos; // 图标
    /**
     * Grow-in and fade-in state for the badges on list rows, restarted by initAnimScale on every
     * updateData.
     */
    private AnimDoing taskListAnim; // 任务列表动画
    private ActivityBg acBg = new ActivityBg();
    private ButtonLayout btnLayout; // 按钮组
    private TabChange tabLayout;
    private Boxes boxes = new Boxes();
    /**
     * Source of the current task type, the task list for that type, the selected index and the
     * selected TaskVo.
     */
    private TaskControl taskControl; // 获取选择的任务。
    private ArrayList<TaskVo> taskList; // 任务列表
    /**
     * Selected task as last read by getTaskInfo; null when nothing is selected, and every draw and
     * button path checks it before use.
     */
    private TaskVo task; // 当前选择的任务
    /**
     * Remembers which task a claim request was sent for, because task can change before the server
     * answers; doing() reads it when taskAwardEnable comes back.
     */
    private TaskVo awardTask; // 领取奖励的任务
    private AwardPopbox awardBox; // 得奖提示框
    private SelectAwardItem selectItemBox; // 任务奖励选择框
    private MultiText taskTarget;
    private TaskHandler taskHandler;
    private MessageBox mb;
    /**
     * Selected row in the list as reported by taskControl; the list highlights this row and
     * pointer input reaches the reward grid only while it is above -1.
     */
    private int taskIndex;
    /**
     * Current task category; tab index i stands for type i + 1, so values run from 1 to 6.
     */
    private byte taskType;
    /**
     * Grow-in and fade-in state for the badges on the category tabs; it only starts once every tab
     * slide in tabOffs has finished.
     */
    private AnimDoing taskTypeAnim;
    /**
     * Horizontal step, in pixels, between the resting offsets of the tab slides computed in
     * initBtn.
     */
    private int tabWidth;
    /**
     * Which of the six tabs are shown; initBtn replaces this array with TaskList's visiables.
     */
    private boolean[] tabVisiable;
    /**
     * One slide-offset tracker per tab, advanced in doing(); their combined isOk state gates the
     * tab badge animation.
     */
    private TabOffset[] tabOffs;
    /**
     * Items flying from the reward popup to the bag, parallel to flyDos by index and set together
     * when the popup closes.
     */
    private ItemValue[] flyItems; // 需要飞行的道具
    private FlyDoing[] flyDos; // 飞行动画
    /**
     * Number of reward cells the award grid shows, taken from task.mustCount.
     */
    private int itemTotalCount;

    // 奖励
    private ScrollGrid awardGrids;
    /**
     * Counts frames in which the award grid has been drawn; drawGrid passes temp > index to each
     * item, so item 0 gets true from the second drawn frame, item 1 from the third, and so on.
     */
    private int temp;

    private UIEditor ue;

    /**
     * Confirmation box for quick finish; its callback sends the actual request.
     */
    private MessageBox qucikMb;

    // 新手指导
    private BagItemBox itemBox2;
    /**
     * Menu bar that shares this screen's input and drawing, and whose bag rectangle is the landing
     * point for flying reward items.
     */
    private MenuShow menuShow;

    /**
     * Loads shared resources, builds the controls, and sets this screen as the beginner-guide
     * listener. It stops before any task data is read, so init() has to follow.
     */
    public TaskView() {

        // Frame images for the boxes that drawUIEditor draws; clean() releases them again.
        boxes.loadBoxImg22();
        boxes.loadBoxImg25();
        boxes.loadBoxImg26();
        boxes.loadBoxImg27();
        boxes.loadBoxImg28();
        Numbers.loadTaskExp();

        // The handler is shared, so its result flags are read and cleared by doing() rather than
        // pushed to this screen.
        taskHandler = ConnPool.getTaskHandler();

        // Both sprite sheets are cut into modules by the region-specific tables below, since each
        // region's images have a different layout.
        animiTaskBtnIcos = new AnimiModules();
        animiTaskBtnIcos.img = imgTaskBtnIcos;
        animiTaskIcos = new AnimiModules();
        animiTaskIcos.img = imgTaskIcos2;

        // Each tab uses two modules from animiTaskBtnIcos: module index*2 when pressed or selected
        // and index*2 + 1 otherwise, so each table needs twelve entries for six tabs. The list and
        // tabs draw module 0 as the new badge, 2 as the finished badge and 3 as the recommended
        // badge from animiTaskIcos.
        if (Region.isEn()) {

            animiTaskBtnIcos
                    .setModule(new short[][]{new short[]{0, 0, 47, 23},
                            new short[]{0, 26, 47, 23},
                            new short[]{50, 0, 40, 23},
                            new short[]{50, 27, 40, 23},
                            new short[]{89, 0, 46, 25},
                            new short[]{89, 27, 46, 25},
                            new short[]{89, 0, 46, 25},
                            new short[]{89, 27, 46, 25},
                            new short[]{138, 3, 43, 21},
                            new short[]{138, 28, 43, 21},
                            new short[]{183, 0, 58, 20},
                            new short[]{186, 26, 58, 20}});
            animiTaskIcos.setModule(new short[][]{
                    new short[]{4, 45, 37, 32}, // 新任务
                    new short[]{37, 0, 106, 19},
                    new short[]{68, 20, 64, 44}, // 完成任务
                    new short[]{0, 20, 68, 25} // 推荐任务
            });
        } else if (Region.isVN()) {
            animiTaskBtnIcos
                    .setModule(new short[][]{new short[]{0, 0, 52, 25},
                            new short[]{0, 26, 52, 25},
                            new short[]{56, 0, 35, 26},
                            new short[]{56, 26, 35, 26},
                            new short[]{94, 0, 68, 26},
                            new short[]{94, 26, 68, 26},
                            new short[]{161, 0, 38, 26},
                            new short[]{161, 26, 38, 26},
                            new short[]{206, 0, 38, 26},
                            new short[]{206, 26, 38, 26},
                            new short[]{254, 0, 45, 26},
                            new short[]{254, 26, 45, 26}});
            animiTaskIcos.setModule(new short[][]{
                    new short[]{85, 23, 30, 32}, // 新任务
                    new short[]{0, 0, 106, 19},
                    new short[]{31, 21, 46, 41}, // 完成任务
                    new short[]{3, 21, 26, 26} // 推荐任务
            });
        } else {
            animiTaskBtnIcos
                    .setModule(new short[][]{new short[]{0, 0, 50, 26},
                            new short[]{0, 26, 50, 26},
                            new short[]{50, 0, 50, 26},
                            new short[]{50, 26, 50, 26},
                            new short[]{100, 0, 50, 26},
                            new short[]{100, 26, 50, 26},
                            new short[]{150, 0, 50, 26},
                            new short[]{150, 26, 50, 26},
                            new short[]{200, 0, 50, 26},
                            new short[]{200, 26, 50, 26},
                            new short[]{250, 0, 50, 26},
                            new short[]{250, 26, 50, 26}});
            animiTaskIcos.setModule(new short[][]{
                    new short[]{85, 23, 30, 32}, // 新任务
                    new short[]{0, 0, 106, 19},
                    new short[]{31, 21, 46, 41}, // 完成任务
                    new short[]{3, 21, 26, 26} // 推荐任务
            });
        }
        // Reward item grid; this screen supplies its cell drawing and receives its tap events, and
        // its cell count is reset per task in getTaskInfo.
        awardGrids = new ScrollGrid(570, 165, 195, 64, 0, 64, 3, false);
        awardGrids.setGridDraw(this);
        awardGrids.setEventCallback(this);

        // Layout read from "/ui/task"; its widgets draw through drawUIEditor and drawImageWidget
        // here, and the images are passed as an array so the layout can refer to them.
        ue = new UIEditor("/ui/task", this);
        ue.initImages(new Image[]{imgTaskTitle, imgTaskIcos1, imgTaskIcos,
                imgTaskTop, imgBanTouMing});
        ue.setDrawImageWidget(this);

        // The menu sits at y 480 and receives the same pointer events as the rest of the screen.
        menuShow = new MenuShow(this, 0, 480);
        // Guide events come back through eventCallback with the guide as sender until a guide step
        // hands them to the city square view.
        NewhandGuide.getInstance().setEventCallback(this); // 指导事件添加
        // initData must come before initLayout and initRectList because it creates the animation
        // objects and tab offsets that their drawing callbacks read.
        initData();
        initLayout(); // 初始化布局
        initRectList(); // 列表
    }

    /**
     * Builds the category tabs and the three action buttons, and creates the TaskControl that the
     * rest of the screen reads from.
     */
    private void initLayout() {

        tabWidth = 80;
        // 按钮组

        tabLayout = new MyTableChange(null, tabItem);
        tabLayout.setDrawRect(0, 0, 800, 480);
        tabLayout.setIEventCallback(this);
        // Six tab slots, 92 pixels wide at y 36, starting at x 155: 155, 247, 339, 431, 523 and
        // 615.
        for (int i = 0; i < 6; i++) {
            tabLayout.addItem(i * (92) + 155, 36, 92, 50);
        }

        // Button indexes match the switch in drawLayoutItem and eventCallback: 0 back, 1 claim or
        // go, 2 quick finish.
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        // Back button in the top-right corner: with an 800-wide rect it starts at x 700.
        btnLayout.addItem(btnLayout.getDrawRect().w - 100, 0, 100, 100);

        // Button 1 serves both for claiming and for jumping; drawLayoutItem picks its look from
        // the task state.
        btnLayout.addItem(365, 330, 124, 47);
        btnLayout.addItem(605, 330, 124, 47, false);

        // TaskControl receives this screen as its constructor argument.
        taskControl = new TaskControl(this);
    }

    /**
     * Resets the per-screen state: animations, tab offsets and the reward selection.
     */
    private void initData() {

        this.flag = FLAG_INIT;
        this.paint = new Paint();
        taskListAnim = new AnimDoing();
        taskTypeAnim = new AnimDoing();

        // Six entries, one per possible task category.
        tabVisiable = new boolean[6];
        tabOffs = new TabOffset[6];
        // Each tab starts with its start and end offset equal, so no slide begins until initBtn
        // sets new end points.
        for (int i = 0; i < tabOffs.length; i++) {
            tabOffs[i] = new TabOffset();
            tabOffs[i].ex = -i * tabWidth;
            tabOffs[i].sx = tabOffs[i].ex;
        }
        // No reward chosen yet, and the first list row is treated as selected.
        selectedID = -1;
        taskIndex = 0;
    }

    /**
     * Creates the task list and its row painter; rows read taskList by lineIndex, so taskList must
     * be loaded before the list draws.
     */
    private void initRectList() {

        // A 220 by 265 area at (37, 109) with 40-pixel rows, which is why each row background
        // below is 220 by 40.
        this.list = new RectList(37, 109, 220, 265, 0, 40);
        list.setListDrawLine(new IListDrawLine() {

            @Override
            public void drawLine(Graphics g, int lineIndex, int linex, int liney,
                                 boolean isClicked) {

                // The selected or pressed row draws the background cut from y 66 of the sheet, and
                // other rows draw the one from y 8.
                ImagesUtil.drawFillImage(g, imgTaskListBg, linex, liney, 220,
                        40, 7,
                        (taskIndex != lineIndex && !isClicked) ? 8 : 66, 24,
                        40, 32,
                        (taskIndex != lineIndex && !isClicked) ? 8 : 66, 22, 40);
                // Name colour follows the same rule: white for normal rows, dark blue for the
                // selected or pressed row.
                HighGraphics.drawString(g,
                        taskList.get(lineIndex).name,
                        linex + 12, liney + 10,
                        (taskIndex != lineIndex && !isClicked) ? 0xffffff
                                : 0x333366);

                // Smooth scaling is set on the canvas so the badge stays clean while it scales
                // down from three times its size.
                Canvas ca = g.getCanvas(); // 动画
                ca.setDrawFilter(new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // save and restore keep the badge scale from spreading to later rows; the scale
                // pivots around (linex + 14, liney + 14), near the badge.
                ca.save();
                ca.scale(taskListAnim.scale,
                        taskListAnim.scale, linex + (14),
                        liney + (14));
                // Alpha comes from taskListAnim, so every row's badge fades in together.
                paint.setAlpha(taskListAnim.alpha);
                // Only one badge per row, in priority order: finished at the right end, else new,
                // else recommended at the left.
                if (taskList.get(lineIndex).isOk) {
                    animiTaskIcos.drawModule(g, linex + (200), // 标记任务是否完成
                            liney + (20),
                            2,
                            Graphics.HCENTER | Graphics.VCENTER, paint);
                } else if (taskList.get(lineIndex).isNew) {
                    animiTaskIcos.drawModule(g, linex + (10), // 新任务标记
                            liney + (10), 0,
                            Graphics.HCENTER | Graphics.VCENTER,
                            paint);
                } else if (taskList.get(lineIndex).isRecom) { // 推荐任务标记
                    animiTaskIcos.drawModule(g, linex + (10),
                            liney + (10), 3,
                            Graphics.HCENTER | Graphics.VCENTER,
                            paint);
                }
                // Undoes the scale before the next row is drawn.
                ca.restore();
            }

        });
        list.setEventCallback(this);
    }

    /**
     * Chooses the starting task through taskControl and then loads all data; used at first show
     * and after each claim or delete result.
     */
    public void init() {
        taskControl.initSelectTask();
        updateData();
    }

    /**
     * Reloads the list and details without changing the chosen task.
     */
    public void resume() {
        updateData();
    }

    /**
     * TabChange 绘制
     */
    private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
                                   int h, boolean isPressed) {

            // The tab background strip is 92 by 50: the pressed or selected frame comes from y 0
            // and the normal frame from y 50.
            HighGraphics.drawImage(g, imgTaskTypeBtn, x + w / 2, y + h / 2 + 1,
                    0, (isPressed) ? 0 : 50, 92, 50,
                    Graphics.HCENTER | Graphics.VCENTER);
            // The label icon drops from y + 12 to y + 15 when pressed; the module is index*2 when
            // pressed and index*2 + 1 otherwise.
            animiTaskBtnIcos.drawModule(g, x + w / 2, y + (isPressed ? 15 : 12), (isPressed ? index * 2 : index
                    * 2 + 1), Graphics.HCENTER);
            // Badges are drawn only on tabs other than the selected one, and only after every tab
            // slide has finished.
            if (taskTypeAnim.isCanPlay && index != tabLayout.getSelectedID()) {
                Canvas c = g.getCanvas();
                c.setDrawFilter(new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                c.save();
                c.scale(taskTypeAnim.scale,
                        taskTypeAnim.scale, x + (89)
                        - (15),
                        y + (15));
                paint.setAlpha(taskTypeAnim.alpha);

                // Tab index + 1 is the task type asked about; a finished-task badge wins over a
                // new-task badge.
                if (TaskList.getInstance().isHasOkTask(index + 1)) {
                    animiTaskIcos.drawModule(g, x + 80 - (5),
                            y + (15), 2, Graphics.HCENTER | Graphics.VCENTER,
                            paint);
                } else if (TaskList.getInstance().isHasNewTask(index + 1)) {
                    animiTaskIcos.drawModule(g, x + 80,
                            y + (10), 0, Graphics.HCENTER | Graphics.VCENTER,
                            paint);
                }
                c.restore();
            }
        }
    };

    /**
     * Sets the tab badges to start at triple size and alpha 50 but keeps them still; doing() turns
     * them on once every tab offset reports isOk.
     */
    private void initTypeAnim() {
        taskTypeAnim.scale = 3;
        taskTypeAnim.alpha = 50;
        taskTypeAnim.isCanPlay = false;
        taskTypeAnim.animTime = 10;
    }

    /**
     * Refreshes task, taskIndex and the goal text from taskControl. When the task has no detailed
     * data yet, the goal text stays empty and the grid and quick-finish button keep their earlier
     * state.
     */
    private void getTaskInfo() {
        task = taskControl.getSelectedTaskVo();
        taskIndex = taskControl.getTaskIndex();
        // Starts from an empty text so that the goal box never shows the goals of the previous
        // task.
        taskTarget = MultiText.parse("", SimpleUtil.SMALL_FONT,
                358);

        // isAddDetailInfo marks that the details have arrived; until then cvs and the reward
        // counts are not read.
        if (task != null && task.isAddDetailInfo) {
            StringBuffer sb = new StringBuffer();
            // Each goal becomes info followed by process, joined by "/m": two goals give info0
            // process0 "/m" info1 process1.
            for (int i = 0; i < task.cvs.length; i++) {
                if (i > 0) {
                    sb.append("/m");
                }
                sb.append(task.cvs[i].info);
                sb.append(task.cvs[i].process);
            }
            taskTarget = MultiText.parse(sb.toString(), SimpleUtil.SMALL_FONT,
                    230);

            // The reward grid shows exactly mustCount cells.
            itemTotalCount = task.mustCount;
            Debug.i("TaskView.task.mustCount="
                    + task.mustCount
                    + "  task.chooseCount="
                    + task.chooseCount);
            // Resizes the grid for this task's fixed reward items.
            awardGrids.resumeCount((itemTotalCount));
            // Quick finish is offered only while the task is unfinished and has quickFinishCount
            // left.
            btnLayout.setItemVisible(2, (task.quickFinishCount > 0 && !task.isOk));
        }
    }

    /**
     * Claims the reward for the selected finished task. A choose-one task with nothing picked
     * first opens the picker, whose callback sets selectedID and calls here again. Otherwise the
     * request is sent and the answer is handled later in doing().
     */
    private void receiveAward() {
        if (task != null && task.isOk) {
            // selectedID below 0 means no choice yet, so the picker must appear before any request
            // is sent.
            if (this.task.isChoose && selectedID < 0) {
                selectItemBox = new SelectAwardItem(task);
                show(new TipActivity(selectItemBox, this));
            } else {
                // Records the claimed task before the request, because doing() reads awardTask
                // when taskAwardEnable comes back.
                awardTask = task;
                // The choice index is sent only for choose-one tasks; others send -1.
                taskHandler.reqTaskAward(taskType, taskIndex, (this.task.isChoose ? selectedID : -1));
                WaitingShow.show();
            }
        }
    }

    /**
     * 快速完成任务
     */
    private void quickFinish(boolean query) {
        // Only a selected, unfinished task with quick-finish uses left can take this path.
        if (task != null && !task.isOk && task.quickFinishCount > 0) {
            // false shows the confirmation box carrying the remaining count; the box's callback
            // calls back with true, which sends the request for task.id.
            if (query) {
                taskHandler.reqQuickFinish(task.id);
            } else {
                qucikMb = new MessageBox();
                qucikMb.initQuery(Strings.format(R.string.task_tip1, task.quickFinishCount));
                show(new TipActivity(qucikMb, this));
            }
        }
    }

    // 快速前往
    private void quickJump() {
        // quickJumpType 0 means there is nowhere to go. Type 1 opens a room, and every other value
        // switches to the duplicate controller.
        if (task.quickJumpType != 0) {
            // Closes this screen, and switches controllers with flag 2 only when the room
            // controller is not already running, so the current one is not torn down needlessly.
            if (task.quickJumpType == 1) { // 战场
                destroy();
                if (!(GameController.getInstance().getCurrentController() instanceof RoomController)) {
                    GameController.getInstance().getCurrentController().destroy();
                    GameController.getInstance().initFlag((byte) 2);
                }
                RoomController.getInstance().createRoom();
                int id = task.id;
            } else {
                // Same pattern for the duplicate controller, switched with flag 3.
                destroy();

                if (!(GameController.getInstance().getCurrentController() instanceof DuplicateController)) {
                    GameController.getInstance().getCurrentController().destroy();
                    GameController.getInstance().initFlag((byte) 3);
                }
                // Type 2 only opens the duplicate screen; any other value is itself the pass id,
                // jumped to with the task's pass difficulty.
                if (task.quickJumpType != 2) {
                    int passId = task.quickJumpType;
                    DuplicateController.getInstance().quickJumpByPassId(passId, task.dupPassDif);
                }
            }
        }
    }

    /**
     * Runs every frame. It handles each finished request flagged by taskHandler and clears each
     * flag so every result is handled once, then advances the controls and animations.
     */
    @Override
    public void doing() {
        // Option 0 means the list request succeeded; the waiting indicator is cancelled in every
        // case.
        if (taskHandler.taskListEnable) { // 任务列表获取结果
            WaitingShow.cancel();
            if (taskHandler.taskListOption == 0) {
                updateData();
                Debug.i("TaskView.列表");
            }
            taskHandler.taskListEnable = false;
        }
        // Option 0 means the detail request succeeded, so the goal text, grid size and
        // quick-finish button are rebuilt.
        if (taskHandler.taskDetailEnable) { // 任务详细获取结果
            WaitingShow.cancel();
            if (taskHandler.taskDetailOption == 0) {
                getTaskInfo();
            }
            taskHandler.taskDetailEnable = false;
        }
        // Option 0 is a successful claim. Particular task ids trigger gift-shop or guide side
        // effects, then either a reward popup or a text message is shown, and the screen is
        // reloaded.
        if (taskHandler.taskAwardEnable) { // 领取任务结果
            if (taskHandler.taskAwardOption == 0) {
                if (awardTask != null) {

                    if (awardTask.id == 20) {
                        GiftBag.showShop = true;
                    }
                    if (awardTask.id == 534) { // 新手指导
                        NewhandGuide.getInstance().closeGuide();
                    }
                    // Tasks with fixed reward items get the popup; its close event starts the
                    // flying items. selectedID is handed to the popup and reset before it opens.
                    if (awardTask.mustCount > 0) {

                        awardBox = new AwardPopbox(awardTask, selectedID);
                        selectedID = -1;
                        show(new TipActivity(awardBox, this));
                    } else {
                        // Without items, the currency rewards are listed as text. The format order
                        // in task_get_items is 0 exp, 1 coin, 2 gold, 3 gift, 4 honor, while the
                        // rows are appended in the order coin, gift, gold, honor.
                        String[] getTexts = Strings
                                .getStringArray(R.array.task_get_items);
                        StringBuffer sb = new StringBuffer();
                        if (awardTask.awardExp > 0) {
                            sb.append(String.format(getTexts[0],
                                    awardTask.awardExp));
                            sb.append("/m");
                        }
                        // count tracks how many currency rows have been appended; a "/m" is added
                        // only when the second one lands. With exp, coin and gold all above zero,
                        // the text is exp "/m" coin gold "/m".
                        int count = 0;
                        if (awardTask.awardCoin > 0) {
                            count++;
                            sb.append(String.format(getTexts[1],
                                    awardTask.awardCoin));
                        }
                        if (awardTask.awardGift > 0) {
                            count++;
                            sb.append(String.format(getTexts[3],
                                    awardTask.awardGift));
                            if (count == 2) {
                                sb.append("/m");// 两行要换行
                            }
                        }
                        if (awardTask.awardGold > 0) {
                            count++;
                            sb.append(String.format(getTexts[2],
                                    awardTask.awardGold));
                            if (count == 2) {
                                sb.append("/m");// 两行要换行
                            }
                        }
                        if (awardTask.awardHonor > 0) {
                            count++;
                            sb.append(String.format(getTexts[4],
                                    awardTask.awardHonor));
                            if (count == 2) {
                                sb.append("/m");// 两行要换行
                            }
                        }

                        MessageManager.getInstance().addMessageItem(
                                new MessageItem(sb.toString()));
                    }
                    // For these task ids the guide is shown again after the claim.
                    if ((awardTask.id == 22) || (awardTask.id == 5)) { // 新手指导
                        NewhandGuide.getInstance().showGuide();
                    }
                    // For category 1 at guide task index 5, the guide reopens only at steps 1 or 3
                    // with the guide task finished.
                    int index = NewhandGuide.getInstance()
                            .getCurGuideTaskIndex();
                    if ((taskControl.getTaskType() == 1) && (index == 5)) {
                        int step = NewhandGuide.getInstance().getGuideStep();
                        boolean isTaskFinishGuide = NewhandGuide.getInstance()
                                .isGuideTaskFinish();
                        if (isTaskFinishGuide && ((step == 1) || (step == 3))) {
                            NewhandGuide.getInstance().showGuide();
                        }
                    }
                    // Reloads the task list either way, since the claimed task's state has
                    // changed.
                    init();
                } else {
                    init();
                }
                // The claim is over, so the remembered task and the reward choice are cleared for
                // the next one.
                awardTask = null;
                selectedID = -1;
            } else {
                // On failure the screen is still reloaded and the server's error text is shown.
                init();
                MessageManager.getInstance().addMessageItem(
                        new MessageItem(taskHandler.taskAwardError));
            }
            taskHandler.taskAwardEnable = false;
            WaitingShow.cancel();
        }
        // A delete with option 1 reloads the screen; other delete outcomes only clear the flag.
        if (taskHandler.delTaskEnable) {
            if (taskHandler.delTaskOption == 1) {

                init();
            }
            taskHandler.delTaskEnable = false;
        }
        // Only ends the waiting indicator; no data is reloaded.
        if (taskHandler.delTaskFromListEnable) {
            WaitingShow.cancel();
            taskHandler.delTaskFromListEnable = false;
        }

        // The reward grid advances only while a row is selected, matching the pointer guards.
        list.doing();
        if (taskIndex > -1) {
            awardGrids.doing();
        }

        // Tab slides move first, so the isOk check sees this frame's positions.
        for (int i = 0; i < tabOffs.length; i++) {
            tabOffs[i].doing();
        }
        // Once every tab slide has arrived, the tab badges begin to scale and fade in.
        if (isOffsetAnimPlay()) {
            taskTypeAnim.isCanPlay = true;
        }

        menuShow.doing();
        taskTypeAnim.doing();
        taskListAnim.doing();
    }

    public void back() {
        destroy();
    }

    /**
     * Applies TaskList's tab visibility and sets each visible tab's end offset so that visible
     * tabs close up to the left.
     */
    private void initBtn() {
        int count = 0;
        tabVisiable = TaskList.getInstance().visiables;
        for (int i = 0; i < tabVisiable.length; i++) {
            tabLayout.setItemVisible(i, tabVisiable[i]);
            if (tabVisiable[i]) {
                // The end offset is (visible position - slot) * tabWidth. With tabs 0 and 2 shown,
                // tab 0 gets 0 and tab 2 gets (1 - 2) * 80 = -80.
                tabOffs[i].ex = (count - i) * tabWidth;
                count++;
            }
        }
    }

    /**
     * True only when every tab offset is at rest.
     */
    private boolean isOffsetAnimPlay() {
        for (int i = 0; i < tabOffs.length; i++) {
            if (!tabOffs[i].isOk) {
                return false;
            }
        }
        return true;
    }

    /**
     * Restarts the list badges at triple size and alpha 50, playing at once; AnimDoing.doing
     * shrinks them to 1 and raises alpha to 255.
     */
    private void initAnimScale() {
        taskListAnim.scale = 3;
        taskListAnim.animTime = 10;
        taskListAnim.alpha = 50;
        taskListAnim.isCanPlay = true;
    }

    /**
     * Restarts both badge animations, applies tab visibility, then loads the list and the selected
     * task's details, in that order, since getTaskInfo reads the selection that getTaskList
     * refreshed.
     */
    private void updateData() {
        initAnimScale();
        initTypeAnim();
        initBtn();

        getTaskList(); // 任务列表获取
        getTaskInfo();

        // Clears the global new-task marker now that the player has seen the list.
        TaskList.newTask = false;


    }

    /**
     * Pulls the current category's tasks and type from taskControl and moves the tab highlight to
     * match.
     */
    private void getTaskList() {
        taskControl.updateTaskList();
        taskList = taskControl.getCurrentTaskList();
        this.taskType = taskControl.getTaskType();
        // The tab index is type - 1, so it is set only when they differ.
        if (tabLayout.getSelectedID() + 1 != taskType) {
            tabLayout.setSelectedID(taskType - 1);
        }
    }

    /**
     * Every control gets the press; the reward grid only when a row is selected.
     */
    public void pointerPressed(int x, int y) {
        list.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        menuShow.pointerPressed(x, y);

        tabLayout.pointerPressed(x, y);
        // Same guard as in doing(), so the grid ignores input while no task row is chosen.
        if (taskIndex > -1) {
            awardGrids.pointerPressed(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        list.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
        menuShow.pointerReleased(x, y);

        tabLayout.pointerReleased(x, y);
        if (taskIndex > -1) {
            awardGrids.pointerReleased(x, y);
        }
    }

    // 移动
    public void pointerDragged(int x, int y) {
        list.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
        menuShow.pointerDragged(x, y);

        tabLayout.pointerDragged(x, y);
        if (taskIndex > -1) {
            awardGrids.pointerDragged(x, y);
        }
    }

    /**
     * Draw order sets layering: background, layout widgets with the goal and reward boxes, tabs,
     * buttons, list, menu, and the flying reward items on top.
     */
    @Override
    public void paint(Graphics g) {

        acBg.draw(g);
        ue.draw(g);
        tabLayout.draw(g);
        btnLayout.draw(g);
        list.draw(g);
        menuShow.draw(g);
        // Also advances each flight, so flying items move only while the screen paints.
        drawFlyItem(g);
    }

    /**
     * Draws the three action buttons. Each sprite holds its normal and pressed frames side by side
     * or one above the other, so pressing shifts the source by half the image.
     */
    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {

        switch (index) {
            case 0: // 返回按钮
                // Drawn right-aligned at x + w, taking the left half of the image when idle and
                // the right half when pressed.
                HighGraphics.drawImage(g, imgBtnImgBack, x + (w), y,
                        (isPressed) ? imgBtnImgBack.getWidth() / 2 : 0, 0,
                        imgBtnImgBack.getWidth() / 2, imgBtnImgBack.getHeight(), Graphics.RIGHT);
                break;
            case 1: // 前往/领取奖励

                // Nothing is drawn for this button while no task is selected.
                if (task != null) {

                    if (task.isOk) {
                        HighGraphics.drawImage(g, imgBtn4ty, x + w / 2, y + h / 2, 0,
                                (isPressed) ? imgBtn4ty.getHeight() / 2 : 0, imgBtn4ty.getWidth(),
                                imgBtn4ty.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                        HighGraphics.drawImage(g, imgBtnAwardText, x + w / 2, y + h / 2, 0,
                                (isPressed) ? imgBtnAwardText.getHeight() / 2 : 0, imgBtnAwardText.getWidth(),
                                imgBtnAwardText.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    } else if (task.quickJumpType > 0) {
                        // A jump into a VIP-only or guild-only category is drawn grey when the
                        // player does not qualify.
                        boolean isCan = isChallenge(task);
                        HighGraphics.drawImage(g, imgBtn4ty, x + w / 2, y + h / 2, 0,
                                (isPressed) ? imgBtn4ty.getHeight() / 2 : 0, imgBtn4ty.getWidth(),
                                imgBtn4ty.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER, isCan ? null : UIUtil.getGrayPaint());
                        // The VN text image is cut as a fixed 49 by 23 piece; other regions use
                        // the top half of the image.
                        if (Region.isVN()) {
                            HighGraphics.drawImage(g, t_text1, x + w / 2, y + h / 2, 0, 0, 49, 23, Graphics.HCENTER
                                            | Graphics.VCENTER,
                                    isCan ? null : UIUtil.getGrayPaint());
                        } else {
                            HighGraphics.drawImage(g, t_text1, x + w / 2, y + h / 2, 0, 0, t_text1.getWidth(), t_text1.getHeight() / 2, Graphics.HCENTER
                                            | Graphics.VCENTER,
                                    isCan ? null : UIUtil.getGrayPaint());
                        }
                    } else {
                        HighGraphics.drawImage(g, imgBtn4ty, x + w / 2, y + h / 2, 0,
                                (isPressed) ? imgBtn4ty.getHeight() / 2 : 0, imgBtn4ty.getWidth(),
                                imgBtn4ty.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
                        HighGraphics.drawImage(g, imgBtnAwardText, x + w / 2, y + h / 2, 0,
                                (isPressed) ? imgBtnAwardText.getHeight() / 2 : 0, imgBtnAwardText.getWidth(),
                                imgBtnAwardText.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
                    }
                }
                break;
            // Button 2's visibility is set in getTaskInfo; here it only needs a selected task.
            case 2:// 快速完成任务
                if (task != null) { // 没有选中任务时不显示

                    HighGraphics.drawImage(g, imgBtn4ty, x + w / 2, y + h / 2, 0,
                            (isPressed) ? imgBtn4ty.getHeight() / 2 : 0, imgBtn4ty.getWidth(),
                            imgBtn4ty.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    HighGraphics.drawImage(g, imgTaskQuickFinish, x + w / 2, y + h / 2, 0, 0,
                            imgTaskQuickFinish.getWidth(), imgTaskQuickFinish.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
        }
    }

    /**
     * Tells whether the player may take part in a task: type 5 needs VIP, type 6 needs a non-empty
     * guild name, and other types are always allowed.
     */
    private boolean isChallenge(TaskVo tv) {
        if (tv.type == 5) {
            return HeroData.getInstance().isVip;
        } else if (tv.type == 6) {
            return !HeroData.getInstance().guildName.equals("");
        }
        return true;
    }

    /**
     * Advances and draws each active flight at its current point; items are drawn only while their
     * flight is starting and their entry is not null.
     */
    public void drawFlyItem(Graphics g) {
        if (flyDos != null) {

            for (int i = 0; i < flyDos.length; i++) {
                // flyDos and flyItems share indexes, so both come from the same popup.
                if (flyDos[i].isStarting()) {
                    flyDos[i].doing();

                    if (flyItems[i] != null) {
                        flyItems[i].draw(g, flyDos[i].curP.x, flyDos[i].curP.y,
                                false);
                    }
                }
            }
        }
    }

    /**
     * Event 0 is a tap or selection from a control, a popup or the guide, while any other event
     * comes from the award popup closing. Buttons, grid, tabs and list answer only for values
     * above -1, but the popup and guide checks below run for any value.
     */
    public void eventCallback(EventResult result, Object sender) {
        if (result.event == 0) {
            if (result.value > -1) {
                // btnLayout values are button indexes: 0 back, 1 claim or go, 2 quick finish.
                if (sender == this.btnLayout) {
                    switch (result.value) {
                        case 0: // 返回UI
                            back();
                            break;
                        case 1: // 领取
                            if (this.task != null) {
                                if (task.isOk) {
                                    receiveAward();
                                } else if (task.quickJumpType > 0 && isChallenge(task)) {
                                    quickJump();
                                }
                            }
                            break;
                        case 2: // 快速完成
                            quickFinish(false);
                            break;
                    }
                } else if (sender == awardGrids) {
                    if (this.task != null) {
                        if (this.task.isChoose) {
                            selectedID = result.value;
                        }
                        BagItemBox itemTipBox = new BagItemBox(task.awardMustItems[result.value]);
                        itemTipBox.init((byte) 0);
                        show(new TipActivity(itemTipBox, this));
                    }
                } else if (sender == tabLayout) {
                    taskControl.setTaskType((byte) (result.value + 1));
                    if (taskControl.getTaskType() == 5) {
                        // The VIP view opens for non-VIP players unless tipVip is already set.
                        if (!HeroData.getInstance().isVip && !TaskList.getInstance().tipVip) {
                            show(new TipActivity(new VipView(), this));
                        }
                    } else if (taskControl.getTaskType() == 6) {
                        // The guild hint is shown once: tipGuide is set before the box opens.
                        if (!HeroData.getInstance().isHasSociaty() && !TaskList.getInstance().tipGuide) {
                            TaskList.getInstance().tipGuide = true;
                            mb = new MessageBox();
                            mb.init(Strings.getString(R.string.task_join_guild), 63231, (byte) 2, (byte) -2);
                            show(new TipActivity(mb, this));
                        }
                    }
                    // A new category always starts at its first task.
                    taskControl.setSelectedTaskIndex(0);
                    updateData();
                } else if (sender == list) {
                    taskControl.setSelectedTaskIndex(result.value);
                    getTaskInfo();
                }
            }
            // The picker's choice becomes selectedID, and receiveAward runs again, now passing the
            // choice check and sending the request.
            if (sender == selectItemBox) {
                selectedID = selectItemBox.getSelectIndex();
                receiveAward();
                selectItemBox.destroy();
                selectItemBox = null;
            } else if (sender == qucikMb) {
                quickFinish(true);
                qucikMb.destroy();
            } else if (sender == mb) {
                if (result.value == 2) {
                    int conFlag = GameController.getInstance().getFlag();
                    // Flag 0 means the city square is already active, so only its child screens
                    // are cleared.
                    if (conFlag != 0) {
                        GameController.getInstance().getCurrentController()
                                .destroy();

                        GameController.getInstance().initFlag((byte) 0);
                    } else {
                        // 场景中
                        GameController.getInstance().getCitySquare()
                                .cleanChild();
                    }
                    GameController.getInstance().getCitySquare()
                            .getCitySquareView().show(new SMainList());
                } else {
                    show(new TipActivity(new VipView(), this));
                }
            } else if (sender == NewhandGuide.getInstance()) {
                int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
                int step = NewhandGuide.getInstance().getGuideStep();
                boolean isTaskFinishGuide = NewhandGuide.getInstance().isGuideTaskFinish();
                Debug.i("TaskView  index=" + index + "  step=" + step + "  isTaskFinishGuide=" + isTaskFinishGuide);

                // Index 0 walks through showing the first reward item, hiding it, and returning to
                // the city square.
                if (index == 0) {
                    if (step == 1) {
                        if (this.task != null && this.task.mustCount > 0) {
                            if (this.task.isChoose) {
                                selectedID = 0;
                            }
                            itemBox2 = new BagItemBox(task.awardMustItems[0]);

                            itemBox2.init((byte) 0);
                            show(new TipActivity(itemBox2, this));
                        }
                        // Advances whether or not a popup opened, so a task without items does not
                        // stall the guide.
                        NewhandGuide.getInstance().nextStep();
                    } else if (step == 2) { // 隐藏掉那个提示框
                        if (itemBox2 != null) {
                            itemBox2.back();
                            itemBox2 = null;
                        }
                        NewhandGuide.getInstance().nextStep();
                    } else if (step == 3) { // return CitySquare
                        destroy();
                        if (GameController.getInstance() != null
                                && GameController.getInstance()
                                .getCitySquare() != null
                                && GameController.getInstance()
                                .getCitySquare().getCitySquareView() != null) {
                            CitySquare.recordX = 375;
                            GameController.getInstance().getCitySquare()
                                    .getCitySquareView().resume();
                        }
                        NewhandGuide.getInstance().setEventCallback(
                                GameController.getInstance().getCitySquare()
                                        .getCitySquareView()); // 指导事件添加到CitySquareView

                        NewhandGuide.getInstance().nextTaskIndex();
                        SLimitLevel.getInstance().openBuilding((byte) 8);
                    }

                } else if (index == 1) {
                    if (step == 1) {
                        if (isTaskFinishGuide) {
                            receiveAward();
                            NewhandGuide.getInstance().nextTaskIndex();
                            menuShow.updateMenu();
                            NewhandGuide.getInstance().closeGuide();
                        }
                    } else if (step == 4) {
                        receiveAward();
                        NewhandGuide.getInstance().nextTaskIndex();
                        menuShow.updateMenu();
                        NewhandGuide.getInstance().closeGuide();
                    }
                } else if (index == 2) {
                    if (step == 0) {
                        menuShow.jumpToActivity(2);
                        NewhandGuide.getInstance().nextStep();
                    } else if (step == 1) {
                        if (isTaskFinishGuide) {
                            receiveAward();
                            NewhandGuide.getInstance().nextTaskIndex();
                            NewhandGuide.getInstance().setGuideStep(1);
                        }

                    } else if (step == 5) {
                        receiveAward();
                        NewhandGuide.getInstance().nextTaskIndex();
                        NewhandGuide.getInstance().setGuideStep(1);
                    }
                } else if (index == 3) {
                    if (step == 1 || step == 4) {

                        Debug.i("TaskView  task=" + task);
                        if (task != null) {
                            if (task.id == 8) {
                                // Claims when step is 4, or at step 1 with the guide task
                                // finished; otherwise it jumps to play the task and advances the
                                // step.
                                if (isTaskFinishGuide && step == 1 || step == 4) { // 领取奖励
                                    receiveAward();
                                    TaskVo localTaskVo = TaskList
                                            .getInstance()
                                            .getTaskVo(
                                                    2,
                                                    534);
                                    // After the claim, the guide moves on when category 2 has no
                                    // task 534, and closes when that task exists but is
                                    // unfinished.
                                    if (localTaskVo == null) {
                                        NewhandGuide.getInstance()
                                                .nextTaskIndex();
                                        TaskList.getInstance().initGuide();
                                    } else if (!localTaskVo.isOk) {
                                        NewhandGuide.getInstance()
                                                .closeGuide();
                                    }

                                } else {
                                    Debug.i("TaskView  task=quickJump");
                                    quickJump();
                                    NewhandGuide.getInstance().nextStep();
                                }
                            } else {
                                // Any other task is claimed, and the guide moves on only when
                                // category 1 no longer holds task 8.
                                Debug.i("TaskView  task=receiveAward");
                                receiveAward();
                                if (TaskList.getInstance().getTaskVo(1, 8) == null) {
                                    NewhandGuide.getInstance().nextTaskIndex();
                                }
                                TaskList.getInstance().initGuide();
                            }
                        }
                    }
                } else if (index == 4) {
                    if (step == 0) {
                        menuShow.jumpToActivity(2);
                        NewhandGuide.getInstance().nextStep();
                    } else if (step == 1) {
                        if (isTaskFinishGuide) {
                            receiveAward();
                            NewhandGuide.getInstance().nextTaskIndex();
                        }

                    } else if (step == 5) {
                        receiveAward();
                        NewhandGuide.getInstance().nextTaskIndex();
                    }
                } else if (index == 5) {
                    if (step == 1) {
                        if (isTaskFinishGuide) {
                            receiveAward();
                            NewhandGuide.getInstance().hideGuide(); // 隐藏指导
                            if (awardTask != null && awardTask.id == 22) {
                                NewhandGuide.getInstance().nextTaskIndex();
                            }
                        }

                    } else if (step == 3) {
                        receiveAward();
                        NewhandGuide.getInstance().hideGuide(); // 隐藏指导
                        if (awardTask != null && awardTask.id == 22) {
                            NewhandGuide.getInstance().nextTaskIndex();
                        }
                    }
                } else if (index == 6) {
                    if (step == 0) {
                        GameController.getInstance().jumpToCitySquare();

                        if (GameController.getInstance().getCitySquare() != null
                                && GameController.getInstance()
                                .getCitySquare().getCitySquareView() != null) {
                            CitySquare.recordX = 375;
                            GameController.getInstance().getCitySquare()
                                    .getCitySquareView().resume();
                        }
                        NewhandGuide.getInstance().setEventCallback(
                                GameController.getInstance().getCitySquare()
                                        .getCitySquareView()); // 指导事件添加到CitySquareView
                        NewhandGuide.getInstance().nextStep();
                    }
                }
            }
        } else {
            // Reloads the screen, then flies each reward item from the popup to the middle of the
            // bag button at y 435.
            if (sender == awardBox) {
                int tId = awardBox.getTaskVo().id;
                if (tId == 1 || tId == 534 || tId == 8 || tId == 4) { // 新手指导
                    NewhandGuide.getInstance().openGuide();
                }
                init();
                // Taking both arrays from the same popup keeps their indexes matched for
                // drawFlyItem.
                flyDos = awardBox.getFlyDoing();
                flyItems = awardBox.getFlyItems();
                Rectangle rect = menuShow.getBagRect();
                // Each flight gets its end point before it starts.
                for (int i = 0; i < flyDos.length; i++) {
                    flyDos[i].addEndPoint(new Point(rect.x + rect.w / 2,
                            435));
                    flyDos[i].startFly();
                }
                awardTask = null;
                selectedID = -1;
            }
        }
    }

    /**
     * Left empty because the tab layout is built without a background.
     */
    public void drawBackground(Graphics g, int x, int y, int w, int h) {
    }

    /**
     * Draws one reward item centred in its 64-pixel cell, with a count label when it holds more
     * than one. task must not be null, since the grid only draws for a selected task.
     */
    public void drawGrid(Graphics g, boolean pressed, int index, int x, int y) {
        int cx = 32;
        int cy;
        // Choose-one tasks push cells 25 pixels down to leave room for the red prompt that
        // drawUIEditor draws above the grid.
        if (task.isChoose) {
            cy = 32 + 25;
        } else {
            cy = 32;
        }
        if (index < task.awardMustItems.length) {
            // Indexes past awardMustItems are skipped, so extra cells stay empty.
            task.awardMustItems[index].draw(g, x + cx, y + cy, temp > index);
            if (task.awardMustItems[index].getCount() > 1) {
                HighGraphics.drawString(g, task.awardMustItems[index].getCount()
                                + "",
                        x + cx + (22), y + cy + (15), 0xffffff);
            }
        }
    }

    /**
     * Draws each cell's 82 by 82 frame, using the highlighted frame at x 82 when the cell is
     * pressed or is the chosen reward, with the same vertical shift as drawGrid.
     */
    public void drawGridBackground(Graphics g, boolean pressed, int index,
            int x, int y) {
        int cx = 32;
        int cy;
        if (task.isChoose) {
            cy = 32 + 25;
        } else {
            cy = 32;
        }
        HighGraphics.drawImage(g, imgItemSelectedBg, x + cx, y
                        + cy, (pressed || index == selectedID) ? (82) : 0, 0, 82, 82,
                Graphics.HCENTER
                        | Graphics.VCENTER);
    }

    /**
     * Recycles every bitmap and nulls its field, then releases the box images, list, background,
     * menu and grid; nothing may draw with these fields afterwards.
     */
    public void clean() {
        imgBtnImgBack.recycle();
        imgBtnImgBack = null;
        imgTaskTypeBtn.recycle();
        imgTaskTypeBtn = null;
        imgTaskIcos.recycle();
        imgTaskIcos = null;
        imgTaskBtnIcos.recycle();
        imgTaskBtnIcos = null;
        imgTaskIcos1.recycle();
        imgTaskIcos1 = null;
        imgItemSelectedBg.recycle();
        imgItemSelectedBg = null;
        imgTaskTop.recycle();
        imgTaskTop = null;
        imgTaskAward.recycle();
        imgTaskAward = null;
        imgBtnBg4t2.recycle();
        imgBtnBg4t2 = null;
        imgBtn4ty.recycle();
        imgBtn4ty = null;
        imgBtnAwardText.recycle();
        imgBtnAwardText = null;
        t_text1.recycle();
        t_text1 = null;
        imgTaskExpBg.recycle();
        imgTaskExpBg = null;
        imgTaskExpNum.recycle();
        imgTaskExpNum = null;
        imgTaskTitle.recycle();
        imgTaskTitle = null;
        imgBanTouMing.recycle();
        imgBanTouMing = null;
        imgTaskListBg.recycle();
        imgTaskListBg = null;
        imgTaskIcos2.recycle();
        imgTaskIcos2 = null;
        imgTaskQuickFinish.recycle();
        imgTaskQuickFinish = null;

        // Tears down the child controls and the shared box frames loaded in the constructor.
        this.acBg.destroy();
        this.list.destroy();
        this.boxes.destroyBoxImg22();
        this.boxes.destroyBoxImg24();
        this.boxes.destroyBoxImg25();
        this.boxes.destroyBoxImg26();
        this.boxes.destroyBoxImg27();
        this.boxes.destroyBoxImg28();
        // Lets the shared message queue show its next message once this screen is gone.
        MessageManager.getInstance().setCanDoNext(true);
        menuShow.destroy();
        if (awardGrids != null) {
            awardGrids.destroy();
        }
    }

    /**
     * Runs the Activity teardown first, then frees this screen's own resources.
     */
    public void destroy() {
        super.destroy();
        clean();
    }

    /**
     * Called by the UI editor for keyed widgets. Keys 6, 7, 8 and 17 are plain boxes, 12 is the
     * goal box and 22 is the reward panel.
     */
    @Override
    public void drawUIEditor(Graphics g, short key, int x, int y, short w,
            short h) {
        switch (key) {
            case 6:
                boxes.draw(g, (byte) 52, x, y, w, h);
                break;
            case 7:
                boxes.draw(g, (byte) 47, x, y, w, h);
                break;
            case 8:
                boxes.draw(g, (byte) 51, x, y, w, h);
                break;
            // Draws the goal text built in getTaskInfo, with 20-pixel lines in white, after
            // restoring the game clip.
            case 12: // 任务目标
                boxes.draw(g, (byte) 53, x, y, w, h);
                if (task != null) {
                    HighGraphics.clipGame(g);
                    taskTarget.draw(g, x + 5, y + 5, 0,
                            taskTarget.getLineCount(), 20,
                            0xffffff);
                }
                break;
            case 17:
                boxes.draw(g, (byte) 50, x, y, w, h);
                break;
            // Stacks the reward parts downward, with sh as the running y offset. sh starts at 27,
            // or at 25 under the red choose prompt, then adds 64 for the item grid and 8 of
            // spacing.
            case 22: // 奖励
                int sh = 27;
                if (task != null) {
                    if (this.task.isChoose) {
                        sh = 25;
                        HighGraphics.drawString(g,
                                Strings.getString(R.string.task_choose_item), x,
                                y, 0xff0000);
                    }

                    // The grid draws only when the task has fixed items, and temp counts those
                    // draws.
                    if (task.mustCount > 0) {
                        awardGrids.draw(g);
                        temp++;
                        sh += 64;
                    }
                    // Example: a choose-one task with items, exp and coin puts exp at 25 + 64 + 8
                    // = 97, coin at 97 + 34 = 131, and ends at 151.
                    sh += 8;

                    // The exp label is cut differently for the English images; the exp number is
                    // drawn at x + 85 in both cases.
                    if (task.awardExp > 0) {
                        HighGraphics.drawImage(g, imgTaskExpBg, x + 3, y + sh);
                        if (Region.isEn()) {
                            HighGraphics.drawImage(g, imgTaskExpNum, x + 35, y + sh,
                                    0, 0, 37, 28);
                            Numbers.draw(g, (byte) 25, task.awardExp, x
                                            + (85),
                                    y + sh + 4);
                        } else {

                            HighGraphics.drawImage(g, imgTaskExpNum, x + 35, y + sh,
                                    1, 0, 54, 28);
                            Numbers.draw(g, (byte) 25, task.awardExp, x
                                            + (85),
                                    y + sh + 4);
                        }
                        // The exp row takes 34 pixels and each currency row after it takes 20.
                        sh += 34;
                    }

                    // Each currency row draws the same 18 by 18 icon crop and passes drawWealth a
                    // different type index: 0 coin, 2 gift, 1 gold, 3 honor, 4 contribution.
                    if (task.awardCoin > 0) {
                        HighGraphics.drawImage(g, imgTaskIcos, x + 19, y + sh, 5,
                                145, 18, 18);// 银币
                        ImagesUtil
                                .drawWealth(g, x + 19 + 23, y + sh + 10, x + 19
                                        + 23 + 42, y + sh + 10, 0,
                                        task.awardCoin);
                        sh += 20;
                    }
                    if (task.awardGift > 0) {
                        HighGraphics.drawImage(g, imgTaskIcos, x + 19, y + sh, 5,
                                145, 18, 18);
                        ImagesUtil
                                .drawWealth(g, x + 19 + 23, y + sh + 10, x + 19
                                                + 23 + 42, y + sh + 10, 2,
                                        task.awardGift);
                        sh += 20;
                    }
                    if (task.awardGold > 0) {
                        HighGraphics.drawImage(g, imgTaskIcos, x + 19, y + sh, 5,
                                145, 18, 18);// 元宝
                        ImagesUtil
                                .drawWealth(g, x + 19 + 23, y + sh + 10, x + 19
                                                + 23 + 42, y + sh + 10, 1,
                                        task.awardGold);
                        sh += 20;
                    }

                    if (task.awardHonor > 0) {
                        HighGraphics.drawImage(g, imgTaskIcos, x + 19, y + sh, 5,
                                145, 18, 18);// 荣誉点
                        ImagesUtil
                                .drawWealth(g, x + 19 + 23, y + sh + 10, x + 19
                                                + 23 + 42, y + sh + 10, 3,
                                        task.awardHonor);
                        sh += 20;
                    }
                    if (task.awardContribution > 0) {
                        HighGraphics.drawImage(g, imgTaskIcos, x + 19, y + sh, 5,
                                145, 18, 18);// 帮贡
                        ImagesUtil
                                .drawWealth(g, x + 19 + 23, y + sh + 10, x + 19
                                                + 23 + 42, y + sh + 10, 4,
                                        task.awardContribution);
                        sh += 20;
                    }

                }
                break;
        }
    }

    /**
     * Draws an editor image at its module's clip rect with its own scale and rotation.
     */
    public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
        ImageModule im = iw.module;
        iw.draw(g, sx, sy, iw.scale, im.clipX, im.clipY, im.clipW, im.clipH,
                iw.rotate);
    }

    public RectList getList() {
        return list;
    }

    /**
     * A small grow-and-fade animation: while isCanPlay is set, each tick raises animTime and uses
     * it to shrink scale toward 1 and raise alpha toward 255, so both speed up over time.
     */
    private class AnimDoing {

        public int alpha;
        public int animTime = 2;
        public boolean isCanPlay;

        public float scale;

        public AnimDoing() {
        }

        /**
         * Starting from scale 3, alpha 50 and animTime 10, the scale goes 2.45, 1.85, 1.2, 1,
         * while alpha goes 94, 142, 194, 250, 255.
         */
        public void doing() {
            if (isCanPlay) {
                animTime++;
                // Subtracting animTime / 20 each tick and clamping stops the scale exactly at 1.
                if (scale > 1) {
                    scale -= (animTime / 20.0);
                    if (scale < 1) {
                        scale = 1;
                    }
                }

                // Alpha grows by animTime * 4 and is clamped at 255.
                if (alpha < 255) {
                    alpha += (animTime * 4);
                    if (alpha > 255) {
                        alpha = 255;
                    }
                }
            }
        }
    }

    /**
     * Tab layout in which hidden tabs are packed: the k-th visible tab uses the k-th slot
     * rectangle, and the tab index i is still what the painter and click results use.
     */
    private class MyTableChange extends TabChange {

        public MyTableChange(ILayoutBackground background,
                             IAbsoluteLayoutItem item) {
            super(background, item);
        }

        /**
         * Selected or pressed tabs draw in the pressed state; after the finger lifts, the pressed
         * marker is cleared during the draw.
         */
        public void draw(Graphics g) {
            if (background != null) {
                background.drawBackground(g, drawRect.x, drawRect.y,
                        drawRect.w, drawRect.h);
            }
            int x = drawRect.x;
            int y = drawRect.y;
            int count = 0;
            // count moves only over visible tabs. With tab 1 hidden, tab 2 draws in slot 1, at x
            // 247.
            for (int i = 0; i < array.size(); i++) {
                if (visiableArray.elementAt(i)) {
                    Rectangle rect = array.elementAt(count);
                    if (item != null) {
                        item.drawLayoutItem(g, i, x + rect.x, y + rect.y,
                                rect.w, rect.h, (i == selectedID)
                                        || (i == pressedID));
                    }
                    // Resetting pressedID here ends the pressed look one frame after release.
                    if (!isPressed && i == pressedID) {
                        pressedID = -1;
                    }
                    count++;
                }
            }
            if (tabContent != null) {
                tabContent.draw(g);
            }
        }

        /**
         * Returns the tab index under the point, or -1 for none.
         */
        public int getIndex(int x, int y) {
            int count = 0;
            for (int i = 0; i < array.size(); i++) {
                // Only tabs that are both focusable and visible take slots here, so the slot
                // matching counts them the same way draw does whenever focus and visibility agree.
                if (focusArray.elementAt(i) && visiableArray.elementAt(i)) {
                    Rectangle rect = array.elementAt(count);
                    if (Rectangle.isIn(x, y, rect.x, rect.y, rect.w, rect.h)) {
                        return i;
                    }
                    count++;
                }
            }
            return -1;
        }
    }
}
