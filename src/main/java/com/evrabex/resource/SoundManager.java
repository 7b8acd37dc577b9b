/*
 * Plays short effects through a SoundPool and longer looping tracks through one MediaPlayer per
 * resource, caching both by raw resource id. An effect must first be loaded with loadEffect,
 * because playEffect plays only samples already in effectsMap. playSound creates a missing player
 * itself. Every play call needs setOpen(true) plus the matching enable flag. calcVolume scales the
 * system music-stream level by the volume field, which pause and resume switch between 0 and 100.
 * The last id given to loadSound is kept so stopCurrSound and playCurrSound can drop and restart
 * that track.
 */
package com.evrabex.resource;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.evrabex.adapter.Debug;
import com.evrabex.tool.IntMap;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.IOException;
import java.util.Iterator;

import vn.fenvomex.online.game.teenvtc.R;

public class SoundManager {
	
	public static final int ID_EVENT_UPGRADE = R.raw.level_up;
	public static final int ID_EVENT_WARN = R.raw.sfx_201;
	public static final int ID_EVENT_SMITH_SUCCESS = R.raw.sfx_203;
	public static final int ID_EVENT_SMITH_FAIL = R.raw.sfx_204;

	public static final int ID_SYSTEM_BBS = R.raw.sfx_400;
	public static final int ID_BUILDING_OPEN = R.raw.sfx_401;
	public static final int ID_GAME_START = R.raw.sfx_402;
	public static final int ID_GUIDE_PICKUP = R.raw.sfx_403;
	public static final int ID_BATTLE_FAIL = R.raw.sfx_404;
	public static final int ID_GAME_DIALOG = R.raw.sfx_405;
	public static final int ID_BATTLE_WIND = R.raw.sfx_406;
	public static final int ID_BATTLE_ITEM = R.raw.sfx_407;
	public static final int ID_COVER_BOMB = R.raw.sfx_408;
	public static final int ID_COVER_GUN_MOVE = R.raw.sfx_409;
	public static final int ID_COVER_MONSTER_RUN = R.raw.sfx_410;
	public static final int ID_COVER_MONSTER_FLEE = R.raw.sfx_411;
	public static final int ID_COVER_FIRE = R.raw.sfx_412;
	public static final int ID_COVER_SCREAM = R.raw.sfx_413;
	public static final int ID_COVER_SHELLS_FLY = R.raw.sfx_414;
	public static final int ID_WEATHER_FIRE = R.raw.sfx_415;
	public static final int ID_WEATHER_LIGHT = R.raw.sfx_416;
	public static final int ID_WEATHER_MIRROR = R.raw.sfx_417;

	public static final int ID_BATTLE_YOUR_TURN = R.raw.sfx_301;
	public static final int ID_BATTLE_RUN = R.raw.sfx_302;
	public static final int ID_BATTLE_ANGLE = R.raw.sfx_303;
	public static final int ID_BATTLE_PRESS_STRENGTH = R.raw.sfx_304;
	public static final int ID_BATTLE_RELEASE_STRENGTH = R.raw.sfx_305;
	public static final int ID_BATTLE_BOMB_FLY = R.raw.sfx_307;
	public static final int ID_BATTLE_BOMB_NORMAL = R.raw.sfx_308;
	public static final int ID_BATTLE_BOMB_CRITAL = R.raw.sfx_309;
	public static final int ID_BATTLE_BOMB_SKILL = R.raw.sfx_310;
	public static final int ID_BATTLE_NEAR_ATTACK = R.raw.sfx_311;
	public static final int ID_BATTLE_WIN = R.raw.sfx_313;
	public static final int ID_MONSTER_RUN = R.raw.sfx_315;
	
	public static final int ID_CLICK_NORMAL = R.raw.sfx_001;
	public static final int ID_CLICK_SPECIAL = R.raw.sfx_002;
	
	public static final int ID_TIMEOUT_NORMAL = R.raw.sfx_101;
	public static final int ID_TIMEOUT_URGE = R.raw.sfx_103;
	
	public static final int ID_GAME_CARD = R.raw.game_card;
	
