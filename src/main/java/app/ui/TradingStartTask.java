/*
 * Runs lifecycle.runOnce(true). finishLaunch schedules it only without restoreMode, which is when
 * lifecycle exists.
 */
package app.ui;

class TradingStartTask implements Runnable {
final ServiceLocator owner;
    
	TradingStartTask(ServiceLocator owner) { 
    	this.owner = owner;
    }

    public void run() {
    	owner.lifecycle.runOnce(true);
    }
}
