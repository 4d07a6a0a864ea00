/*
 * Loads the achievement definitions from data/Achievements.json and keeps each achievement's
 * progress as a preference integer: 1 when unset, then 2, then 3. ToClaim and ToComplete each move
 * one step, only from the expected value, and return whether they did.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.kx.box.Assets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementData {
	private JSONObject Achievements ;
	
	public AchievementData() {

		// Only the first line is parsed, so the whole JSON object must sit on one line.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(Gdx.files.internal("data/Achievements.json").read()))) {
			Achievements = new JSONObject(reader.readLine());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean ToClaim(int id){
		// The key is the enum's text followed by the id; an unset key reads as 1.
		String key = Assets.PrefKeys.Achelement.toString()+id;
		if(Assets.getPrefInt(key, 1) == 1){
			Assets.storePref(key, 2);
			return true;
		}
		return false;
	}
	
	public boolean ToComplete(int id){
		String key = Assets.PrefKeys.Achelement.toString()+id;
		if(Assets.getPrefInt(key, 1) == 2){
			Assets.storePref(key, 3);
			return true;
		}
		return false;
	}
	
	
	/**
	 * Entries are keyed by the id as text, so id 4 looks up "4"; a missing entry throws
	 * JSONException.
	 */
	public JSONObject getJson(int id) throws JSONException{
		return Achievements.getJSONObject(id+"");
	}
	
	
}
