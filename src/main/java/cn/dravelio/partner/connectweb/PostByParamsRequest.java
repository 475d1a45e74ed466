package cn.dravelio.partner.connectweb;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.request.StringRequest;

import java.util.Map;

/**
 * A StringRequest sent as POST whose params map is sent as the form body.
 */
public class PostByParamsRequest extends StringRequest {
	public PostByParamsRequest(String url, Map<String, String> params, Listener<String> listener) {
		super(Request.Method.POST, url, listener);
		mParams = params;
	}
	
	private Map<String, String> mParams;

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}
}