	public static final int ID_BACKGROUND_LOGIN = R.raw.login_op;
	public static final int ID_BACKGROUND_ROOM = R.raw.bgm_001;
	public static final int ID_BACKGROUND_CITY = R.raw.town;
	public static final int ID_BACKGROUND_SELECT_DUPLICATE = R.raw.fb_hall;
	public static final int ID_BACKGROUND_NEWHAND_GUIDE = R.raw.college;
	public static final int[] IDS_BACKGROUND_BATTLE = {
		R.raw.battle1, R.raw.battle2, R.raw.battle3, R.raw.battle4
	};
	public static final int[] IDS_BACKGROUND_DUP_BATTLE = {
		R.raw.fb_10x, R.raw.fb_104, R.raw.fb_20x, R.raw.fb_204,
		R.raw.fb_30x, R.raw.fb_304, R.raw.fb_40x, R.raw.fb_404,
		R.raw.fb_50x, R.raw.fb_504, R.raw.fb_30x, R.raw.fb_304,
		R.raw.fb_70x, R.raw.fb_704
	};
	
	/**
	 * Created lazily on the first getInstance call. The constructor needs the default activity to
	 * be set by then, since it asks that activity for the audio service.
	 */
	private static SoundManager instance;
	public static SoundManager getInstance(){
		if(instance==null){
			instance = new SoundManager();
		}
		return instance;
	}

	/**
	 * Master switch checked by playEffect, playSound, stopEffect and unloadEffect. It starts
	 * false, so nothing plays until setOpen(true) is called.
	 */
	private boolean isOpen;
	/**
	 * Percentage factor used by calcVolume; only pause (0) and resume (100) change it.
	 */
	private int volume = 100;
	
	/**
	 * Maps a resource id to its SoundPool sample id; filled by loadEffect.
	 */
	private IntMap<Integer> effectsMap = new IntMap<Integer>();
	/**
	 * Maps a resource id to the stream id of the latest playEffect for it. A second play
	 * overwrites the entry, so stopEffect reaches only the newest stream.
	 */
	private IntMap<Integer> streamsMap = new IntMap<Integer>();
	private IntMap<MediaPlayer> soundsMap = new IntMap<MediaPlayer>();
	
	private boolean soundEnable = true;
	/**
	 * Stays -1 until loadSound is first called.
	 */
	private int currSoundId = -1;
	private boolean effectEnable = true;
	
	private Context mContext;
	private SoundPool mSoundPool;
	private AudioManager mAudioManager;
	
