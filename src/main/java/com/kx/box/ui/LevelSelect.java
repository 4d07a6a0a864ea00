/*
 * Builds the level-selection screen as a scene2d Group: a horizontally paged, scrollable grid of
 * level buttons with eight per page, a bottom bar, daily-bonus and achievement icons with red
 * badge dots, page-indicator dots and an optional sale countdown. Button taps are forwarded to the
 * UIPress callback. Each button's record is read from LevelData, and missing records are replaced
 * by a default that is saved back. The scroll pane receives this group through setSelect, and
 * setInWhichPage moves the highlighted dot when the page changes. setVisible refreshes the gem
 * count, music and badge state each time the screen is shown.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.Assets;
import com.kx.box.ConfigTool;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.sound.MusicManager;
import com.kx.box.ui.group.CreatTools;
import com.kx.box.ui.group.LevelSelectGroup;
import com.kx.box.ui.group.MoreLevelGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关卡页面
 */
public class LevelSelect extends Group {
	private LevelData data;
	private UIPress press;
	private Bicycling bicycing;
	private LevelSelectGroup bottomUI;
	/**
	 * Overlay built lazily by initMorelevel; it is null whenever the overlay is hidden.
	 */
	private Group MoreLevelUI;
	private Image pointa;
	private Image pointb;
	private myScrollPane scrollPane;
	/**
	 * Horizontal gap in pixels between indicator dots, set to 15 in initLevel.
	 */
	private int pointdelay;
	private int pages;
	/**
	 * Current page index; it starts at 0, matching the highlighted dot's initial x of 0.
	 */
	private int inWhichPage;
	private Label gems;
	private boolean isShowingMoreLevels = false;

	public enum JsonKey {
		iflock, ifcomplete, best, firstwin
	}

	public LevelSelect(UIPress press, LevelData data) {
		this.data = data;
		this.press = press;
		initLevel();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	/**
	 * The achievement dot shows when any id in ConstValue.achievements has stored state 2. The
	 * daily dot shows only when LastLock is above its default of 1 and the client reports a
	 * positive continuous-login count. Both dots are found by name, so initLevel must have added
	 * them first.
	 */
	private void CheckRedPoint() {
		// Red points
		boolean ifred = false;
		int[] temp = ConstValue.achievements;
		for (int i = 0; i < temp.length; i++) {
			if (Assets.getPrefInt(Assets.PrefKeys.Achelement.toString() + temp[i], 1) == 2) {
				ifred = true;
			}
		}
		boolean IfDailyBonus = CrazyWheel.client.isContiLogin() > 0;
		if (Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(), 1) > 1)// Unlock
																	// more
																	// levels bar
		{
			findActor("DailyredPoint").setVisible(IfDailyBonus);
		} else
			findActor("DailyredPoint").setVisible(false);
		findActor("AchredPoint").setVisible(ifred);
	}

	/**
	 * Showing creates the overlay only when it is absent, so repeated calls never stack copies.
	 * Hiding detaches it, clears its children and drops the reference, so the next show builds a
	 * new one.
	 */
	private void checkMorelevel(boolean b) {
		if (b) {
			if (MoreLevelUI == null) {
				initMorelevel();
			}
		} else {
			if (MoreLevelUI != null) {
				MoreLevelUI.remove();
				MoreLevelUI.clear();
				MoreLevelUI = null;
			}
		}
	}

	/**
	 * Tapping the overlay's "waiting" image closes it again.
	 */
	private void initMorelevel() {
		MoreLevelUI = new MoreLevelGroup();
		Addlistener.addlistener((Image) MoreLevelUI.findActor("waiting"), new TouchEvent() {

			@Override
			public void touchUp() {

			}

			@Override
			public void touchDown() {
				pressmoreLevels();
			}
		});
		Image gray = new Image(Assets.findRegion("gray"));
		gray.setSize(880, 540);
		gray.setPosition(-40, -30);
		// The gray backdrop is inserted at index 0 so it draws behind the overlay's own content;
		// its size and offset let it extend past the 800-wide area on every side.
		MoreLevelUI.addActorAt(0, gray);
		addActor(MoreLevelUI);
	}

