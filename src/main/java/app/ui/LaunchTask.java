/*
 * Scheduled by ServiceLocator.initialize, each run calls owner.finishLaunch.
 */
package app.ui;

class LaunchTask implements Runnable {
	final ServiceLocator owner;
    LaunchTask(ServiceLocator owner) { 
    	this.owner = owner;
    }

    public void run() {
    	owner.finishLaunch();  
    }
}