	private SoundManager(){
		super();
		mContext = J2ABMIDletActivity.DEFAULT_ACTIVITY;
		// At most five effect streams play at once, all on the music stream.
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void loadEffect(int resid) {
		Integer sndId = effectsMap.get(resid);
		if (sndId == null) {
			// SoundPool loads asynchronously, so a playEffect issued before loading finishes gets
			// stream id 0 and is logged as a failure.
			sndId = mSoundPool.load(mContext, resid, 1);
			effectsMap.put(resid, sndId);
		}
	}
	
	public void loadSound(int resid){
		// Recorded even when sound is disabled, so playCurrSound can start this track after sound
		// is enabled again.
		currSoundId = resid;
		if(soundEnable){
			MediaPlayer mp = soundsMap.get(resid);
			if(mp==null){
				mp = MediaPlayer.create(mContext, resid);
				if(mp!=null){
					soundsMap.put(resid, mp);
				}
			}
		}
	}
	
	public int playEffect(int id){
		return playEffect(id, false);
	}
	/**
	 * Returns the SoundPool stream id, or 0 when the manager is closed, effects are disabled, the
	 * sample is not loaded or the pool refuses the play.
	 */
	public int playEffect(int resid, boolean loop) {
		int streamid = 0;
		if(isOpen&&effectEnable){
			Integer sndid = effectsMap.get(resid);
			int size = effectsMap.size();
			if (sndid != null) {
				// A loop value of -1 repeats until stopped and 0 plays once; priority is 1 and the
				// rate is normal.
				streamid = mSoundPool.play(sndid, calcVolume()
						, calcVolume(), 1, loop ? -1 : 0, 1.0f);
				if (streamid == 0) {
					Debug.e("SoundManager.playEffect: fail resid = 0x"
							+ Integer.toHexString(resid));
				} else {
					streamsMap.put(resid, streamid);
				}
			}
		}
		return streamid;
	}
	
	public void playSound(int resid, boolean looped){
		if(soundEnable&&isOpen){
			MediaPlayer mp;
			// Lookup and creation hold the same lock that pause, resume and updateVolume hold
			// while iterating, so no player is added during their iteration.
			synchronized (soundsMap) {
				mp = soundsMap.get(resid);
				if(mp==null){
					mp = MediaPlayer.create(mContext, resid);
					// If creation fails, nothing is cached and nothing plays.
					if(mp==null){
						return;
					}
					soundsMap.put(resid, mp);
					try {
						mp.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			mp.start();
			// Volume is applied after start, so every play follows the current system level and
			// the pause state.
			float v = calcVolume();
			Debug.d("SoundManager.playSound:volume=", v);
			mp.setVolume(v, v);
			if(looped){
				mp.setLooping(true);
			}
		}
	}
	
	public void pause(){
		// Players keep running muted rather than stopping. Effects started while paused get volume
		// 0 from calcVolume.
		volume = 0;
		synchronized (soundsMap) {
			for(IntMap.Entry<MediaPlayer> entry : soundsMap){
				MediaPlayer mp = entry.getValue();
				mp.setVolume(0, 0);
			}
		}
	}
	
	public void resume(){
		volume = 100;
		synchronized (soundsMap) {
			for(IntMap.Entry<MediaPlayer> entry : soundsMap){
				MediaPlayer mp = entry.getValue();
				// volume is 100 again here, so each player returns to the plain system music
				// level.
				mp.setVolume(calcVolume(), calcVolume());
			}
		}
	}
	
	public void stopEffect(int resid) {
		if(isOpen){
			// Removing the id makes a repeat call do nothing.
			Integer streamid = streamsMap.remove(resid);
			if (streamid != null) {
				mSoundPool.stop(streamid);
			}
		}
	}
	
	public void stopSound(int resid){
		// Releases the player, so the next playSound for this id builds a new one from the
		// resource.
		unloadSound(resid);
	}
	
	public void stopEffectWithStreamID(int streamid) {
		// 0 is the value playEffect returns on failure, so it is skipped.
		if (streamid != 0) {
			mSoundPool.stop(streamid);
		}
	}

	public void unloadEffect(int id) {
		if(isOpen){
			// After this, playEffect returns 0 for the id until loadEffect is called again.
			Integer sndid = effectsMap.remove(id);
			if (sndid != null) {
				mSoundPool.unload(sndid);
			}
		}
	}
	
	public void unloadSound(int resid){
		MediaPlayer mp = soundsMap.remove(resid);
		if(mp!=null){
			mp.release();
		}
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
	public int getVolume(){
		return volume;
	}
	
	public boolean soundEnable(){
		return soundEnable;
	}
	
	public void setSoundEnable(boolean soundEnable) {
		this.soundEnable = soundEnable;
	}
	
	public void stopCurrSound(){
		stopSound(currSoundId);
	}
	
	/**
	 * loadSound does nothing when a player is already cached; the track always restarts looping.
	 */
	public void playCurrSound(){
		loadSound(currSoundId);
		playSound(currSoundId, true);
	}

	public boolean effectEnable() {
		return effectEnable;
	}

	public void setEffectEnable(boolean effectEnable) {
		this.effectEnable = effectEnable;
	}

	/**
	 * 更新背景音乐的音量大小
	 * */
	public void updateVolume() {
		synchronized (soundsMap) {
			for (IntMap.Entry<MediaPlayer> each : soundsMap) {
				each.getValue().setVolume(calcVolume(), calcVolume());
			}
		}
	}

	/**
	 * Divides the stream level by its maximum as floats, then multiplies by the volume percentage.
	 * Level 7 of 15 at volume 100 gives about 0.467, and any level gives 0 while paused.
	 */
	private float calcVolume() {
		float sv = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return (sv / max) * (volume / 100.f);
	}
	
	/**
	 * Logs each loaded effect with a running index and the name that Bitmaps.getResourceName gives
	 * for its resource id.
	 */
	public void print(){
	
		Debug.d("SoundManager.print: effectsMap size = ", effectsMap.size());
		Iterator<IntMap.Entry<Integer>> itr = effectsMap.iterator();
		int i = 0;
		while(itr.hasNext()){
			i++;
			IntMap.Entry<Integer> ei = itr.next();
			String resname = Bitmaps.getResourceName(ei.getKey());
			Debug.d("SoundManager.print: i = ", i, ", ", resname);
		}
	}
}
