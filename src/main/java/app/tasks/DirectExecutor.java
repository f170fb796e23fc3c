/*
 * An Executor that runs each task at once on the calling thread, through one shared instance.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class DirectExecutor implements Executor {

    public static final DirectExecutor instance = new DirectExecutor();

    private DirectExecutor() { }

    @Override
    public void execute(Runnable r) {
        r.run();
    }

}