	public void AllBuy() {
		// The null checks let this run after the timer has already been removed.
		if (bottomUI != null && bottomUI.findActor("sale") != null) {
			bottomUI.findActor("sale").setVisible(false);
		}
		if (findActor("timer") != null) {
			findActor("timer").remove();
		}
	}

	public void CheckLevel1() {
		// Shop, sale, timer and daily bonus appear only once LastLock exceeds its default of 1.
		// The sale badge and timer additionally need Sales on (default true) and AllBuy off
		// (default false).
		if (Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(), 1) > 1) {
			bottomUI.findActor("vipShop").setVisible(true);
			boolean status = Assets.getPrefBoolean(Assets.PrefKeys.Sales.toString(),true)
					&& !Assets.getPrefBoolean(Assets.PrefKeys.AllBuy.toString(), false);
			ActorCountDown vt = (ActorCountDown) findActor("timer");
			if (vt != null) {
				vt.setVisible(status);
			}
			bottomUI.findActor("sale").setVisible(status);
			findActor("DailyBonus").setVisible(true);
		} else {
			bottomUI.findActor("vipShop").setVisible(false);
			ActorCountDown vt = (ActorCountDown) findActor("timer");
			if (vt != null) {
				vt.setVisible(false);
			}
			bottomUI.findActor("sale").setVisible(false);
			findActor("DailyBonus").setVisible(false);
		}

	}

	public void changePoint(int inWhichPage) {
		// Uses the same spacing as the dots; for page 2 with dot width w, x is (w + 15) * 2.
		pointa.setPosition((pointb.getWidth() + pointdelay) * inWhichPage, pointa.getY());
	}

	public void closeMorelevel() {
		isShowingMoreLevels = false;
		checkMorelevel(false);
	}

	public void dispose() {
		// Bicycing
		if (bicycing != null) {
			bicycing.dispose();
			bicycing = null;
		}
		// Clearing the scroll pane detaches the page groups and their level buttons.
		scrollPane.clear();
	}

	public int getInWhichPage() {
		return inWhichPage;
	}

	public void initLevel() {
		ConfigTool.refreshConfig();

		// UI
		bottomUI = new LevelSelectGroup();

		gems = (Label) bottomUI.findActor("gems");
		gems.setText(Assets.getGem() + "");
		// Buttons
		Addlistener.addlistener((Image) bottomUI.findActor("shop"), new TouchEvent() {
			@Override
			public void touchDown() {
				pressShop();
			}

			@Override
			public void touchUp() {
			}
		});
		Addlistener.addlistener((Image) bottomUI.findActor("back"), new TouchEvent() {
			@Override
			public void touchUp() {
			}

			@Override
			public void touchDown() {
				pressLevelBack();
			}
		});
		Image dailybonusImage = CreatTools.getInstance().creatImage("daily", "DailyBonus", 617, 119);

		Image achelevementsImage = CreatTools.getInstance().creatImage("achieve", "Achievements", 718, 119);

		Image vipshopImage = (Image) bottomUI.findActor("vipShop");

		Addlistener.addlistener(vipshopImage, new TouchEvent() {

			@Override
			public void touchUp() {
			}

			@Override
			public void touchDown() {
				pressVIPShop();
			}
		});
		Addlistener.addlistener(dailybonusImage, new TouchEvent() {

			@Override
			public void touchUp() {
			}

			@Override
			public void touchDown() {
				pressDailyBonus();
			}
		});
		Addlistener.addlistener(achelevementsImage, new TouchEvent() {
			@Override
			public void touchUp() {
			}

			@Override
			public void touchDown() {
				pressAchievements();
			}
		});

		// Level Buttons:

		pages = (int) Math.ceil((ConstValue.levelSum + 1) / 8f);
		// pages was computed as ceil((levelSum + 1) / 8) because the slot after the last level
		// also gets a button. For example, levelSum 20 gives 21 slots, three pages, and five
		// buttons on the last page.
		Group group = new Group();
		LevelBtn levelBtn1 = null;
		for (int i = 0; i < pages; i++) {
			Group group1 = new Group();
			for (int c = 1; c <= 8; c++) {
				if (c + i * 8 > ConstValue.levelSum + 1) {
					break;
				}
				JSONObject data1;
				try {
					// The extra final slot gets null data and skips the JSON lookup.
					if (c + i * 8 == ConstValue.levelSum + 1) {
						data1 = null;
					} else {
						data1 = data.getJSONObject(((c + i * 8) + ""));
					}
				} catch (JSONException e) {
					// A missing or unreadable record is replaced by a default record, which is
					// stored under the level number and saved immediately.
					data1 = null;
					try {
						data1 = new JSONObject("{\"iflock\":1,\"ifcomplete\":1,\"best\":0,\"firstwin\":1}");
						data.putJson(((c + i * 8) + ""), data1);
						data.save();
					} catch (JSONException e1) {
						CrazyWheel.log(LevelSelect.class + "Json err");
					}
				}
				levelBtn1 = new LevelBtn(press, c + i * 8, data1);
				// Integer division 4 / c is at least 1 only for c = 1 to 4, so those buttons sit
				// in the top row at y = height + 10, and c = 5 to 8 sit in the bottom row at y =
				// 0.
				int g = (int) (4 / c >= 1 ? (levelBtn1.getHeight() + 10f) : 0);
				// The column is (c - 1) % 4, with a 20-pixel gap and a 10-pixel left margin; for
				// example, c = 6 lands in column 1.
				levelBtn1.setPosition((int) ((levelBtn1.getWidth() + 20f) * ((c - 1) % 4) + 10f), g);
				data.put((c + i * 8) + "", levelBtn1);
				group1.addActor(levelBtn1);
				// These lines run for each button but always give the same page size; page i is
				// placed one page width to the right of page i - 1, at y 174.
				group1.setSize(levelBtn1.getWidth() * 4 + 80, levelBtn1.getHeight() * 2 + 10);
				group1.setPosition(group1.getWidth() * i, 174);
				group.addActor(group1);
			}
		}
		// With zero pages no button exists, so a throwaway one supplies the sizes needed below.
		if (levelBtn1 == null) {
			levelBtn1 = new LevelBtn(press, 1, null);
		}
		group.setSize((levelBtn1.getWidth() * 4 + 80) * pages, levelBtn1.getHeight() * 2 + 10);
		group.setPosition(0, 0);
		scrollPane = new myScrollPane(group);
		// The viewport is exactly one page wide, and the content is pages times that width.
		scrollPane.setBounds(285f, 0f, levelBtn1.getWidth() * 4 + 80, 480);
		scrollPane.setTouchable(Touchable.enabled);
		scrollPane.setClamp(true);
		scrollPane.setPage(pages);
		scrollPane.setSelect(this);
		addActor(bottomUI);
		scrollPane.setSmoothScrolling(true);
		// Points
		pointdelay = 15;
		pointa = new Image(Assets.findRegion("point_a"));
		pointa.setPosition(0, 0);
		Group pointgroup = new Group();
		for (int i = 0; i < pages; i++) {
			pointb = new Image(Assets.findRegion("point_b"));
			pointb.setPosition((pointb.getWidth() + pointdelay) * i, 0);
			pointgroup.addActor(pointb);
		}
		// The active dot is added last so it draws over the inactive dots.
		pointgroup.addActor(pointa);
		pointgroup.setSize(pointa.getWidth() * pages + pointdelay * (pages - 1), pointa.getHeight());
		pointgroup.setPosition(490 - pointgroup.getWidth() / 2, 105);
		addActorAt(1, scrollPane);
		addActor(dailybonusImage);
		addActor(achelevementsImage);
		addActor(pointgroup);
		if (!CrazyWheel.isSmallPhone) {
			bicycing = new Bicycling();
			// Inserting at index 1 pushes the scroll pane to index 2, so this actor draws above
			// the bottom bar but beneath the level buttons.
			addActorAt(1, bicycing);
		}
		Image saleimage = (Image) bottomUI.findActor("sale");
		boolean needShow = Assets.getPrefBoolean(Assets.PrefKeys.Sales.toString(),true)
				&& !Assets.getPrefBoolean(Assets.PrefKeys.AllBuy.toString(), false);
		if (!needShow) {
			saleimage.setVisible(false);

		} else {
			ActorCountDown actor = new ActorCountDown("g18", new Color(0, 0.1f, 0.15f, 1));
			// The countdown is centered under the VIP shop icon, shifted 6 pixels right, and named
			// "timer" so the other methods can find it.
			actor.setPosition(vipshopImage.getX() + (vipshopImage.getWidth() / 2 - actor.getWidth() / 2) + 6,
					vipshopImage.getY() - actor.getHeight());
			Addlistener.addeffect(saleimage);
			actor.setPress(press);
			actor.setName("timer");
			addActor(actor);
		}
		// These names are what CheckRedPoint looks up.
		Image levelSelectRedPoint = CreatTools.getInstance().creatImage("redpoint", "DailyredPoint", 654, 151);
		Image AchRedPoint = CreatTools.getInstance().creatImage("redpoint", "AchredPoint", 752, 151);
		addActor(levelSelectRedPoint);

		addActor(AchRedPoint);
		// 13 unlock level 14
		if (data.ifComplete(13)) {
			data.unLockLevel(14);
		}
		// 20 unlock level 21
		if (data.ifComplete(20)) {
			data.unLockLevel(21);
		}
		// Both checks rely on the badge and DailyBonus actors added above.
		CheckRedPoint();
		CheckLevel1();
	}

	public boolean isShowingMoreLevel() {
		return isShowingMoreLevels;
	}

	protected void pressAchievements() {
		press.pressAchievements(UIS.WHO_PRESS_SHOP_CLOSE.LEVEL);
	}

	protected void pressDailyBonus() {
		press.pressDailyBonus(UIS.WHO_PRESS_SHOP_CLOSE.LEVEL);
	}

	protected void pressLevelBack() {
		press.pressLevelBack();
	}

	protected void pressShop() {
		press.pressShop();
	}

	protected void pressVIPShop() {
		press.pressVIPShop(UIS.WHO_PRESS_SHOP_CLOSE.LEVEL);
	}

	/**
	 * Tapping the overlay closes it, just as closeMorelevel does.
	 */
	protected void pressmoreLevels() {
		isShowingMoreLevels = false;
		checkMorelevel(false);
	}

	public void setInWhichPage(int inWhichPage) {
		// The dot is moved only when the page actually changes.
		if (this.inWhichPage != inWhichPage) {
			this.inWhichPage = inWhichPage;
			changePoint(inWhichPage);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			gems.setText(Assets.getGem() + "");
			MusicManager.playMusic("m_startmenu", true);
			CrazyWheel.showFeatrueView();
			// FirstVIP is a one-shot flag: it opens the daily bonus as if returning from the VIP
			// shop, then is cleared so this happens only once.
			if (Assets.getPrefBoolean(Assets.PrefKeys.FirstVIP.toString(), false)) {
				press.pressDailyBonus(UIS.WHO_PRESS_SHOP_CLOSE.VIPSHOP);
				Assets.storePref(Assets.PrefKeys.FirstVIP.toString(), false);
			}
			CheckRedPoint();
			CheckLevel1();

		} else {
			CrazyWheel.closeFeatrueView();
		}
	}

	public void showMorelevels() {
		isShowingMoreLevels = true;
		checkMorelevel(true);
	}

	public void timeOver() {
		// Only the badge is hidden; the timer actor itself stays in place.
		bottomUI.findActor("sale").setVisible(false);
	}
}
