package fontGenerator;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;

/**
 * Ant nested element <code>&lt;errorTaskContainer&gt;</code>: the tasks it holds run when the generation reports
 * errors, instead of failing the build.
 */
public class ErrorTaskContainer implements TaskContainer {

	private final List<Task> tasks = new ArrayList<Task>();

	@Override
	public void addTask(Task task) {
		tasks.add(task);
	}

	/**
	 * Prints the errors and, when there were any, performs the nested tasks.
	 */
	public void output(ErrorHandler handler) {
		if (handler.flush()) {
			for (Task task : tasks) {
				task.perform();
			}
		}
	}
}
