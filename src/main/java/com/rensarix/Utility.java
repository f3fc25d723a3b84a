/*
 * Static helpers shared by the screens: alert dialogs built from resource ids or strings, a press
 * animation for buttons, opening a URL with a view intent, and posting or cancelling a status-bar
 * notification by id. The int overloads resolve the resources through the given context and pass
 * the strings to the String overloads.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class Utility extends Activity {
	// ダイアログ系
	static void showMessage(Context context,int title,int msg) {
		showMessage(context,context.getString(title),context.getString(msg));
	}
	
	/**
	 * Not cancelable, so the user must tap OK to close it.
	 */
	static void showMessage(Context context,String title,String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle( title );
		builder.setMessage( msg );
		builder.setPositiveButton("OK", null);
		builder.show();
	}
	
	/**
	 * The caller adds its buttons to the builder first; this only sets the title, the message and
	 * cancelable, then shows the dialog.
	 */
	static void openConfirm(Context context, AlertDialog.Builder builder, int title, int msg) {
		openConfirm(builder, context.getString(title), context.getString(msg));
	}
	static void openConfirm(AlertDialog.Builder builder, String title, String msg) {
		builder.setCancelable(true);
		builder.setTitle( title );
		builder.setMessage( msg );
		builder.show();
	}
	
	static void openRadio(Context context, AlertDialog.Builder builder, int title, int list, int checked) {
		openRadio(builder, context.getString(title));
	}
	/**
	 * The caller sets the choice items on the builder beforehand; only the title is set here.
	 */
	static void openRadio(AlertDialog.Builder builder, String title) {
		builder.setCancelable(true);
		builder.setTitle( title );
		builder.show();
	}
	
	static void openList(Context context, AlertDialog.Builder builder, int title) {
		openList(builder, context.getString(title));
	}
	
	static void openList(AlertDialog.Builder builder, String title) {
		builder.setTitle( title );
		builder.setCancelable(true);
		builder.show();
	}
	
	/**
	 * Scales the view from 90% back to full size over 250 ms around its centre; for a 200 by 80
	 * view the pivot is 100, 40. Fill-before applies the 90% scale before the animation starts.
	 */
	public static void animateButton(View v) {
		final int duration = 250;
		
		Animation anime = new ScaleAnimation(
				.9f, 1, .9f, 1,
				Animation.ABSOLUTE, v.getWidth()/2, Animation.ABSOLUTE, v.getHeight()/2);		
		anime.setDuration(duration);
		anime.setFillBefore(true);
		
		v.startAnimation(anime);
	}

	static void openWeb(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
	
	/**
	 * Passes visibl as false, which makes setNotificationIcon cancel the id and return before
	 * building anything.
	 */
	public static void clearNotificationIcon(Context context, int id) {
		Utility.setNotificationIcon(context,
				id,
				false,
				0,
				false,
				null,
				null,
				null,
				null);
	}

	public static void setNotificationIcon(
			Context context,
			int id,
			boolean enalbe,
			int icon,
			boolean visibl,
			String title,
			String text_str,
			String subText,
			Class<?> cls) {

		NotificationManagerCompat notManager = NotificationManagerCompat.from(context.getApplicationContext());

		// A hidden notification means cancel: the id is removed and the other arguments are
		// ignored.
		if (!visibl) {
			notManager.cancel(id);
			return;
		}

		NotificationCompat.Builder nb = new NotificationCompat.Builder(context.getApplicationContext());
		// enalbe makes the notification ongoing; a zero icon or null strings leave those fields
		// unset.
		nb.setOngoing(enalbe);
		if (icon != 0) {
			nb.setSmallIcon(icon);
		}

		if (title != null) {
			nb.setContentTitle(title);
		}

		if (text_str != null) {
			nb.setContentText(text_str);
		}
		if (subText != null) {
			nb.setSubText(subText);
		}

		if (cls != null) {
			Intent intent = new Intent(context, cls);
			// Tapping the notification starts cls through a pending intent with request code 0.
			nb.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
		}
		notManager.notify(id, nb.build());
	}
}
