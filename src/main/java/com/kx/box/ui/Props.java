/*
 * Holds which of three props the player picked for a round and which are free, and prices the paid
 * picks in gems. A prop is free when its own preference is set, or when the FirstUseProp key with
 * 1, 2 or 3 appended is not set. On the first level, no prop is free.
 */
package com.kx.box.ui;

import com.kx.box.Assets;
import com.kx.box.ConstValue;

public class Props {

	public boolean  workOut, tuneUp, shield, shieldvip,workOutvip,tuneUpvip,shieldBlock;

	
	public Props() {
		init();
	}

	/**
	 * Adds the cost of each picked prop that is not free; with workOut and a free shield picked,
	 * it returns just workOutCast.
	 */
	public int  calculateCast() {
		int res=0;
		if(workOut&&!workOutvip)res+=ConstValue.workOutCast;
		if(shield&&!shieldvip)res+=ConstValue.shieldCast;
		if(tuneUp&&!tuneUpvip)res+=ConstValue.tuneCast;
		return res;
		
	}
	public boolean checkCast(){
		return calculateCast()<=Assets.getGem();
	}

	public void init() {
		
		workOutvip=Assets.getPrefBoolean(Assets.PrefKeys.WorkOut.toString(),
				false)||!Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString()+1,false);
		tuneUpvip=Assets.getPrefBoolean(Assets.PrefKeys.TuneUp.toString(),
				false)||!Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString()+2,false);
		shieldvip=Assets.getPrefBoolean(Assets.PrefKeys.Shield.toString(),
				false)||!Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString()+3,false);
				
		if (Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(),
				1) == 1) {
			workOutvip=false;
			tuneUpvip=false;
			shieldvip=false;
		}
		
		// Clears all picks, so calling init again resets a round.
		workOut = false;
		tuneUp = false;
		shield=shieldBlock=false;
		
	}

}
