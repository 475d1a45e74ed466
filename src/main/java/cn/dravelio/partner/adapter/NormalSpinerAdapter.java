package cn.dravelio.partner.adapter;

import android.content.Context;

/**
 * @ClassName: NormalSpinerAdapter
 * @Function: the Spinner adapter
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	/**
	 * A spinner adapter for strings; its behavior comes from AbstractSpinerAdapter.
	 */
	public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
