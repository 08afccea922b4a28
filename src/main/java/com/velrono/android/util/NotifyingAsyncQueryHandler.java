package com.velrono.android.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * AsyncQueryHandler that hands each finished query to an AsyncQueryListener, held weakly so that
 * a closed screen is not kept alive; a result with no listener left is closed.
 */
public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {

	private WeakReference<AsyncQueryListener> mListener;

	public interface AsyncQueryListener {
		void onQueryComplete(int token, Object cookie, Cursor cursor);
	}

	public NotifyingAsyncQueryHandler(ContentResolver resolver, AsyncQueryListener listener) {
		super(resolver);
		mListener = new WeakReference<AsyncQueryListener>(listener);
	}

	/**
	 * Queries uri with projection, no selection and the default order.
	 */
	public void startQuery(int token, Uri uri, String[] projection) {
		startQuery(token, null, uri, projection, null, null, null);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		AsyncQueryListener listener = mListener.get();
		if (listener != null) {
			listener.onQueryComplete(token, cookie, cursor);
		} else if (cursor != null) {
			cursor.close();
		}
	}
}
