/*
 * Shows toasts by posting the work to ObserverManager. showToast keeps one static Toast and
 * rewrites its text, so repeated messages replace each other instead of queuing. showIconToast
 * builds a fresh Toast each time around one shared custom view that holds an icon and text.
 */
package cn.zenrevik.show.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.live0.player.R;

public class XCToastUtils {
	/**
	 * Created by the first showToast with that call's context and never reset, so every later call
	 * displays through that first context.
	 */
	static Toast toast = null;
	private static ViewHolder customToastView = null;

	/**
	 * Inflates the custom layout once, with whichever context asks first, and hands every later
	 * caller the same views. It is synchronized so two first calls cannot inflate twice, and it
	 * returns null only for a null context.
	 */
	synchronized static ViewHolder getCustomViewHolder(Context context) {
		if (context == null) {
			return null;
		}
		if (customToastView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.toast_custom, null);
			customToastView = new ViewHolder();
			customToastView.rootView = view;
			customToastView.iconView = (ImageView) view
					.findViewById(R.id.customtoast_icon);
			customToastView.tvMessage = (TextView) view
					.findViewById(R.id.customtoast_txt);
		}
		return customToastView;
	}

	public static void showIconToast(final Context context,
			final String messsage, final Drawable iconDrawable) {
		ObserverManager.getInstance().post(new VersionedMessage() {
			public void call() {
				ViewHolder holder = getCustomViewHolder(context);
				if (holder != null) {
					holder.buildIconMessage(iconDrawable, messsage);
					holder.showCustormToast(context);
				} else if (context != null) {
					Toast toast = Toast.makeText(context, messsage,
							Toast.LENGTH_SHORT);
					LinearLayout linearLayout = (LinearLayout) toast.getView();
					ImageView imageCodeProject = new ImageView(context);
					imageCodeProject.setImageDrawable(iconDrawable);
					linearLayout.addView(imageCodeProject, 0);
					toast.show();
				}
			}
		});
	}

	public static void showToast(final Context context, String message) {

		if (context == null) {
			return;
		}

		// A null message becomes the empty string, so setText and makeText always receive a value.
		if (message == null) {
			message = "";
		}
		final String msg = message;
		ObserverManager.getInstance().post(new VersionedMessage() {

			@Override
			public void call() {
				if (toast != null) {
					toast.setText(msg);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				} else {
					toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
					toast.show();
				}
			}

		});

	}

	static class ViewHolder {
		View rootView;
		TextView tvMessage;
		ImageView iconView;

		public void buildIconMessage(Drawable icon, String message) {
			if (tvMessage != null) {
				iconView.setImageDrawable(icon);
				// A null icon hides the image, so the text is shown alone.
				iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
				tvMessage.setText(message);
			}
		}

		public void buildMessage(String message) {
			if (tvMessage != null) {
				iconView.setImageDrawable(null);
				iconView.setVisibility(View.GONE);
				tvMessage.setText(message);
			}
		}

		public void showCustormToast(Context context) {
			if (context != null && rootView != null) {
				// Each show gets a new Toast but the same rootView, so a toast still on screen
				// shows whatever text the last buildIconMessage set.
				Toast toast = new Toast(context);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(rootView);
				toast.show();
			}
		}
	}

}
