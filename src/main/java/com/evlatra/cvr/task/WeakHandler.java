/*
 * Handler that keeps its owner in a weak reference; getOwner returns null once the owner has been
 * collected, so callers must check for null.
 */
package com.evlatra.cvr.task;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler< T > extends Handler
{
    private WeakReference< T > owner;
	
	public WeakHandler( T owner )
	{
		this.owner = new WeakReference< >( owner );
	}
	
	public T getOwner() { return owner.get(); }
	
} // endclass
