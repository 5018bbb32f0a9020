/*
 * Fills home-screen app widgets with the day's reading text and the day of the month. onUpdate
 * stores the context, manager and widget ids in fields and passes the provider itself to
 * AsyncTaskBase.execute. doInBackground loads the reading and its text into further fields, and
 * onPostExecute reads all of these to build each widget's views. The fields are the only link
 * between these steps, so the loading step has to finish before the views are built.
 */
package com.symevio.bibliaaio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.symevio.bibliaaio.Bible;
import com.symevio.bibliaaio.DailyReading;
import com.symevio.bibliaaio.R;
import com.symevio.bibliaaio.containers.COMMENTARY;
import com.symevio.bibliaaio.tasks.AsyncTask;
import com.symevio.bibliaaio.tasks.AsyncTaskBase;
import com.symevio.common.FlagsHelper;
import com.symevio.log.Log;

import java.util.Calendar;

public class Widget extends AppWidgetProvider implements AsyncTask {

	private Context context;
	private int[] appWidgetIds;
	private AppWidgetManager appWidgetManager;
	private COMMENTARY commentary;
	private String notificationText;

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
						 int[] appWidgetIds) {
		// Kept in fields because doInBackground and onPostExecute take no arguments and read them
		// from here.
		this.context = context;
		this.appWidgetIds = appWidgetIds;
		this.appWidgetManager = appWidgetManager;
		new AsyncTaskBase().execute(this);
	}

	@Override
	public int doInBackground() {
		try {
			// Any exception while loading is logged and becomes FAILURE, and on FAILURE
			// onPostExecute leaves every widget as it was.
			this.commentary = DailyReading.getDailyReading(Calendar.getInstance(), context);
			this.notificationText = DailyReading.getNotificationText(commentary,
					context.getApplicationContext());
			return AsyncTaskBase.SUCCESS;
		} catch (Exception ex) {
			Log.e("AppWidgetProvider.doInBackground()", ex);
		}
		return AsyncTaskBase.FAILURE;
	}

	@Override
	public void onPostExecute(final Integer result) {
		if (result == AsyncTaskBase.SUCCESS) {
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			for (int appWidgetId : appWidgetIds) {
				Intent intent = new Intent(context.getApplicationContext(),
						DailyReading.class);
				// Request codes 13 and 14 keep the two launch intents apart, and every widget id
				// reuses the same pair.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context.getApplicationContext(), 13, intent,
						FlagsHelper.getIntentFlag());

				Intent intent2 = new Intent(context.getApplicationContext(),
						Bible.class);

				PendingIntent pendingIntent2 = PendingIntent.getActivity(
						context.getApplicationContext(), 14, intent2,
						FlagsHelper.getIntentFlag());

				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.widget_lectura);

				views.setTextViewText(R.id.txtMensaje, this.notificationText);
				// Day of month as plain text, e.g. the 7th shows "7".
				views.setTextViewText(R.id.textView1, "" + day);
				// onClick imageView
				views.setOnClickPendingIntent(R.id.imageView1, pendingIntent2);
				views.setOnClickPendingIntent(R.id.textView1, pendingIntent2);
				// Tapping the message opens DailyReading, while the image and the day number open
				// Bible.
				views.setOnClickPendingIntent(R.id.txtMensaje, pendingIntent);
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}
	}
}
