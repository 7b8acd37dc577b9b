/*
 * Timeout screen for the city square. Cancelling leaves the game for the welcome screen, while
 * choosing the square only clears the square's child views.
 */
package com.evrabex.game;

import com.evrabex.MainController;
import com.evrabex.game.square.CitySquare;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.TimeoutActivity;

import javax.microedition.lcdui.Graphics;

public class CitySquareTimeoutActivity extends TimeoutActivity {

	@Override
	public void doing() {
		super.doing();
	}

	@Override
	protected void doCancel() {
		// Destroys the square's current view before the whole game controller, then hands control
		// to the welcome controller.
		CitySquare.getInstance().getCurrent().destroy();
		GameController.getInstance().destroy();
		
		MainController.getInstance().resume(WelcomeController.getInstance());
	}

	@Override
	protected void gotoCitySquare() {
		CitySquare.getInstance().cleanChild();
	}

	@Override
	public void paint(Graphics g) {
		// Paints the underlying activity first so the timeout overlay is drawn on top of it.
		if(parent !=null){
			parent.paint(g);
		}
		super.paint(g);
	}
	
	
}
