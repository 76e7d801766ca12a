/*
 * Runs doInBackground on a new thread, then delivers the result on the owner activity's UI thread,
 * or calls onCancelled on the worker thread if cancel(true) was called meanwhile.
 */
package cn.belnovo.sdk.common;

import android.app.Activity;

public abstract class SdkAsyncTask<T> {
	private volatile boolean isCancelled = false;
	private Thread thread = null;
	
	protected abstract T doInBackground();
	protected abstract void onPostExecute(T result);
	protected abstract void onCancelled();
    public abstract Activity getOwnerActivity();
	
	public void execute() {
		thread = new Thread(new Runnable() {
			public void run() {
				final T result = doInBackground();
				// The flag is read only after the work ends, so cancelling never stops
				// doInBackground. A null owner drops the result.
				if (isCancelled) {
					onCancelled();
                } else {
                    if (getOwnerActivity() == null) {
                        return;
                    }
					getOwnerActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onPostExecute(result);
						}
					});
				}				
			}
		});
		
		thread.start();
	}
	
	public void cancel(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}
}
