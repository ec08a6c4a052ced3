/*
 * A unit of work for TaskExecutor.submit: onPreExecute runs on the main thread first, call on a
 * background thread, and onPostExecute on the main thread with call's result.
 */
package tasks;

public abstract class BackgroundTask<T> {
    public void onPreExecute() {
    }

    public abstract T call() throws Exception;

    public void onPostExecute(T result) {
    }
}
