/*
 * Keeps level progress as one JSONObject keyed by level id strings, each entry holding integer
 * lock, complete, first-win and best-time values, plus a map from the same keys to the on-screen
 * LevelBtn tiles. Data comes from the string Assets has saved, or from the bundled level file when
 * that string is empty. completeLevel and unLockLevel change the record in memory and redraw the
 * matching tile. FirstWin and the setBestTime methods write everything back through save.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.kx.box.Assets;
import com.kx.box.Level;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelData {

	private JSONObject levels;
	private HashMap<String, LevelBtn> levelMap = new HashMap<String, LevelBtn>();
	public LevelData() {
		String data = "";
		try {
			data = Assets.getLevels();
			if ("".equals(data)) {
				// nothing saved yet: fall back to the bundled level file
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(Gdx.files.internal("data/level.json").read()))) {
					// Only the first line is read, so the bundled JSON must sit on a single line.
					data = reader.readLine();
				}
			}
			// If parsing fails, levels stays null.
			levels = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns true once per level: a stored 1 is flipped to 2 and saved, after which later calls
	 * return false; a missing entry also gives false.
	 */
	public boolean FirstWin(int levelId){
		try {
			JSONObject levelJSON=levels.getJSONObject(""+levelId);
			if (levelJSON.getInt(LevelSelect.JsonKey.firstwin.toString())==1) {
				levelJSON.put(LevelSelect.JsonKey.firstwin.toString(), 2);
				save();
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean completeLevel(int levelId){
		try {
			levels.getJSONObject(""+levelId).put(LevelSelect.JsonKey.ifcomplete.toString(), 2);
			// The tile must have been registered under the same key through put.
			levelMap.get(""+levelId).completeLevel();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean unLockLevel(int levelId){
		try {
			levels.getJSONObject(""+levelId).put(LevelSelect.JsonKey.iflock.toString(), 2);
			levelMap.get(""+levelId).unLockLevel();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void put(String key, LevelBtn levelBtn){
		levelMap.put(key, levelBtn);
	}
	
	public void put(){
		
	}
	
	public JSONObject getJSONObject(String key) throws JSONException {
		return levels.getJSONObject(key);
	}
	
	public void putJson(String key, JSONObject json) throws JSONException {
		levels.put(key, json);
	}
	
	/**
	 * Only a stored 2 counts as complete; 1, any other value or a missing entry give false, and
	 * the exception is dropped silently.
	 */
	public boolean ifComplete(int levelId){
		

		try {
			int com=levels.getJSONObject(""+levelId).getInt(LevelSelect.JsonKey.ifcomplete.toString());
			if (com==1) {
				return false;
			}else if(com==2){
				return true;
			}
		} catch (JSONException e) {
			
		}
		return false;
		
	}
	
	public void setBestTime(long time,int levelId){
		try {
			levels.getJSONObject(""+levelId).put(LevelSelect.JsonKey.best.toString(), time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		save();
	}
	
	/**
	 * Uses the level currently being played, as reported by Level.
	 */
	public void setBestTime(long time){
		try {
			levels.getJSONObject(""+Level.getLevelId()).put(LevelSelect.JsonKey.best.toString(), time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		save();
	}
	
	public long getBestTime(){
		try {
			// Id 0 returns 0 without looking up any entry.
			if (Level.getLevelId()==0) {
				return 0;
			}
			return levels.getJSONObject(""+Level.getLevelId()).getLong(LevelSelect.JsonKey.best.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
		
	}
	
	/**
	 * Stores the whole progress object as one string, not just the changed entry.
	 */
	public void save() {
		Assets.setLevels(levels.toString());
	}
	
}
