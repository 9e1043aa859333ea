/*
 * Sends params as a URL-encoded form by POST through the shared thread-safe client and returns the
 * response body only for a 2xx status. Any failure along the way, from building the request to
 * reading the answer, is logged with the url and turned into null, so callers check for null
 * instead of catching.
 */
package ru.ixviria.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import ru.ixviria.adaptation.ProjectRelations;

/**
 * Form posts.
 */
public class VovaHttp {

	/** Posts params as a UTF-8 form; the body of a 2xx answer, else null. */
	public static String Post(String url, HashMap<String, String> params) {
		try {
			HttpPost post = new HttpPost(url);
			post.setHeader("User-Agent", ProjectRelations.getUserAgent());
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> e : params.entrySet())
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			// Values are encoded as UTF-8, so non-Latin text in a field reaches the server as
			// UTF-8 percent escapes.
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = VovaFast.HttpClientFactory.getThreadSafeClient().execute(post);
			// The body is read before the status is checked, so the entity is consumed even when
			// the answer is then dropped.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			int code = response.getStatusLine().getStatusCode();
			return code >= 200 && code < 300 ? body : null;
		} catch (Exception e) {
			// A null params map also ends here, as a NullPointerException from the loop, and gives
			// null.
			ThreadTransanction.BAssert.log("post " + url + " " + e);
			return null;
		}
	}
}
