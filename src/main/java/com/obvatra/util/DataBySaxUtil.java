/*
 * Fetches XML from the server base address plus a relative url and turns matching elements into a
 * list of maps, using a SAX parser with external entities turned off. The first getData reads
 * named attributes of every element with the given tag, one map per element. When the request or
 * parse fails, it posts a failure toast through the caller's handler. The second collects the text
 * of each matching element under the key modelNo and only logs failures. Both block on the network
 * and return whatever was parsed, so a failure gives an empty or partial list.
 */
package com.obvatra.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.obvatra.activity.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DataBySaxUtil {
	@SuppressWarnings("unchecked")
	public static ArrayList<HashMap<String, Object>> getData(final Context context, final Handler handler, String url, final String tag, final String... attrs) {
		final ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Callers run this off the main thread, so the toast is posted through the handler. A
		// reply that doesn't parse is logged and told the same way.
		Runnable failed = new Runnable() {
			public void run() {
				Toast.makeText(context, "加載失敗", Toast.LENGTH_SHORT).show();
			}
		};
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(MainActivity.APP_URL + url);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// external entities are never resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(entity.getContent(), new DefaultHandler() {
				HashMap<String, Object> map;

				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					// A fresh map is made for every element, but only maps of matching elements
					// join the list.
					map = new HashMap<String, Object>();
					if (tag.equals(qName)) {
						for (String attr : attrs) {
							map.put(attr, attributes.getValue(attr));
						}
						list.add(map);
					}
				}
			});
		} catch (IOException e) {
			// A network failure shows the toast without a log entry.
			handler.post(failed);
		} catch (Exception e) {
			Log.v("error", "xml解析错");
			handler.post(failed);
		} finally {
			// Closes the connection and with it the reply's stream.
			client.getConnectionManager().shutdown();
		}
		return list;
	}

	/**
	 * Example: with tag "model", the reply <list><model>AB&amp;C</model></list> gives one map
	 * {modelNo=AB&C}, even when the parser delivers the text in several chunks.
	 */
	public static ArrayList<HashMap<String, Object>> getData(String url, final String tag) {
		final ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(MainActivity.APP_URL + url);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// external entities are never resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(entity.getContent(), new DefaultHandler() {
				HashMap<String, Object> map;
				String tName = null;

				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					map = new HashMap<String, Object>();
					// tName holds the element whose text is being read, and endElement clears it,
					// so text after a nested child's end tag is not added.
					tName = qName;
					if (tag.equals(tName)) {
						// The map joins the list before its text arrives and is filled in place by
						// characters; an element holding only whitespace gives a map without
						// modelNo.
						list.add(map);
					}
				}

				public void characters(char[] ch, int start, int length) throws SAXException {
					String str = new String(ch, start, length);
					// Whitespace-only text is skipped. SAX may split text into several chunks, for
					// example at an entity reference, and each later chunk is appended.
					if (tag.equals(tName) && !"".equals(str.trim())) {
						map.put("modelNo", map.containsKey("modelNo") ? map.get("modelNo") + str : str);
					}
				}

				public void endElement(String uri, String localName, String qName) throws SAXException {
					tName = null;
				}
			});
		} catch (Exception e) {
			Log.v("error", "加载失败");
		} finally {
			client.getConnectionManager().shutdown();
		}
		return list;
	}
}
