/*
 * Unsynchronized list of Controllable tasks, with a selector that picks the task whose priority at
 * a given time is highest.
 */
package app.ui;

import java.util.ArrayList;

public class TaskPool {
  private ArrayList tasks = new ArrayList();

  public TaskPool() {
  }

  public void addTask(Controllable task) {
    tasks.add(task);
  }

  public void removeTask(Controllable task) {
    tasks.remove(task);
  }

  public ArrayList getTasks() {
    return tasks;
  }

  public int size() {
    return tasks.size();
  }

  public Controllable selectTask(long time) {
    // Double.MIN_VALUE is the smallest positive double, so a task with zero or negative priority
    // is never picked, and a pool of only such tasks returns null.
    double maxval = Double.MIN_VALUE;
    Controllable selected = null;

    for (Controllable a : (ArrayList<Controllable>) tasks) {
      double val = a.getPriority(time);

      if (val > maxval) {
        selected = a;
        maxval = val;
      } else if (a.isRunning()) {
        if (val == maxval) {
          // we have a current task that has the same priority
          // we select it as the current task
          selected = a;
          maxval = val;
        }
      }
    }

    return selected;
  }
}
