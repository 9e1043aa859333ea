/*
 * Application subclass that runs the base startup and then initializes tracking.
 */
package application;

import ru.ixviria.main.ReaderApplication;

import tracking.Track;

public class App extends ReaderApplication
{
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		Track.init();
	}
}
