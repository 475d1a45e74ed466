/*
 * A POST string request whose form fields come from a map of arbitrary objects, each turned into a
 * string only when the body is built.
 */
package cn.dravelio.partner.connectweb;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.request.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class PostFileParamsRequest extends StringRequest {
	public PostFileParamsRequest(String url, Map<String, Object> params, Listener<String> listener) {
		// 1 = POST
		super(1, url, listener);
		mParams = params;
	}

	@Override
	public Map<String, String> getParams() {
		// With no map, no form parameters are sent.
		if (mParams == null) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : mParams.entrySet()) {
			// String.valueOf turns the Integer 5 into "5" and a null value into the text "null".
			params.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return params;
	}
	
	private Map<String, Object> mParams;
}
