/*
 * Moves a point along the straight line from a start point to an end point with uniform
 * acceleration, one step per doing() call, and sets the WaitingShow flags while it runs. The
 * newest constructed instance is kept in a static field, and the running flag is static, so all
 * instances share it. With the no-argument constructor, addStratPoint and addEndPoint must be
 * called before startFly, because init reads both points.
 */
package com.evrabex.window.element;

import com.evrabex.adapter.Debug;
import com.evrabex.common.IDoing;
import com.evrabex.common.Point;
import com.evrabex.window.WaitingShow;

public class FlyDoing implements IDoing {
	/** 加速度 */
	private final static float ACC = 15f;
	protected static FlyDoing instance;
	public static boolean starting;

	/** 起点 */
	protected Point px;
	/** 终点 */
	protected Point py;
	/** 当前点 */
	public Point curP;

	// 坐标方向符号
	protected int signX, signY;
	protected int time;
	private float acc;
	private float v0;

	/** 是否有斜率，即非平行或者副在一个y轴 */
	protected boolean hasSlope;
	/** 相对与 坐标x轴 */
	protected float k;
	/** 运动距离 */
	protected double distance;

	/** 运动结束 */
	protected boolean over;
	protected boolean last;

	public FlyDoing(Point start, Point end) {
		instance = this;
		px = start;
		py = end;
		// 初始点与初始点横坐标相同，纵坐标与终点相同
		curP = new Point(px.x, py.y);
		init();
	}

	public static FlyDoing getInstance() {
		return instance;
	}
	
	public FlyDoing() {
	}
	
	public void addStratPoint(Point start){
		px = start;
		curP = new Point(start.x, start.y);
	}
	
	public void addEndPoint(Point end){
		py = end;
	}

	/** 刷新数据重新开始 */
	public void startFly() {
		init();
	}
	
	public boolean isStarting() {
		return starting;
	}

	private void init() {
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = true;
		starting = true;
		over = false;
		last = false;
		acc = ACC;
		// 初速度
		v0 = 20;
		// 判断移动方向的符号
		signX = (py.x - px.x) > 0 ? 1 : -1;
		signY = (py.y - px.y) > 0 ? 1 : -1;
		distance = Math.hypot(px.x - py.x, px.y - py.y);
		// 是否有斜率
		if ((py.x - px.x) != 0) {
			hasSlope = true;
			// 斜率
			k = ((py.y - px.y) * 1f / (py.x - px.x));
		} else {
			hasSlope = false;
		}
		Debug.i("Flydoing: hasSlope=" + hasSlope + "  k=" + k + "  signX="
				+ signX + " signY" + signY);
		time = 0;
	}

	/** 计算距离dis的X，Y坐标 */
	private Point calcXY(float dis) {
		Point result = new Point();
		// 有斜率 y=kx+b
		if (hasSlope) {
			// Splits dis along the line as x = dis/sqrt(k²+1) and y = |k|·x; e.g. start (0,0), end
			// (30,40), k = 4/3 and dis 27.5 give x 16.5 and y 22.
			double x = Math.sqrt(dis * dis / (k * k + 1));
			double y = 0;
			// 斜率为零时，移动距离等于X距离，Y为零
			if (k == 0) {
			} else
			{
				y = Math.sqrt(dis * dis / ((1f / (k * k)) + 1));
			}
			// 乘已出现的方向
			x = x * signX;
			y = y * signY;
			// 计算轨迹线上当前坐标
			x = x + px.x;
			y = y + px.y;
			// 共取整
			result.x = (int) x;
			result.y = (int) y;
		} else {
			// 与Y轴平行
			float y = dis * signY;
			result.x = px.x;
			result.y = (int) (px.y + y);
		}
		// 终点溢出判断
		if ((py.x - result.x) * signX < 0 || (py.y - result.y) * signY < 0) {
			Debug.i("Flydoing:result(" + result.x + " , " + result.y + ")");
			// 结果倒线，则复位为终点，下一次会停止
			result.x = py.x;
			result.y = py.y;
		}
		return result;
	}

	private void calcPosition() {
		/**
		 * a = dv/dt;再积分 v = v0 + at; s = vot + at^2/2;运动距离等于公式s
		 */
		float dis = v0 * time + acc * time * time / 2;
		curP = calcXY(dis);
		Debug.i("Flydoing: dis=" + dis + "; startP(" + px.x + " , " + px.y
				+ "); curP(" + curP.x + " , " + curP.y + "); endP(" + py.x
				+ " , " + py.y + ")  time=" + time);
	}

	/** 移动 */
	@Override
	public void doing() {
		if (starting) {
			if (last)
				over();
			else {
				time++;
				calcPosition();
				// Reaching the end sets last, and over() runs on the following call, so the end
				// point stays in curP for one extra call.
				if (curP.x == py.x && curP.y == py.y)
					last = true;
			}
		}
	}

	protected void over() {
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = false;
		starting = false;
		over = true;
		last = false;
	}

	@Override
	public boolean isDoingOver() {
		return over;
	}

}
