package com.philips.speakers.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

/**
 * The Class AppAsyncTask.
 */
public abstract class AppAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Object> {

	/** The Constant tag. */
	private static final String tag = "AppAsyncTask";

	/** The param. */
	private Params param;

	/** Is show loading bar. */
	private boolean isShowLoading = false;

	/** will finish th activity. */
	private boolean willFinish = false;

	/** The context. */
	private Context context;

	/**
	 * Instantiates a new app async task.
	 * 
	 * @param context
	 *            the context
	 */
	public AppAsyncTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Instantiates a new app async task.
	 * 
	 * @param context
	 *            the context
	 */
	public AppAsyncTask(Context context, boolean isShowLoading) {
		super();
		this.context = context;
		this.isShowLoading = isShowLoading;
	}

	/**
	 * @param context
	 * @param isShowLoading
	 *            true for the loading dialog will be displayed
	 * @param willFinish
	 *            true for the activity will be finished
	 */
	public AppAsyncTask(Context context, boolean isShowLoading,
			boolean willFinish) {
		super();
		this.context = context;
		this.isShowLoading = isShowLoading;
		this.willFinish = willFinish;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShowLoading) {
			ItemUtil.showLoading(context);
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Params... params) {
		// Only the first argument is passed on. Extra arguments are ignored, and an empty array
		// gives null.
		if (params != null && params.length > 0)
			param = params[0];
		else
			param = null;

		// Exceptions are returned as the result instead of being thrown. onPostExecute can then
		// route them to the failure callbacks on the UI thread. This is why the result type is
		// Object.
		try {
			return doInBackground(param);
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * Handle exception.
	 * 
	 * @param ex
	 *            the ex
	 * @return true, if successful
	 */
	protected boolean handleException(Exception ex) {

		// The default implementation accepts every exception. Nothing in this class reads the
		// result.
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object value) {

		try {
			super.onPostExecute(value);

			if (value != null) {
				if (value instanceof Exception) {
					// The return value of handleException is ignored. onException always runs
					// after it.
					handleException((Exception) value);
					onException(value);
					Log.e(tag, "", (Exception) value);
				} else {
					doOnSuccess((Result) value);
				}
			} else {
				// A null result counts as success.
				doOnSuccess((Result) value);
			}
		} catch (Exception e) {
			Log.e(tag, "", e);
		} finally {
			try {
				// This runs even when isShowLoading was false or a callback threw. The dialog is
				// the shared one in ItemUtil, so this closes whatever that dialog currently shows.
				ItemUtil.closeLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On exception.
	 * 
	 * @param exception
	 *            the exception
	 */
	protected void onException(Object exception) {
		// do nothing by default.
	}

	/**
	 * interface define.
	 * 
	 * @param params
	 *            the params
	 * @return the result
	 * @throws ConnectionException
	 *             the connection exception
	 * @throws InvalidNetworkException
	 *             the invalid network exception
	 */
	protected abstract Result doInBackground(Params params)
			throws ConnectionException, InvalidNetworkException;

	/**
	 * Do on success.
	 * 
	 * @param result
	 *            the result
	 */
	protected abstract void doOnSuccess(Result result);
}
