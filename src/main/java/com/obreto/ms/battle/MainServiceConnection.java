/*
 * Service connection created by MainActivity2 that keeps a reference to the activity; both
 * callbacks do nothing.
 */
package com.obreto.ms.battle;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MainServiceConnection implements ServiceConnection{

	final MainActivity2 outer;
	MainServiceConnection(MainActivity2 activity)
	{
		outer = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{

	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
	}
	
}
