package com.kx.box.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * A ScrollPane of whole pages, each as wide as the pane: when a drag or fling
 * ends it settles on a page and tells the level select which one.
 */
public class myScrollPane extends ScrollPane {
	private int pages = 1;
	private LevelSelect select;
	private boolean wasPanning;
	private boolean isFlung;

	public myScrollPane(Actor widget) {
		super(widget);
	}

	public void setPage(int pages) {
		this.pages = pages;
	}

	public void setSelect(LevelSelect select) {
		this.select = select;
	}

	@Override
	public void fling(float flingTime, float velocityX, float velocityY) {
		float page = getScrollX() / getWidth();
		isFlung = true;
		if (velocityX < 0) {
			turnTo(MathUtils.floor(page) + 1);
		} else {
			turnTo(MathUtils.ceil(page) - 1);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (wasPanning && !isPanning() && !isFlung) {
			turnTo(Math.round(getScrollX() / getWidth()));
		}
		wasPanning = isPanning();
		isFlung = false;
	}

	private void turnTo(int page) {
		page = MathUtils.clamp(page, 0, pages - 1);
		setScrollX(page * getWidth());
		if (select != null) {
			select.setInWhichPage(page);
		}
	}
}
