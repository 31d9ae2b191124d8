/*
 * Lets code get the registered GCActivity and start activities or a browser without holding an
 * activity reference; GCApplication implements it.
 */
package com.zalvivo.commandapp.gc;

import android.os.Bundle;

public interface IActivityManager {

	public abstract GCActivity getCurrentActivity();
	
	public abstract void launchActivityForClass(Class<?> clazz, Bundle intentExtras, int... flags);
	
	public abstract void launchActivityForClass(Class<?> clazz, int... flags);

	public abstract void launchBrowser(String url);

}
