/*
 * Disposes the shell of the tip held by the given TipDisposeListener when run.
 */
package app.ui;

class ShellCloser2 implements Runnable{

  final TipDisposeListener tipListener;

  public void run(){
    tipListener.tip.getShell().dispose();
  }

  ShellCloser2(TipDisposeListener tipListener){
    this.tipListener = tipListener;
  }
}
