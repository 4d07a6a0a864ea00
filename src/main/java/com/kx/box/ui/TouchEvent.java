/*
 * Touch callback base; subclasses must implement touchDown.
 */
package com.kx.box.ui;

public abstract  class TouchEvent  {
 abstract void touchDown();
 void touchUp(){
	 iftouchdown=false;
 };
 void clicked(){};
 public boolean iftouchdown;
 
 void UP(){}
}
