package com.nordano.examples.watchdog;

import com.nordano.commons.watchdog.WatchDog;

/** A watchdog client: registers with the server on 127.0.0.1:6000, feeds it three times a second apart, unregisters. */
public class WatchDogExample {
	public static void main(String[] args) throws InterruptedException {
		WatchDog watchDog = new WatchDog();
		watchDog.setClientID(args.length > 0 ? Integer.parseInt(args[0]) : 7);
		watchDog.setMode(1);
		watchDog.Register();
		for (int i = 0; i < 3; i++) {
			Thread.sleep(1000);
			watchDog.Feed();
		}
		watchDog.UnRegister();
		System.out.println("client " + watchDog.getClientID() + ": registered, fed 3 times, unregistered");
	}
}
