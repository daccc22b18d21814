/*
 * Counts class redefinitions reported by the hotswap agent in one shared counter, so that code can
 * detect a reload by comparing counter values read at different times. The premain and agentmain
 * entry points only print banners and use neither their arguments nor the Instrumentation handle.
 */
package org.daltenia.eclnthotswap;

import java.lang.instrument.Instrumentation;

import org.hotswap.agent.annotation.LoadEvent;
import org.hotswap.agent.annotation.OnClassLoadEvent;
import org.hotswap.agent.annotation.Plugin;

@Plugin(
        name = "CCHotswapPlugin", testedVersions = "CaptainCasa Enterprise Client 7.0")
public class CCHotswapPlugin {

	
	public static void premain(String agentArgs, Instrumentation inst) {
		System.out.println ("***** HOTSWAP: CCHotswapPlugin: premain");
		System.out.println ("***** HOTSWAP: CCHotswapPlugin: premain");
		System.out.println ("***** HOTSWAP: CCHotswapPlugin: premain");
		System.out.println ("***** HOTSWAP: CCHotswapPlugin: premain");
		System.out.println ("***** HOTSWAP: CCHotswapPlugin: premain");
	}



	public static void agentmain(String agentArgs, Instrumentation inst) {
		System.out.println ("***** HOTSWAP: CCHotswapPlugin: agentmain");	
		System.out.println ("***** HOTSWAP: CCHotswapPlugin: agentmain");	
		System.out.println ("***** HOTSWAP: CCHotswapPlugin: agentmain");	
		System.out.println ("***** HOTSWAP: CCHotswapPlugin: agentmain");	
		System.out.println ("***** HOTSWAP: CCHotswapPlugin: agentmain");	
	}
	
	/**
	 * Zero means no redefinition has been seen yet; volatile lets readers see the latest value
	 * without locking.
	 */
	static volatile long s_changeIndex = 0; 
	
    // Called by the hotswap agent whenever any class is redefined; counts the redefinitions.
    @OnClassLoadEvent(classNameRegexp = ".*", events = { LoadEvent.REDEFINE })
	public static synchronized void onClassUpdate ()
	{
		// Incrementing a volatile is not atomic by itself, so the synchronized modifier keeps
		// concurrent redefinition events from losing counts.
		s_changeIndex++;
		System.out.println ("***** HOTSWAP: CCHotswapPlugin: onClassUpdate, index: "+s_changeIndex);
	}
	
	
	/**
	 * Reads without locking and relies on the volatile field; two reads that differ mean at least
	 * one redefinition happened between them.
	 */
	public static long getCurrentChangeIndex()
	{
		return s_changeIndex;
	}
	
	
}
