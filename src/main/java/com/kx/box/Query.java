package com.kx.box;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;

import java.util.ArrayList;

public class Query implements QueryCallback {
	
	ArrayList<Fixture> fixArrayList;

	/**
	     * Returns the ArrayList containing the reported fixtures, or null if none were reported
	     */
	    public ArrayList<Fixture> getList(){
	        return fixArrayList;
	    }
	     
	 @Override
	 public boolean reportFixture(Fixture fixture) {
		 
		 if(fixArrayList==null){
			 fixArrayList = new ArrayList<Fixture>();
		 }
		 fixArrayList.add(fixture);
		 return true;
	 }
	
	 // Drops the collected fixtures; the next report starts a new list
	 public void setList(){
		 fixArrayList=null;
	 }
}
