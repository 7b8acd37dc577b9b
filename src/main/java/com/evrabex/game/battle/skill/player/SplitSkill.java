/*
 * Steers a split-off missile toward a SplitGuideSkill's position through three phases. In the
 * first it curves toward the guide. Once the guide is over, it closes in over a computed number of
 * equal steps. After that it flies on with growing speed. doing() switches phase flags each frame
 * and then dispatches, and every path ends in ParaSkill.doing() moving by vx/vy. vx2/vy2 carry the
 * self-computed velocity from frame to frame.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

public class SplitSkill extends ParaSkill {
	public static byte TARGET_BEGIN_V = 20;
	private static byte TARGET_V = 100;
	private static byte TARGET_STEP = 20;
	
	private boolean target; 	//追踪目标阶段
	private SplitGuideSkill guideSkill;
	
	private int targetStep; //自己在追踪前进的阶段步数多少
	private boolean guide;
	private int guideStep;
	private boolean fly; //导弹飞向目标位置
	
	private int targetV; //追踪时所采用的速度处理
	
	//记录炸弹初始的xy速度
	private int lastVx;
	private int lastVy;
	
	//vx2 vy2记录自行计算的速度
	private int vx2;
	private int vy2;
	
	/**
	 * @param role BattleRole
	 * @param skillType byte 技能类型
	 * @param attack Attack
	 * @param mapX int
	 * @param mapY int
	 * @param vx int
	 * @param vy int
	 * @param guideSkill SplitGuideSkill
	 */
	public SplitSkill(BattleRole role, byte skillType, Attack attack, int mapX, int mapY, int vx, int vy,SplitGuideSkill guideSkill) {
		super(role, skillType, attack, mapX, mapY, vx, vy);
		animiBomb.setCurrentAction(2);
		
		target = true;
		this.guideSkill = guideSkill;
		this.targetV = TARGET_BEGIN_V;
		
		// Gravity, wind and typhoon blocks are all off, so only the steering below decides the
		// path.
		checkWind = false; //所有虚拟子弹都不撞风
		checkTyphoonBlock = false; // 放掉龙卷风
		gravity = false;
		this.lastVx = this.vx;
		this.lastVy = this.vy;
		this.vx2 = vx;
		this.vy2 = vy;
		Debug.d("SplitSkill..... mapX = ",mapX," ,mapY = ",mapY," ,vx = ",vx," ,vy = ",vy);
	}
	
	public void doing() {
		//追踪结束后，将target设为false，进入引导阶段
		if(target && guideSkill.isOver() && targetStep == TARGET_STEP){
			target = false;
			checkWind = false; //所有虚拟子弹都不撞风
			gravity = false;
			guide = true;
			int dx = Math.max(Math.abs(this.mapX - guideSkill.getMapX()), Math.abs(this.mapY - guideSkill.getMapY()));
			this.guideStep = (dx +TARGET_V -1) / TARGET_V;
		}
		if( fly ){
			//开始 vx2,vy2 ＜ TARGET_V/2的时候每步骤速度乘以2
			//每次速度＜ TARGET_V 速度每阶段乘以6/5

			if(Math.abs(vx2) < (TARGET_V /2) && Math.abs(vy2) < (TARGET_V /2)) {
				vx2 *= 2;
				vy2 *= 2;
			} else if(Math.abs(vx2) < TARGET_V && Math.abs(vy2) < TARGET_V) {
				vx2 *= 12;vx2 /= 10;
				vy2 *= 12;vy2 /= 10;
			}
			vx = vx2;
			vy = vy2;
			// Scaling cannot grow a zero velocity, so the missile explodes at once.
			if(vx == 0 && vy == 0) {
				setBomb();
				prepareBomb();
			}
		}
		
		if (!isBomb() && !isOver() && intervene ) {
			if(target && guideSkill.isGuide()){
				doingTarget();
			}
			else if(guide){
				doingGuide();
			}else{
				Debug.v("SplitSkill.doing: super.doing");
				super.doing();
			}
		}else{
			super.doing();
		}
		
		if(!print && (isBomb() || isOver())  ){
			print = true;
			Debug.d("SplitSkill.doing: bomb mapX = ",mapX," ,mapY = ",mapY," ,vx = ",vx," ,vy = ",vy,",lvy=",this.lastVy);
		}
	}
	private boolean print;
	private void doingGuide(){
		if(guideStep > 0){
			// Dividing the remaining offset by the remaining steps aims each step at the guide
			// point.
			vx = vx2 = (guideSkill.getMapX() - mapX) / guideStep;
			vy = vy2 = (guideSkill.getMapY() - mapY) / guideStep;
			guideStep --;
			super.doing();
		}if(guideStep == 0){
			guide = false;
			fly = true;
		}
	}
	/**
	 * 追踪时候开始时讲调整加入移动，最后进行位置跟进
	 *
	 */
	private void doingTarget(){
		if(targetStep < TARGET_STEP){
			int leftstep = TARGET_STEP-targetStep;
			targetStep ++ ;
			
			// Turns by an equal share of the angle left, wrapped to -PI..PI so the turn takes the
			// short way. With 90 degrees left and 20 steps to go it turns 4.5 degrees, and the
			// last step lands on the bearing.
			double src = Math.atan2(vy2, vx2); 
			double dest = Math.atan2((guideSkill.getMapY() - this.mapY),(guideSkill.getMapX() - this.mapX)); 
			double dx = dest - src;
			if (dx > Math.PI) 
				dx -= (2*Math.PI); 
			else if(dx < -Math.PI) 
				dx += (2*Math.PI);
			double angle = src + dx/leftstep;
			vx2 = vx = (int)(TARGET_BEGIN_V * Math.cos(angle));
			vy = vy2 = (int)(TARGET_BEGIN_V * Math.sin(angle));
		}else{
			if(this.targetV < TARGET_V){
				this.targetV +=2 ;
			}
			// Velocity is a third of the offset, scaled so the larger axis is at most TARGET_V
			// while the ratio is kept: 300,150 becomes 100,50.
			int tvx = (guideSkill.getMapX() - this.mapX)/3;
			int tvy = (guideSkill.getMapY() - this.mapY)/3;
			int abstvx = Math.abs(tvx);
			int abstvy = Math.abs(tvy);
			if( (abstvx <= TARGET_V && abstvy <= TARGET_V) ){
				vx = tvx;
				vy = tvy;
			}
			else {
				if(abstvx > abstvy){
					if(tvx > 0) 
						vx = TARGET_V;
					else 
						vx = -TARGET_V;
					//[tvx,tvy][x,y]  tvx/tvy = x/y	
					vy = (tvy * vx)/tvx;
				}
				else{
					if(tvy > 0) 
						vy = TARGET_V;
					else 
						vy = -TARGET_V;
					//[tvx,tvy][x,y]  tvx/tvy = x/y	
					vx = (tvx * vy)/tvy;
				}
			}
			vx2 = vx;
			vy2 = vy;
		}
		super.doing();
	}
	
	protected void afterBlockMirror() {
		super.afterBlockMirror();
		this.target = false;
		this.guide = false;
		this.fly = false;
		this.gravity = true;
		Debug.v("SplitSkill.afterBlockMirror...");
	}
}
