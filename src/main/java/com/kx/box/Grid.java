/*
 * Stores the integer cell coordinates of one grid cell together with the list of Box2D fixtures in
 * that cell. The constructor and setter keep the caller's list itself, so later changes to that
 * list show up here.
 */
package com.kx.box;

import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.ArrayList;

public class Grid {

	private int x;
	private int y;
	private ArrayList<Fixture> fixList;

	public Grid(int x, int y, ArrayList<Fixture> list) {
		this.x = x;
		this.y = y;
		fixList = list;
	}

	public ArrayList<Fixture> getFixList() {
		return fixList;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setFixList(ArrayList<Fixture> fixList) {
		this.fixList = fixList;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

}
