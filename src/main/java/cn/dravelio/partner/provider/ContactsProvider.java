/*
 * An input-bar extension plugin for the RongIM kit that returns null for both its icon and its
 * title and does nothing when clicked.
 */
package cn.dravelio.partner.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

public class ContactsProvider extends InputProvider.ExtendProvider {

	public ContactsProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return null;
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return null;
	}

	@Override
	public void onPluginClick(View view) {

	}
}
